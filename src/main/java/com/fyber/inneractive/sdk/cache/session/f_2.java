package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.b_2;

import java.util.EnumMap;
import java.util.Map;

/**
 * One session: fresh counters for every ad unit type except NONE, which is never counted.
 */
public class f_2 {
    public final Map<b_2, e> a = new EnumMap<b_2, e>(b_2.class);

    public f_2() {
        for (b_2 unitType : b_2.values()) {
            if (unitType != b_2.NONE) {
                a.put(unitType, new e());
            }
        }
    }
}
