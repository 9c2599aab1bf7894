/*
 * These values key SessionDetails counters and, through name(), become the JSON field names.
 */
package com.fyber.inneractive.sdk.cache.session.enums;

/**
 * Ad unit types counted per session. NONE gets no counters.
 */
public enum UnitType {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NONE
}
