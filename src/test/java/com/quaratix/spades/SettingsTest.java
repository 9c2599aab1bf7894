/*
 * Drives the settings screen as a player reaches it. The menu's settings button starts
 * SettingsActivity for a result, and the test builds that activity from the recorded intent.
 * Options in its preference fragment are then picked through their list dialogs. Each choice is
 * checked on the entry summary and through SettingsPrefs, which reads the default shared
 * preferences the test seeds first. The sign-out entry ends the screen with a result for the menu,
 * and the rate and download entries start store pages.
 */
package com.quaratix.spades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quaratix.spades.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.spades.util.PlayerPrefs;
import app.spades.util.SettingsPrefs;

/** The settings screen opened from the menu: the card size and sort lists, and the sign-out entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsFromTheMenuChangeCardSizeAndSortOrder() {
        SpadesApplication app = SpadesApplication.getInstance();
        // commit writes synchronously, so the SettingsPrefs reads just below already see these
        // values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("card_size", "Normal").putString("sort_cards", "Small to Large").commit();
        // Traced through SettingsPrefs, the size Normal gives scale 1.07 and the order Small to
        // Large gives index 0. A delta of 0 demands an exact match.
        assertEquals(1.07f, SettingsPrefs.getCardScale(app), 0f);
        assertEquals(0, SettingsPrefs.getSortIndex(app));
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get();

        menu.findViewById(R.id.settingsbutton).performClick();
        // Robolectric only records the start, so the request code 9004 and the target class are
        // what identify the settings launch.
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

        // The settings screen is built by hand from that recorded intent, because Robolectric does
        // not launch a started activity itself.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.container);
        ListPreference cardSize = fragment.findPreference("card_size");
        ListPreference sort = fragment.findPreference("sort_cards");
        assertEquals("Normal", cardSize.getSummary());
        // No sign-in is set in this test, so the fragment has no sign-out entry.
        assertNull(fragment.findPreference("sign_out_button"));

        choose(cardSize, "Large");
        choose(sort, "Large to Small");

        assertEquals("Large", cardSize.getSummary());
        assertEquals("Large to Small", sort.getSummary());
        // After the choices, Large gives scale 1.22 and Large to Small gives index 1.
        assertEquals(1.22f, SettingsPrefs.getCardScale(settings), 0f);
        assertEquals(1, SettingsPrefs.getSortIndex(settings));
    }

    @Test
    public void signedInTheSignOutEntryReturnsItsResult() {
        // Marking the player signed in before the screen is built makes the sign-out entry
        // present.
        PlayerPrefs.setLoggedIn(SpadesApplication.getInstance(), true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.container);

        Preference signOut = fragment.findPreference("sign_out_button");
        signOut.performClick();

        // The click finishes the screen with RESULT_OK and signOut set to true, the same result
        // SignInTest hands back to the menu.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("signOut", false));
    }

    @Test
    public void theRateAndDownloadEntriesOpenTheirStorePages() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.container);

        // Each click starts an activity without a result, and the next started intent carries the
        // store details URI.
        fragment.findPreference("rate_button").performClick();
        assertEquals("market://details?id=com.example.spades.online", shadowOf(settings).getNextStartedActivity().getDataString());
        fragment.findPreference("gin_rummy_download_button").performClick();
        assertEquals("market://details?id=com.sampledev.rummy.gin", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /** Taps the list entry, then the option in the list dialog it opens. */
    private static void choose(ListPreference preference, String option) {
        preference.performClick();
        // Lets the dialog posted by the click appear before it is fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        // findIndexOfValue looks up entry values, not labels, and gives -1 for a value it does not
        // know.
        int index = preference.findIndexOfValue(option);
        // The row view comes from the dialog's own adapter, so the click carries a real view,
        // position and id.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        // Runs the selection and the dismissal it posts, so the summary shows the choice and the
        // dialog is closed.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
