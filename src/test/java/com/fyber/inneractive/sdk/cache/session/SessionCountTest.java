/*
 * Runs SessionActionTask synchronously against a SessionManager whose listener records each save
 * result and JSON snapshot. The tests check counting per unit type, the saved session_details.json
 * in the app's files directory, the reset on a new session and reporting when saving fails.
 * FileUtils.context is a shared static: setUp points it at the Robolectric application and
 * tearDown clears it. Setting it to null makes the save fail. Because run() is called directly,
 * all reports exist as soon as it returns.
 */
package com.fyber.inneractive.sdk.cache.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.app.Application;

import com.fyber.inneractive.sdk.cache.session.enums.SessionAction;
import com.fyber.inneractive.sdk.cache.session.enums.UnitType;
import com.fyber.inneractive.sdk.util.FileUtils;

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
    private SessionManager manager;
    /**
     * Save results and JSON snapshots from each onSessionSaved call, in call order. Index 0 is the
     * first task's report.
     */
    private final List<Boolean> savedReports = new ArrayList<Boolean>();
    private final List<JSONObject> jsonReports = new ArrayList<JSONObject>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static and shared by every test, which is why tearDown must put it back to null.
        FileUtils.context = app;
        manager = new SessionManager();
        manager.listener = new SessionManager.Listener() {
            @Override
            public void onSessionSaved(SessionManager m, boolean saved, JSONObject json) {
                savedReports.add(saved);
                jsonReports.add(json);
            }
        };
    }

    @After
    public void tearDown() {
        FileUtils.context = null;
    }

    /**
     * Reads currentSession, then the entry named by the unit type, then its clicks. getJSONObject
     * throws if that unit has no entry.
     */
    private int clicks(JSONObject json, UnitType unitType) throws Exception {
        return json.getJSONObject("currentSession").getJSONObject(unitType.name()).getInt("clicks");
    }

    @Test
    public void clickIsCountedSavedAndReported() throws Exception {
        new SessionActionTask(manager, SessionAction.CLICK, UnitType.BANNER).run();

        assertEquals(1, manager.details.counters.get(UnitType.BANNER).clicks);
        assertEquals("[true]", savedReports.toString());
        assertEquals(1, clicks(jsonReports.get(0), UnitType.BANNER));
        File file = new File(app.getFilesDir(), "session_details.json");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file must hold exactly the reported JSON string, so the listener is handed what was
        // written.
        assertEquals(jsonReports.get(0).toString(), saved);
    }

    @Test
    public void noneIsNotCountedButStillReported() throws Exception {
        new SessionActionTask(manager, SessionAction.IMPRESSION, UnitType.NONE).run();

        assertEquals(1, jsonReports.size());
        // UnitType.NONE gets no entry under currentSession, yet the listener is still called once.
        assertFalse(jsonReports.get(0).getJSONObject("currentSession").has("NONE"));
    }

    @Test
    public void newSessionStartsFromZero() throws Exception {
        new SessionActionTask(manager, SessionAction.CLICK, UnitType.REWARDED).run();
        SessionDetails before = manager.details;
        // NEW_SESSION swaps manager.details for a new object. The second report (index 1) shows
        // REWARDED back at 0 clicks after the first task counted 1.
        new SessionActionTask(manager, SessionAction.NEW_SESSION, UnitType.NONE).run();

        assertNotSame(before, manager.details);
        assertEquals(0, clicks(jsonReports.get(1), UnitType.REWARDED));
    }

    @Test
    public void failedSaveIsStillReported() {
        // Without a context the file cannot be written. The report carries false, but the counter
        // in memory still goes up to 1.
        FileUtils.context = null;
        new SessionActionTask(manager, SessionAction.COMPLETION, UnitType.INTERSTITIAL).run();

        assertEquals("[false]", savedReports.toString());
        assertEquals(1, manager.details.counters.get(UnitType.INTERSTITIAL).completions);
    }
}
