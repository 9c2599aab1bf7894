package com.unity3d.scar.adapter.common;

/**
 * Pending-count latch: a() opens one task, b() closes one, and the runner given to c() runs once
 * when no task is left open.
 */
public class a_2 {
    private int count;
    private Runnable runner;

    public a_2() {
    }

    public synchronized void a() {
        count++;
    }

    public void b() {
        Runnable r;
        synchronized (this) {
            count--;
            r = take();
        }
        if (r != null) {
            r.run();
        }
    }

    public void c(Runnable runner) {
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
