// Stand-in for the Firebase Cloud Messaging SDK: topic subscriptions are recorded (no server to send them to).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // Any name is kept, whereas the SDK rejects an invalid topic name with
        // IllegalArgumentException.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    // Test hook: the topics subscribed so far.
    public static Set<String> getSubscribedTopicsForTest() {
        return topics;
    }
}
