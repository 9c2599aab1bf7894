/*
 * Three actions bump one counter; NEW_SESSION replaces all counters instead.
 */
package com.fyber.inneractive.sdk.cache.session.enums;

/**
 * Session actions applied by SessionActionTask.
 */
public enum SessionAction {
    IMPRESSION,
    CLICK,
    COMPLETION,
    NEW_SESSION
}
