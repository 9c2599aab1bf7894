// Stand-in for Google Analytics (Play services): a tracker that keeps the hits it is sent (there is no server).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {}

    public void send(Map<String, String> params) {
        hits.add(new HashMap<>(params));
    }

    // Test hook: the hits sent so far.
    public List<Map<String, String>> getHitsForTest() {
        return hits;
    }
}
