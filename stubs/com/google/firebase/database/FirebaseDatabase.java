// Stand-in for the Firebase Realtime Database SDK: one in-memory tree per process; writes are stored at once, reads answer from it.
// The tree is kept in the system properties, so that every Robolectric sandbox and the rank server stand-in
// (standin.server.HttpServer, which ranks its Users) reach the same one; it is locked while read or written.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    @SuppressWarnings("unchecked")
    static final Map<String, Object> root = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("standin.firebase.database", key -> new LinkedHashMap<String, Object>());

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    /**
     * The call is ignored at any time, unlike the SDK, which throws once the instance has been
     * used.
     */
    public void setPersistenceEnabled(boolean enabled) {
        // Nothing is kept on disk here: the tree lives as long as the process.
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    // Hook for tests and the rank server stand-in: the value at a path ("Users/abc/score") now, null when absent.
    public static Object getValueForTest(String path) {
        return instance.getReference().child(path).read();
    }
}
