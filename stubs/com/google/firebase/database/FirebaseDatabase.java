// Stand-in for the Firebase Realtime Database SDK: one in-memory tree per process; writes are stored at once, reads answer from it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    static final Map<String, Object> root = new LinkedHashMap<>();

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // Nothing is kept on disk here: the tree lives as long as the process.
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    // Test hooks: empty the tree; read the value at a path ("Users/abc/score"), null when absent.
    public static void resetForTest() {
        root.clear();
    }

    public static Object getValueForTest(String path) {
        return instance.getReference().child(path).read();
    }
}
