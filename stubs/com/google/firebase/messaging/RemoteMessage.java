// Stand-in for the Firebase Cloud Messaging SDK: a push message (sender, data map, optional notification title/body).
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    // A message without title and body has no notification part.
    public RemoteMessage(String from, Map<String, String> data, String title, String body) {
        this.from = from;
        this.data = data != null ? data : new HashMap<>();
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Only title and body are kept, whereas the SDK's Notification also gives icon, sound, tag,
     * click action and more.
     */
    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
