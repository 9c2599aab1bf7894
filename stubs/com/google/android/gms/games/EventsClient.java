// Stand-in for Google Play Games: event counters, kept in Games.
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventsClient {
    EventsClient() {}

    public void increment(String eventId, int amount) {
        Games.eventValues.merge(eventId, (long) amount, Long::sum);
    }

    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        // forceReload is ignored; the result always reflects the counts stored by this process.
        List<Event> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : Games.eventValues.entrySet()) {
            list.add(new Event(entry.getKey(), entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(list)));
    }
}
