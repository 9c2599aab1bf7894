/*
 * Has a single abstract method, so one implementation receives the result, the failure and the
 * first-delivery flag together.
 */
package com.fyber.inneractive.sdk.network;

/**
 * Completion callback of a network request: the result (null if none), the failure if any, and
 * whether this is the first delivery.
 */
public interface NetworkCallback {
    void onComplete(Object result, Exception exception, boolean first);
}
