package com.fyber.inneractive.sdk.cache.session.enums;

/**
 * Ad unit types counted per session. NONE gets no counters.
 */
public enum b_2 {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NONE
}
