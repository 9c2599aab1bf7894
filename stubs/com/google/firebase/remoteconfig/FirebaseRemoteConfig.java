// Stand-in for the Firebase Remote Config SDK: no server to fetch from, so values come from defaults (0 unless a test set one).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static final Map<String, Long> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {}

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    // The settings only pace fetches, and there are none.
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    // Succeeds with false: nothing was fetched, so nothing new was activated.
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public long getLong(String key) {
        Long value = defaults.get(key);
        return value == null ? 0 : value;
    }

    // Test hooks: set a default value; clear them all.
    public static void setDefaultForTest(String key, long value) {
        defaults.put(key, value);
    }

    public static void resetForTest() {
        defaults.clear();
    }
}
