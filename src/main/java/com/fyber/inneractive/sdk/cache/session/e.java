package com.fyber.inneractive.sdk.cache.session;

/**
 * Counters of one ad unit type in the current session.
 */
public class e {
    // impressions
    public int a;
    // clicks
    public int b;
    // completions
    public int c;
}
