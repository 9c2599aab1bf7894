/*
 * Holds the shared lock, the current SessionDetails and an optional listener. SessionActionTask
 * changes them, and toJson turns the counters into the JSON that is both saved and reported.
 * toJson takes no lock itself; SessionActionTask calls it from inside lock.
 */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.UnitType;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session state shared by the SessionActionTask runs. They hold lock while they change details,
 * save it and call listener.
 */
public class SessionManager {
    public final Object lock = new Object();
    /**
     * Not final: a NEW_SESSION run swaps in a fresh object, so a reference kept outside lock can
     * point to a discarded session.
     */
    public SessionDetails details = new SessionDetails();
    /**
     * May be null; SessionActionTask checks for null before calling it.
     */
    public Listener listener;

    public interface Listener {
        void onSessionSaved(SessionManager manager, boolean saved, JSONObject json);
    }

    /**
     * {"currentSession":{"BANNER":{"impressions":0,"clicks":0,"completions":0},...}}
     */
    public static JSONObject toJson(SessionManager manager) {
        JSONObject json = new JSONObject();
        try {
            JSONObject session = new JSONObject();
            for (Map.Entry<UnitType, UnitCounters> entry : manager.details.counters.entrySet()) {
                UnitCounters counters = entry.getValue();
                JSONObject unit = new JSONObject();
                unit.put("impressions", counters.impressions);
                unit.put("clicks", counters.clicks);
                unit.put("completions", counters.completions);
                // Keys are the enum names. For example, one BANNER click gives BANNER mapped to
                // impressions 0, clicks 1, completions 0.
                session.put(entry.getKey().name(), unit);
            }
            json.put("currentSession", session);
        } catch (JSONException ignored) {
            // put only throws for a null key or a non-finite number, neither of which occurs here.
        }
        return json;
    }
}
