/*
 * Reads one boolean from the default SharedPreferences, giving defValue when the key has never
 * been written.
 */
package prefs;

import android.content.Context;
import android.preference.PreferenceManager;

public class BooleanPreferenceReader {

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }
}
