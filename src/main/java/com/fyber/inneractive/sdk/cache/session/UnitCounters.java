/*
 * Mutable counters that SessionActionTask changes under the manager lock.
 */
package com.fyber.inneractive.sdk.cache.session;

/**
 * Counters of one ad unit type in the current session.
 */
public class UnitCounters {
    public int impressions;
    public int clicks;
    public int completions;
}
