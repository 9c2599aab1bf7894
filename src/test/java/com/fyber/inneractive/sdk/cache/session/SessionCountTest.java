package com.fyber.inneractive.sdk.cache.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.fyber.inneractive.sdk.cache.session.enums.a_2;
import com.fyber.inneractive.sdk.cache.session.enums.b_2;
import com.fyber.inneractive.sdk.util.l_2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SessionCountTest {

    private Application app;
    private d_2 manager;
    private final List<Boolean> savedReports = new ArrayList<Boolean>();
    private final List<JSONObject> jsonReports = new ArrayList<JSONObject>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        l_2.a = app;
        manager = new d_2();
        manager.e = new d_2.a_2() {
            @Override
            public void a(d_2 m, boolean saved, JSONObject json) {
                savedReports.add(saved);
                jsonReports.add(json);
            }
        };
    }

    @After
    public void tearDown() {
        l_2.a = null;
    }

    private int clicks(JSONObject json, b_2 unitType) throws Exception {
        return json.getJSONObject("currentSession").getJSONObject(unitType.name()).getInt("clicks");
    }

    @Test
    public void clickIsCountedSavedAndReported() throws Exception {
        new c_2(manager, a_2.CLICK, b_2.BANNER).run();

        assertEquals(1, manager.a.a.get(b_2.BANNER).b);
        assertEquals("[true]", savedReports.toString());
        assertEquals(1, clicks(jsonReports.get(0), b_2.BANNER));
        File file = new File(app.getFilesDir(), "session_details.json");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals(jsonReports.get(0).toString(), saved);
    }

    @Test
    public void noneIsNotCountedButStillReported() throws Exception {
        new c_2(manager, a_2.IMPRESSION, b_2.NONE).run();

        assertEquals(1, jsonReports.size());
        assertFalse(jsonReports.get(0).getJSONObject("currentSession").has("NONE"));
    }

    @Test
    public void newSessionStartsFromZero() throws Exception {
        new c_2(manager, a_2.CLICK, b_2.REWARDED).run();
        f_2 before = manager.a;
        new c_2(manager, a_2.NEW_SESSION, b_2.NONE).run();

        assertNotSame(before, manager.a);
        assertEquals(0, clicks(jsonReports.get(1), b_2.REWARDED));
    }

    @Test
    public void failedSaveIsStillReported() {
        l_2.a = null;
        new c_2(manager, a_2.COMPLETION, b_2.INTERSTITIAL).run();

        assertEquals("[false]", savedReports.toString());
        assertEquals(1, manager.a.a.get(b_2.INTERSTITIAL).c);
    }
}
