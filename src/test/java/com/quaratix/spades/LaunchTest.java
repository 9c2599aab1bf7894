/*
 * Starts from a stored guest profile: name and rank in PlayerPrefs, and Scores on the application.
 * It lets the splash run on the looper's clock and follows the intent it starts into
 * GameMenuActivity. Then it checks the menu's profile labels and the level and percentage the menu
 * derives from the score.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quaratix.spades.model.Scores;
import com.quaratix.spades.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.spades.util.PlayerPrefs;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashEndsInTheMenuShowingTheStoredGuestProfile() {
        SpadesApplication app = SpadesApplication.getInstance();
        PlayerPrefs.setLocalName(app, "Ayla");
        PlayerPrefs.setLocalRank(app, 7);
        Scores scores = new Scores();
        scores.win = 4;
        scores.lose = 2;
        scores.score = 3000;
        app.setScores(scores);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the looper's clock 2100 ms without real waiting, so the splash's delayed start
        // runs and its intent can be read.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameMenuActivity.class.getName(), next.getComponent().getClassName());
        // The launch also counted exactly one app start.
        assertEquals(1, PlayerPrefs.getAppStartCount(app));

        // The menu is built from the splash's own intent.
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class, next).setup().get();
        assertEquals("Ayla", text(menu, R.id.profileNameTV));
        assertEquals("4", text(menu, R.id.wonCountTV));
        assertEquals("2", text(menu, R.id.lostCountTV));
        assertEquals("3000", text(menu, R.id.scoreTV));
        assertEquals("7", text(menu, R.id.rankingTV));
        // 3000 lies in level 4 (1500..4999): (3000 - 1500) / 3499 is 43 percent.
        assertEquals(menu.getString(R.string.yuzbasi), text(menu, R.id.levelTV));
        assertEquals("%43", text(menu, R.id.percentTV));
    }

    /**
     * Also used by LeaderboardTest. It fails with a ClassCastException when the view is not a
     * TextView and a NullPointerException when the id is absent.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
