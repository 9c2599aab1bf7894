package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.util.l_2;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Applies one session action to the manager's state, saves the state as session_details.json, then
 * reports the result.
 */
public class c_2 implements Runnable {
    public final d_2 c;
    public final com.fyber.inneractive.sdk.cache.session.enums.a_2 a_5;
    public final com.fyber.inneractive.sdk.cache.session.enums.b_2 b;

    public c_2(d_2 manager, com.fyber.inneractive.sdk.cache.session.enums.a_2 action,
            com.fyber.inneractive.sdk.cache.session.enums.b_2 unitType) {
        this.c = manager;
        this.a_5 = action;
        this.b = unitType;
    }

    @Override
    public void run() {
        // Holding the manager's lock keeps the counter change, serialization and save together, so
        // concurrent runs cannot interleave.
        synchronized (this.c.c) {
            com.fyber.inneractive.sdk.cache.session.enums.a_2 action = this.a_5;
            // Count the event for this unit type, or start a fresh session, then persist the result
            if (action != com.fyber.inneractive.sdk.cache.session.enums.a_2.NEW_SESSION) {
                f_2 details = this.c.a;
                com.fyber.inneractive.sdk.cache.session.enums.b_2 unitType = this.b;
                e counters = details.a.get(unitType);
                // A unit type with no counters entry is not counted, but the state is still saved
                // and reported.
                if (counters != null) {
                    switch (action) {
                        case CLICK:
                            counters.b++;
                            break;
                        case COMPLETION:
                            counters.c++;
                            break;
                        case IMPRESSION:
                            counters.a++;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Starting a new session discards every counter.
                this.c.a = new f_2();
            }
            JSONObject json = d_2.a(this.c);
            boolean saved = false;
            try {
                // UTF-8 is always supported, so saved stays false only when the write itself
                // reports failure.
                saved = l_2.a("session_details.json", l_2.a, json.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
            d_2 manager = this.c;
            d_2.a_2 listener = manager.e;
            // The listener is optional. It receives the saved JSON even when saving failed.
            if (listener != null) {
                listener.a(manager, saved, json);
            }
        }
    }
}
