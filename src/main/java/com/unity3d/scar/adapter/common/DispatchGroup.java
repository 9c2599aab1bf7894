/*
 * Callers enter once per task before starting it and may call notify at any point. The runner runs
 * on whichever thread brings the count to zero, or at once on notify's thread if no task is open.
 */
package com.unity3d.scar.adapter.common;

/**
 * Pending-count latch: enter() opens one task, leave() closes one, and the runner given to notify()
 * runs once when no task is left open.
 */
public class DispatchGroup {
    private int count;
    private Runnable runner;

    public DispatchGroup() {
    }

    public synchronized void enter() {
        count++;
    }

    public void leave() {
        Runnable r;
        synchronized (this) {
            count--;
            r = take();
        }
        // Run outside the lock, so the runner never holds the monitor; a leave after it ran finds
        // runner null and does nothing.
        if (r != null) {
            r.run();
        }
    }

    public void notify(Runnable runner) {
        Runnable r;
        synchronized (this) {
            this.runner = runner;
            r = take();
        }
        if (r != null) {
            r.run();
        }
    }

    // Hands out the runner at most once, and only when every task is done.
    private Runnable take() {
        if (count > 0 || runner == null) {
            return null;
        }
        Runnable r = runner;
        runner = null;
        return r;
    }
}
