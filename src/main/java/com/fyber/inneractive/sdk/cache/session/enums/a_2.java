package com.fyber.inneractive.sdk.cache.session.enums;

/**
 * Session actions applied by c_2.
 */
public enum a_2 {
    IMPRESSION,
    CLICK,
    COMPLETION,
    NEW_SESSION
}
