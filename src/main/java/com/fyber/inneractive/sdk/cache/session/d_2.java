package com.fyber.inneractive.sdk.cache.session;

import com.fyber.inneractive.sdk.cache.session.enums.b_2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session state shared by the c_2 runs. They hold c while they change a, save it and call e.
 */
public class d_2 {
    public final Object c = new Object();
    public f_2 a = new f_2();
    public a_2 e;

    public interface a_2 {
        void a(d_2 manager, boolean saved, JSONObject json);
    }

    /**
     * {"currentSession":{"BANNER":{"impressions":0,"clicks":0,"completions":0},...}}
     */
    public static JSONObject a(d_2 manager) {
        JSONObject json = new JSONObject();
        try {
            JSONObject session = new JSONObject();
            for (Map.Entry<b_2, e> entry : manager.a.a.entrySet()) {
                e counters = entry.getValue();
                JSONObject unit = new JSONObject();
                unit.put("impressions", counters.a);
                unit.put("clicks", counters.b);
                unit.put("completions", counters.c);
                session.put(entry.getKey().name(), unit);
            }
            json.put("currentSession", session);
        } catch (JSONException ignored) {
            // put only throws for a null key or a non-finite number, neither of which occurs here.
        }
        return json;
    }
}
