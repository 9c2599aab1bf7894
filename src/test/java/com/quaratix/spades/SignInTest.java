/*
 * Exercises the menu's Play Games flow, with GoogleSignIn and Games driven by their test hooks.
 * Each test puts values into Games and an account into GoogleSignIn, builds GameMenuActivity, and
 * delivers activity results by hand through Robolectric's shadow. Sign-in fills the profile from
 * the account, the leaderboard score and the won/lost events, and copies them into PlayerPrefs and
 * the application's Scores. A signOut result from settings brings back the guest name and scores.
 * The achievements button signs a guest in before it opens any page.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.quaratix.spades.model.Scores;
import com.quaratix.spades.online.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.spades.util.PlayerPrefs;

/** Play Games sign-in and sign-out on the menu, the achievements button and an achievement unlock. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private SpadesApplication app;

    /**
     * Both hooks run before and after every test, so an account or value set by one test never
     * reaches the next.
     */
    @Before
    public void setUp() {
        app = SpadesApplication.getInstance();
        GoogleSignIn.signOutForTest();
        Games.resetForTest();
    }

    @After
    public void tearDown() {
        GoogleSignIn.signOutForTest();
        Games.resetForTest();
    }

    @Test
    public void signInButtonAndItsResultShowTheSignedInProfile() {
        // What Play Games holds for the account: its leaderboard score and the won/lost events.
        GoogleSignInAccount account = new GoogleSignInAccount("Deniz Kaya");
        // The first argument is null here. The 5200 goes on the score leaderboard before the menu
        // is built to read it.
        Games.getLeaderboardsClient(null, account).submitScoreImmediate(app.getString(R.string.score_leaderboard), 5200);
        Games.setEventValueForTest(app.getString(R.string.won_event), 12);
        Games.setEventValueForTest(app.getString(R.string.lost_event), 5);
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        // Runs what the menu posted while starting; with no account, the sign-in button is then
        // shown.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.signinBtn).getVisibility());

        menu.findViewById(R.id.signinBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        // The button starts a request with code 9001 and the sign-in action, which is recorded but
        // not run.
        assertEquals(9001, started.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());

        // The account is put in place before the result is delivered, and the result intent itself
        // carries nothing.
        GoogleSignIn.signInForTest(account);
        // receiveResult calls the menu's onActivityResult with the request that was started.
        shadowOf(menu).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();

        assertTrue(PlayerPrefs.isLoggedIn(menu));
        assertEquals(View.GONE, menu.findViewById(R.id.signinBtn).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.editNameImg).getVisibility());
        assertEquals("Deniz Kaya", text(menu, R.id.profileNameTV));
        assertEquals("Deniz Kaya", PlayerPrefs.getName(menu));
        assertEquals("5200", text(menu, R.id.scoreTV));
        assertEquals("1", text(menu, R.id.rankingTV));
        // 5200 lies in level 5 (5000..14999).
        assertEquals(menu.getString(R.string.binbasi), text(menu, R.id.levelTV));
        assertEquals("12", text(menu, R.id.wonCountTV));
        assertEquals("5", text(menu, R.id.lostCountTV));
        Scores scores = app.getScores();
        assertEquals(5200, scores.score);
        // The played count is won plus lost: 12 + 5 = 17.
        assertEquals(17, scores.totalPlayedCount);
        // The won count, 12, is also submitted to the win leaderboard.
        assertEquals(Long.valueOf(12), Games.getScoreForTest(menu.getString(R.string.win_leaderboard)));
    }

    @Test
    public void signOutFromSettingsShowsTheGuestProfileAgain() {
        PlayerPrefs.setLocalName(app, "Ayla");
        Scores guest = new Scores();
        guest.win = 4;
        // A guest's local name and 4 wins, which should show again after sign-out.
        app.setScores(guest);
        Games.setEventValueForTest(app.getString(R.string.won_event), 12);
        // A returning player: Play services still holds the account, the menu signs in silently.
        GoogleSignIn.signInForTest(new GoogleSignInAccount("Deniz Kaya"));
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Deniz Kaya", text(menu, R.id.profileNameTV));
        // While signed in, the won count comes from the event (12), not from the guest's 4.
        assertEquals("12", text(menu, R.id.wonCountTV));

        menu.findViewById(R.id.settingsbutton).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
        // The result is handed back the way SettingsActivity sends it on sign-out: RESULT_OK with
        // signOut set to true.
        shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("signOut", true));
        ShadowLooper.idleMainLooper();

        // Sign-out clears the account and the logged-in flag, and brings back the guest name, the
        // guest wins and the edit icon.
        assertNull(GoogleSignIn.getLastSignedInAccount(menu));
        assertFalse(PlayerPrefs.isLoggedIn(menu));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.signinBtn).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.editNameImg).getVisibility());
        assertEquals("Ayla", text(menu, R.id.profileNameTV));
        assertEquals("4", text(menu, R.id.wonCountTV));
        // Signing out does not ask to sign in again.
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }

    @Test
    public void achievementsButtonSignsAGuestInAndThenOpensTheAchievementsAndLeaderboards() {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Without an account, the achievements button starts the sign-in request (9001), not the
        // achievements page.
        menu.findViewById(R.id.achivementsbutton).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);

        GoogleSignIn.signInForTest(new GoogleSignInAccount("Deniz Kaya"));
        shadowOf(menu).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        menu.findViewById(R.id.achivementsbutton).performClick();
        ShadowLooper.idleMainLooper();

        // getNextStartedActivityForResult removes each entry it returns, so the sign-in request
        // read earlier is not seen again.
        ShadowActivity.IntentForResult achievements = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(9003, achievements.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());

        menu.findViewById(R.id.leaderBoardsbutton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(9002, shadowOf(menu).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void unlockingAnAchievementReachesPlayGames() {
        String bonus = app.getString(R.string.bonus_10);
        // The achievement starts as revealed, so the check at the end sees the change made by the
        // unlock.
        Games.setAchievementStateForTest(bonus, Achievement.STATE_REVEALED);
        GoogleSignIn.signInForTest(new GoogleSignInAccount("Deniz Kaya"));
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        menu.unlockAchievement(bonus);
        // Runs any work the unlock posted before the state is read.
        ShadowLooper.idleMainLooper();

        assertEquals(Achievement.STATE_UNLOCKED, Games.getAchievementStateForTest(bonus));
    }

    /**
     * Reads a view's text as a String; the id must name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
