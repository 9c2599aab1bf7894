// Stand-in for Google Play Games: loaded events.
package com.google.android.gms.games.event;

import java.util.List;

public class EventBuffer {
    private final List<Event> events;

    public EventBuffer(List<Event> events) {
        this.events = events;
    }

    public Event get(int index) {
        return events.get(index);
    }

    public int getCount() {
        return events.size();
    }

    // A plain list holds nothing to free.
    public void release() {
    }
}
