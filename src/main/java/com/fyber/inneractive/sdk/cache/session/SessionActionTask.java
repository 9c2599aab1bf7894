/*
 * Each task carries one action for one unit type and does all its work in run, inside
 * manager.lock. It changes manager.details, turns the whole state into JSON with
 * SessionManager.toJson, writes it through FileUtils.writePrivateFile with the static
 * FileUtils.context, and then hands the outcome to manager.listener. Every save writes the
 * complete counters, not a single action, so each run replaces the file with the full current
 * state.
 */
package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.SessionAction;
import com.fyber.inneractive.sdk.cache.session.enums.UnitType;
import com.fyber.inneractive.sdk.util.FileUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Applies one session action to the manager's state, saves the state as session_details.json, then
 * reports the result.
 */
public class SessionActionTask implements Runnable {
    public final SessionManager manager;
    public final SessionAction action;
    public final UnitType unitType;

    /**
     * Only stores its arguments, and nothing changes until run is called. Running the same task
     * twice counts its action twice.
     */
    public SessionActionTask(SessionManager manager, SessionAction action, UnitType unitType) {
        this.manager = manager;
        this.action = action;
        this.unitType = unitType;
    }

    @Override
    public void run() {
        // Holding the manager's lock keeps the counter change, serialization and save together, so
        // concurrent runs cannot interleave.
        synchronized (manager.lock) {
            // Count the event for this unit type, or start a fresh session, then persist the result
            if (action != SessionAction.NEW_SESSION) {
                // Example: an IMPRESSION for BANNER finds BANNER's counters and raises impressions
                // from 2 to 3. For NONE the lookup returns null, because SessionDetails never adds
                // a NONE entry.
                UnitCounters counters = manager.details.counters.get(unitType);
                // A unit type with no counters entry is not counted, but the state is still saved
                // and reported.
                if (counters != null) {
                    // The counters are ints, so a count past Integer.MAX_VALUE wraps to a negative
                    // number.
                    switch (action) {
                        case CLICK:
                            counters.clicks++;
                            break;
                        case COMPLETION:
                            counters.completions++;
                            break;
                        case IMPRESSION:
                            counters.impressions++;
                            break;
                        // NEW_SESSION takes the else branch, so with the four constants shown this
                        // default is never reached.
                        default:
                            break;
                    }
                }
            } else {
                // Starting a new session discards every counter.
                manager.details = new SessionDetails();
            }
            // The JSON is built from manager.details after the change, so after NEW_SESSION the
            // saved JSON shows zero for every counter.
            JSONObject json = SessionManager.toJson(manager);
            boolean saved = false;
            try {
                // UTF-8 is always supported, so saved stays false only when the write itself
                // reports failure.
                saved = FileUtils.writePrivateFile("session_details.json", FileUtils.context,
                        json.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
            SessionManager.Listener listener = manager.listener;
            // The listener is optional. It receives the saved JSON even when saving failed.
            if (listener != null) {
                // The callback runs while manager.lock is still held, so no other task can change
                // the state it is reporting.
                listener.onSessionSaved(manager, saved, json);
            }
        }
    }
}
