/*
 * Reads game settings from the default SharedPreferences and maps some of the stored strings to
 * indices, scales and language codes; defaults come from SettingsActivity's option arrays and the
 * device locale.
 */
package app.spades.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quaratix.spades.SettingsActivity;
import com.quaratix.spades.online.R;

import java.util.Locale;

public class SettingsPrefs {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static String getCardMoving(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is the second card-moving option, converted with toString.
        return prefs.getString("card_moving", SettingsActivity.cardMovingOptions[1].toString());
    }

    public static String getSequenceCards(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is "sequence_cards0", not "sequence_cards"; any code that writes this setting
        // must use the same name.
        return prefs.getString("sequence_cards0", SettingsActivity.sequenceOptions[1].toString());
    }

    public static int getSequenceIndex(Context context) {
        // Compares the stored text with the current locale's duz string, returning 0 on a match
        // and 1 for anything else, including text saved under another language.
        return getSequenceCards(context).equals(context.getString(R.string.duz)) ? 0 : 1;
    }


    public static String getCardSize(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("card_size", SettingsActivity.cardSizeOptions[1].toString());
    }

    public static float getCardScale(Context context) {
        // Big maps to 1.22 and every other stored size to 1.07.
        return getCardSize(context).equals(context.getString(R.string.big)) ?
                1.22F : 1.07F;
    }

    public static String getSortCards(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("sort_cards", SettingsActivity.sortOptions[1].toString());
    }

    public static int getSortIndex(Context context) {
        return getSortCards(context).equals(context.getString(R.string.smallToBig))? 0 : 1;
    }

    public static float getFixedScale(Context context) {
        // Ignores the context and the stored settings, always returning 0.9.
        return 0.9F;
    }

    public static boolean isSoundEnabled(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("sound_setting", true);
    }

    public static boolean isVibrationEnabled(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("vibration_setting", true);
    }

    public static String getLanguageCode(Context context) {
        String code = "en";
        // The setting is read from preferences again for the second comparison; "1" maps to tr,
        // "2" to de, and anything else to en.
        if (SettingsPrefs.getLanguageSetting(context).equals("1")) {
            code = "tr";
        } else if (SettingsPrefs.getLanguageSetting(context).equals("2")) {
            code = "de";
        }
        return code;
    }

    public static String getLanguageSetting(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String val;
        // With no stored value the device locale picks the default: a German device gives "2",
        // which getLanguageCode turns into "de".
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale.getLanguage().equals("tr")) {
            val = "1";
        } else if (locale.getLanguage().equals("de")) {
            val = "2";
        } else {
            val ="0";
        }

        return prefs.getString("language_setting", val);
    }

    public static void setSoundEnabled(Context context, boolean isEnabled) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("sound_setting", isEnabled);
        // commit writes synchronously; isSoundEnabled returns true until this stores a value.
        editor.commit();
    }

}
