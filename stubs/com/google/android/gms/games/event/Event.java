// Stand-in for Google Play Games: one event's id and count.
package com.google.android.gms.games.event;

public class Event {
    private final String id;
    private final long value;

    public Event(String id, long value) {
        this.id = id;
        this.value = value;
    }

    public String getEventId() {
        return id;
    }

    public long getValue() {
        return value;
    }
}
