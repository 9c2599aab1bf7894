// Stand-in for the Firebase Realtime Database SDK: a path into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    /**
     * Path characters are not checked here, whereas the SDK throws DatabaseException for '.', '#',
     * '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) childPath.add(part);
        }
        return new DatabaseReference(childPath);
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (FirebaseDatabase.root) {
            Map<String, Object> node = FirebaseDatabase.root;
            for (String part : path.subList(0, path.size() - 1)) {
                Object next = node.get(part);
                if (!(next instanceof Map)) {
                    next = new LinkedHashMap<String, Object>();
                    node.put(part, next);
                }
                node = (Map<String, Object>) next;
            }
            // Any object is stored as given, where the SDK maps beans and throws DatabaseException
            // on unsupported types.
            Object stored = copy(value);
            String key = path.get(path.size() - 1);
            if (stored == null) node.remove(key);
            else node.put(key, stored);
        }
        // The task is done at once, whereas the SDK's task completes only when the server confirms
        // the write.
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(read())));
    }

    Object read() {
        synchronized (FirebaseDatabase.root) {
            Object node = FirebaseDatabase.root;
            for (String part : path) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
            }
            return copy(node);
        }
    }

    // Values are kept as the database keeps them: maps become child nodes (an empty one is no
    // node), whole numbers become Long, other numbers Double.
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = copy(entry.getValue());
                if (child != null) map.put(String.valueOf(entry.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        return value;
    }
}
