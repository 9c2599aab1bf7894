/*
 * Creating an instance is how a session is reset: SessionActionTask replaces manager.details with
 * a new one.
 */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.UnitType;

import java.util.EnumMap;
import java.util.Map;

/**
 * One session: fresh counters for every ad unit type except NONE, which is never counted.
 */
public class SessionDetails {
    /**
     * EnumMap keeps its keys in enum order and has no NONE key here, so get(NONE) returns null.
     */
    public final Map<UnitType, UnitCounters> counters = new EnumMap<>(UnitType.class);

    public SessionDetails() {
        for (UnitType unitType : UnitType.values()) {
            if (unitType != UnitType.NONE) {
                counters.put(unitType, new UnitCounters());
            }
        }
    }
}
