/*
 * Drives the leaderboard from the menu against the servers StandInServers starts, with the
 * application's androidId set to a known entry of the rank list. A fresh fetch must store the
 * list, the local rank and an expiry one hour ahead in PlayerPrefs. A cached list must be used
 * while its expiry is still ahead, and still be shown when the rank request fails. A score written
 * to the Users database must be ranked. Answers return on another thread and reach the UI through
 * the main looper, so the helpers alternate idling with short real sleeps.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.quaratix.spades.model.User;
import com.quaratix.spades.online.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.spades.util.PlayerPrefs;

/** A guest's leaderboard: the rank server, its one-hour cache, LeaderboardDialog and the profile dialog. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    // Noah in users.json: ninth by score (30110).
    private static final String NOAH = "u-9a7e2cd889";

    private SpadesApplication app;

    @Before
    public void setUp() {
        StandInServers.start();
        app = SpadesApplication.getInstance();
        // androidId is the id the app matches in the rank list. The last test also uses it as the
        // key under Users/.
        app.androidId = NOAH;
        // Picasso finds its context through its provider, which the app's library manifest declares.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    @Test
    public void leaderboardsButtonShowsTheRankListAndARowOpensThatPlayersProfile() throws Exception {
        // The menu itself asks for the list as it opens (syncProgress); the first request moves the next an hour on.
        long before = System.currentTimeMillis();
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();

        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        ListView list = awaitLeaderboard();

        assertEquals(9, PlayerPrefs.getLocalRank(menu));
        assertEquals("9", ((TextView) menu.findViewById(R.id.rankingTV)).getText().toString());
        assertEquals(10, PlayerPrefs.getUsers(menu).size());
        // 3600000 ms is one hour. The expiry is set when the request goes out, so it is at least
        // the time taken before the menu opened plus an hour.
        assertTrue(PlayerPrefs.getRankListExpiry(menu) >= before + 3600000);
        assertEquals(10, list.getAdapter().getCount());
        // Rows show the score with a dot every three digits, so 184250 reads 184.250.
        assertEquals(Arrays.asList("#1", "Deniz", "184.250"), row(list, 0));
        // The local player's row shows the you string in place of a name.
        assertEquals(Arrays.asList("#9", menu.getString(R.string.you), "30.110"), row(list, 8));
        // Laid out in the dialog, a row has room for its name and its whole score.
        android.view.View shown = list.getChildAt(0);
        assertTrue(shown.findViewById(R.id.profileNameTV).getWidth() > 0);
        assertTrue(shown.findViewById(R.id.scoreTV).getWidth() > 0);
        // The score's right edge stays within the row, so it is not clipped.
        assertTrue(shown.findViewById(R.id.scoreTV).getRight() <= shown.getWidth());

        // The third row on screen.
        list.getChildAt(2).performClick();
        Dialog profile = ShadowDialog.getLatestDialog();
        assertTrue(profile.isShowing());
        assertEquals("Kemal", text(profile, R.id.profileNameTV));
        // The profile dialog shows the raw score without separators, unlike the list row.
        assertEquals("120400", text(profile, R.id.scoreTV));
        assertEquals("280", text(profile, R.id.wonCountTV));
        assertEquals("240", text(profile, R.id.lostCountTV));
        assertEquals("3", text(profile, R.id.rankingTV));
        // 120400 lies in level 8 (80000..149999): (120400 - 80000) / 69999 is 57.72 percent.
        assertEquals(menu.getString(R.string.tuggeneral), text(profile, R.id.levelTV));
        assertEquals("%57.72", text(profile, R.id.percentTV));
    }

    @Test
    public void withinTheHourTheCachedListIsShownWithoutAsking() throws Exception {
        // Set only 30 minutes ahead, so the cache is still valid.
        long hour = System.currentTimeMillis() + 30 * 60 * 1000;
        PlayerPrefs.setRankListExpiry(app, hour);
        PlayerPrefs.setUsers(app, cachedUsers());
        PlayerPrefs.setLocalRank(app, 4);
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();

        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.leaderboardLV);
        // Time for an answer, had a request gone out.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.isShowing());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Old Timer", row(list, 0).get(1));
        // Expiry, list and rank are all unchanged, so no request was answered.
        assertEquals(hour, PlayerPrefs.getRankListExpiry(menu));
        assertEquals(2, PlayerPrefs.getUsers(menu).size());
        assertEquals(4, PlayerPrefs.getLocalRank(menu));
        // No new dialog appeared; the list dialog is still the latest one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // a score past the top level's range shows that level's bar full
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("%100.00", text(ShadowDialog.getLatestDialog(), R.id.percentTV));
    }

    @Test
    public void whenTheRankServerIsDownTheCachedListIsStillShown() throws Exception {
        // The property affects the whole JVM, so the old value is kept and restored, or cleared,
        // in finally.
        String rankUrl = System.getProperty("spades.rank.url");
        System.setProperty("spades.rank.url", "http://127.0.0.1:1/");
        try {
            // An expiry 1 ms in the past forces a request, which goes to an address with no server
            // behind it.
            PlayerPrefs.setRankListExpiry(app, System.currentTimeMillis() - 1);
            PlayerPrefs.setUsers(app, cachedUsers());
            long before = System.currentTimeMillis();
            GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();

            menu.findViewById(R.id.leaderBoardsbutton).performClick();
            ListView list = awaitLeaderboard();

            assertEquals(2, list.getAdapter().getCount());
            assertEquals("Old Timer", row(list, 0).get(1));
            // The failed request still moved the next try an hour on.
            assertTrue(PlayerPrefs.getRankListExpiry(menu) >= before + 3600000);
        } finally {
            if (rankUrl == null) {
                System.clearProperty("spades.rank.url");
            } else {
                System.setProperty("spades.rank.url", rankUrl);
            }
        }
    }

    @Test
    public void aGuestsScoreInTheUsersDatabaseIsRankedAndAddScoreMovesItUp() throws Exception {
        String guest = "guest-b71d0e";
        app.androidId = guest;
        // Writes the guest's score straight to the database before launch. finally removes the
        // whole Users entry for the guest.
        FirebaseDatabase.getInstance().getReference().child("Users/" + guest + "/score").setValue(20000);
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The same splash-to-menu path as LaunchTest: the menu starts from the intent the
            // splash sent.
            ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
            GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();

            // 20000 lies between Zeynep's 22450 and Lucas's 15300: eleventh.
            long end = System.currentTimeMillis() + 5000;
            // The rank arrives asynchronously. This waits for a nonzero stored rank, or 5 s of
            // real time, idling the looper between sleeps.
            while (PlayerPrefs.getLocalRank(menu) == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("20000", LaunchTest.text(menu, R.id.scoreTV));
            assertEquals("11", LaunchTest.text(menu, R.id.rankingTV));

            // 50000 lies between Marcus's 51200 and Aylin's 40880: eighth in the next list.
            menu.addScore(30000);
            ShadowLooper.idleMainLooper();
            // An expiry of 0 makes the next click fetch a fresh list instead of using the cache.
            PlayerPrefs.setRankListExpiry(menu, 0);
            menu.findViewById(R.id.leaderBoardsbutton).performClick();
            ListView list = awaitLeaderboard();
            assertEquals(8, PlayerPrefs.getLocalRank(menu));
            assertEquals(Arrays.asList("#8", menu.getString(R.string.you), "50.000"), row(list, 7));
        } finally {
            FirebaseDatabase.getInstance().getReference().child("Users/" + guest).setValue(null);
        }
    }

    /**
     * Cached list for the fallback tests. The list shows users in this stored order: the smaller
     * score, 9000, is row 0 and 1200000 is row 1. 1200000 lies past the top level's range.
     */
    private static ArrayList<User> cachedUsers() {
        ArrayList<User> users = new ArrayList<>();
        users.add(user("u-old-1", "Old Timer", 9000));
        users.add(user("u-old-2", "Second", 1200000));
        return users;
    }

    private static User user(String id, String name, int score) {
        User user = new User();
        user.userId = id;
        user.name = name;
        user.score = score;
        return user;
    }

    /** The request runs on OkHttp's thread; its answer comes back through the main looper. */
    private static ListView awaitLeaderboard() throws InterruptedException {
        // Waits up to 5 s of real time. Each pass runs the looper's due work and then checks
        // whether the newest dialog shows the list view.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.leaderboardLV) != null) {
                return dialog.findViewById(R.id.leaderboardLV);
            }
            Thread.sleep(20);
        }
        // A timeout fails the test rather than returning null.
        throw new AssertionError("no leaderboard shown");
    }

    /** Rank, name and score of one row as LeaderboardAdapter draws it. */
    private static java.util.List<String> row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, whatever the ListView has laid
        // out.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return Arrays.asList(text(row, R.id.rankingTV), text(row, R.id.profileNameTV), text(row, R.id.scoreTV));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
