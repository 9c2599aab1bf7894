/*
 * Robolectric tests of the game menu's rewarded-video button, rate prompts and options menu. Each
 * test sets PlayerPrefs flags, the application's Scores and the static test hooks on RewardedAd,
 * MaxRewardedAd and GameRequestDialog before openMenu() builds the menu. It then idles the main
 * looper so delayed work runs, and checks views, dialogs, croutons and started intents. openMenu()
 * records every controller so the @After method can tear the menus down and reset the static
 * hooks, which would otherwise carry over into the next test.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;
import com.quaratix.spades.model.Scores;
import com.quaratix.spades.online.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.result.RateAppHelper;
import app.spades.util.PlayerPrefs;

@RunWith(RobolectricTestRunner.class)
public class RewardAndOptionsTest {

    private final SpadesApplication app = SpadesApplication.getInstance();
    private final List<ActivityController<GameMenuActivity>> menus = new ArrayList<>();

    @After
    public void closeMenusAndResetTheAdHooks() {
        // the stand-ins' hooks and the MAX ad of each unit are static and outlive the test
        for (ActivityController<GameMenuActivity> menu : menus) {
            // Tearing down in lifecycle order stops each menu's pending work from reaching the
            // next test.
            menu.pause().stop().destroy();
        }
        // These are the defaults the other tests rely on: no ad ready, a reward of 1, and a null
        // outcome for the game request, which the invite check reads as a cancel.
        RewardedAd.setTestAdAvailable(false);
        RewardedAd.setTestRewardAmount(1);
        MaxRewardedAd.setTestAdAvailable(false);
        GameRequestDialog.setTestOutcome(null, null);
    }

    @Test
    public void aWatchedRewardedVideoAddsItsPointsToTheScoreTheMenuShows() {
        // a device id, as a phone has (Robolectric gives none); a guest's score is stored under it
        app.androidId = "5f1c2a9e0177b0c4";
        // Flag 1 lets the button appear once an ad is ready; the test with flag 0 shows it stays
        // hidden even when both ads load.
        PlayerPrefs.setShowRewardedVideoButton(app, 1);
        setScore(100);
        RewardedAd.setTestAdAvailable(true);
        // Worked number: starting score 100 plus reward 25 gives the 125 checked in memory, in the
        // stored guest scores and on the score view.
        RewardedAd.setTestRewardAmount(25);

        // the stand-in ad loads while the menu opens
        GameMenuActivity menu = openMenu().get();
        View button = menu.findViewById(R.id.showRewardVideoButton);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.rewardVideoBadge).getVisibility());

        button.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(125, app.getScores().score);
        // The guest score is stored as JSON in PlayerPrefs; reading it back with Gson proves the
        // reward was saved, not only held in memory.
        assertEquals(125, new Gson().fromJson(PlayerPrefs.getGuestScores(app), Scores.class).score);
        assertEquals("Congratulations, you won 25 points!", Croutons.shown(menu));
        // the next ad is loaded at once; the menu is redrawn a second later
        assertEquals(View.VISIBLE, button.getVisibility());
        // The score view is redrawn only after a second of looper time, so it is checked after
        // that wait.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("125", text(menu, R.id.scoreTV));
    }

    @Test
    public void withoutAnAdMobAdTheTapFallsBackToTheMaxAdWorthFivePoints() {
        PlayerPrefs.setShowRewardedVideoButton(app, 1);
        setScore(100);
        MaxRewardedAd.setTestAdAvailable(true);

        GameMenuActivity menu = openMenu().get();
        View button = menu.findViewById(R.id.showRewardVideoButton);
        // The AdMob ad stays unavailable and the MAX ad has not been requested yet, so the button
        // starts hidden.
        assertEquals(View.INVISIBLE, button.getVisibility());
        // a tap while neither ad is ready shows nothing and keeps the menu up
        button.performClick();
        assertEquals(View.INVISIBLE, button.getVisibility());
        // the MAX ad is asked for 3 seconds after the menu opens
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // The MAX ad always awards 5 points here, so 100 becomes 105.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Congratulations, you won 5 points!", Croutons.shown(menu));
        assertEquals("105", text(menu, R.id.scoreTV));
    }

    @Test
    public void theStoredFlagZeroKeepsTheRewardButtonHiddenWhenAdsLoad() {
        PlayerPrefs.setShowRewardedVideoButton(app, 0);
        RewardedAd.setTestAdAvailable(true);
        MaxRewardedAd.setTestAdAvailable(true);

        GameMenuActivity menu = openMenu().get();
        // Three seconds covers the delayed MAX request, so both ads have had their chance to load
        // before visibility is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.showRewardVideoButton).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.rewardVideoBadge).getVisibility());
    }

    @Test
    public void theRatePromptShowsOnTheSixthStartAndItsButtonOpensTheStore() {
        // A count of 6 triggers the prompt; the test further down shows that 5 does not, and that
        // the shown flag blocks it.
        PlayerPrefs.setAppStartCount(app, 6);
        GameMenuActivity menu = openMenu().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getString(R.string.rateIt), text(dialog, R.id.alertTitle));
        assertEquals(menu.getString(R.string.rateMessage), text(dialog, android.R.id.message));
        // The flag is already set while the dialog shows, before any button is pressed.
        assertTrue(PlayerPrefs.getRatePopupShown(app));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.cardgame", store.getDataString());
    }

    @Test
    public void theRewardedRatePromptOpensTheStoreAndAwardsTwoHundredPoints() {
        // The guest score is stored under the device id, so one is set before the score.
        app.androidId = "device-rate";
        setScore(40);
        GameMenuActivity menu = openMenu().get();
        // The rewarded prompt is opened directly through RateAppHelper, not through a start count.
        RateAppHelper.showRewardRatePrompt(menu);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.example.cardgame", shadowOf(menu).getNextStartedActivity().getDataString());
        // The positive button adds 200 points to the starting 40.
        assertEquals(240, app.getScores().score);
    }

    @Test
    public void noRatePromptOnAnotherStartNorOnceItWasShown() {
        PlayerPrefs.setAppStartCount(app, 5);
        // Each check opens a new menu; the first one stays open until @After, and no dialog
        // appears in either case.
        openMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());

        PlayerPrefs.setAppStartCount(app, 6);
        PlayerPrefs.setRatePopupShown(app, true);
        openMenu();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachOptionsItemReachesItsScreenOrDialog() {
        // Flag 1 makes the download item visible in the toolbar menu.
        PlayerPrefs.setShowSpadesDownloadButton(app, 1);
        GameMenuActivity menu = openMenu().get();
        ShadowLooper.idleMainLooper();
        // The options come from the toolbar's menu; performIdentifierAction returns true only when
        // the item's action was handled.
        Menu options = ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu();
        ShadowActivity shadow = shadowOf(menu);

        assertTrue(options.performIdentifierAction(R.id.action_feedback, 0));
        Intent feedback = shadow.getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Building the started screen from its intent checks that it sets up without throwing.
        Robolectric.buildActivity(FeedbackActivity.class, feedback).setup();

        assertTrue(options.performIdentifierAction(R.id.action_info, 0));
        Intent info = shadow.getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // -1 as the default tells a missing extra apart from the expected 0.
        assertEquals(0, info.getIntExtra("type", -1));
        Robolectric.buildActivity(InfoActivity.class, info).setup();

        assertTrue(options.findItem(R.id.action_spades_online_download).isVisible());
        assertTrue(options.performIdentifierAction(R.id.action_spades_online_download, 0));
        Intent download = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("market://details?id=com.example.spadesonline", download.getDataString());

        // A cancelled request shows nothing; a sent or failed one, the menu callback's message.
        assertTrue(options.findItem(R.id.action_invite).isVisible());
        assertTrue(options.performIdentifierAction(R.id.action_invite, 0));
        ShadowLooper.idleMainLooper();
        assertNull(Croutons.shown(menu));
        // Inviting starts no activity; its outcome is shown only as a crouton.
        assertNull(shadow.getNextStartedActivity());
        // Two recipients and no error count as a sent request; the later call with no recipients
        // and an error message counts as a failure.
        GameRequestDialog.setTestOutcome(Arrays.asList("friend-1", "friend-2"), null);
        assertTrue(options.performIdentifierAction(R.id.action_invite, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Invitation Sent Successfully", Croutons.shown(menu));
        GameRequestDialog.setTestOutcome(null, "No network");
        assertTrue(options.performIdentifierAction(R.id.action_invite, 0));
        ShadowLooper.idleMainLooper();
        assertEquals("Error occur", Croutons.shown(menu));
    }

    @Test
    public void theDownloadItemIsHiddenWhileItsFlagIsZero() {
        PlayerPrefs.setShowSpadesDownloadButton(app, 0);
        GameMenuActivity menu = openMenu().get();
        ShadowLooper.idleMainLooper();
        Menu options = ((Toolbar) menu.findViewById(R.id.toolbar)).getMenu();
        assertFalse(options.findItem(R.id.action_spades_online_download).isVisible());
    }

    private ActivityController<GameMenuActivity> openMenu() {
        // setup() takes the menu through create, start and resume, so its views and toolbar menu
        // exist when the test reads them.
        ActivityController<GameMenuActivity> menu = Robolectric.buildActivity(GameMenuActivity.class).setup();
        menus.add(menu);
        return menu;
    }

    /**
     * The application's Scores are replaced by a new object, so every field except score keeps its
     * default value.
     */
    private void setScore(long score) {
        Scores scores = new Scores();
        scores.score = score;
        app.setScores(scores);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
