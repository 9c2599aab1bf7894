/*
 * Static getters and setters for player state, ad settings and scores kept in the app's default
 * SharedPreferences. Each method fetches the preferences again and overwrites the shared static
 * prefs and editor fields, so those fields hold only the latest call's objects. Setters write one
 * key and commit synchronously, except setShowRewardedVideoButton, which applies asynchronously.
 * Score strings are Base64-encoded on write and decoded on read, and the user list is stored as a
 * serialized string through ObjectCodec.
 */
package app.spades.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.quaratix.spades.model.User;

import java.util.ArrayList;

public class PlayerPrefs {

    /**
     * Shared by every method and replaced on each call; no method relies on a value left behind by
     * an earlier call.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static boolean isLoggedIn(Context context) {
        // Each call fetches the default preferences again; Android hands back the same cached
        // instance for the app, so reads see writes made through the other methods.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false until setLoggedIn stores a value; logout sets it back to false.
        return prefs.getBoolean("isLogin", false);
    }

    public static void setAdMillis(Context context, long value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // The key is spelled "adMilles" here and in getAdMillis; both must change together or the
        // stored value is lost.
        editor.putLong("adMilles", value);
        // commit blocks until the write is done and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static void setAdShowType(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("adShowType", value);
        editor.commit();
    }

    public static void setAppStartCount(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("appStartCount", value);
        editor.commit();
    }

    public static void setAvatarIndex(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("avatarIndex", value);
        editor.commit();
    }

    public static void setAwardAdShowType(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("awardAdShowType", value);
        editor.commit();
    }

    public static void setAvatarTipsShown(Context context, boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("isAvatarTipsShown", value);
        editor.commit();
    }

    /**
     * Uses the same "isLogin" key that isLoggedIn reads; logout writes false here.
     */
    public static void setLoggedIn(Context context, boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("isLogin", value);
        editor.commit();
    }

    public static void setRatePopupShown(Context context, boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("isRatePopupShown", value);
        editor.commit();
    }

    public static void setRewardedRatePopupShown(Context context, boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("isRewardedRatePopupShown", value);
        editor.commit();
    }

    public static void setUsers(Context context, ArrayList<User> value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // ObjectCodec.serialize returns "" for a null list and null if serialization throws;
        // putString with null removes the key, so getUsers then falls back to an empty list.
        editor.putString("users", ObjectCodec.serialize(value));
        editor.commit();
    }

    public static void setGuestScores(Context context, String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // Stored Base64-encoded, decoded again in getGuestScores. A null or empty value is stored as
        // "".
        editor.putString("lup", encodeBase64(value));
        editor.commit();
    }

    /**
     * Stored as given; a null value removes the key, after which getUrl returns "".
     */
    public static void setUrl(Context context, String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("url", value);
        editor.commit();
    }

    public static void setLevel(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("level", value);
        editor.commit();
    }

    public static void setPercentFloat(Context context, float value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putFloat("percent_float", value);
        editor.commit();
    }

    /**
     * Kept under "localName", separate from the "name" key written by setName.
     */
    public static void setLocalName(Context context, String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("localName", value);
        editor.commit();
    }

    /**
     * Stored under "localRank", separate from the "rank" key that logout resets.
     */
    public static void setLocalRank(Context context, long value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putLong("localRank", value);
        editor.commit();
    }

    /**
     * Uses the "name" key, distinct from "localName"; logout leaves it in place.
     */
    public static void setName(Context context, String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putString("name", value);
        editor.commit();
    }

    public static void setRank(Context context, long value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putLong("rank", value);
        editor.commit();
    }

    /**
     * The expiry is stored under the key "hour"; getRankListExpiry reads the same key and returns
     * -1 when it is unset.
     */
    public static void setRankListExpiry(Context context, long value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putLong("hour", value);
        editor.commit();
    }

    public static void setRejectSignIn(Context context, boolean value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putBoolean("rejectSignIn", value);
        editor.commit();
    }

    public static void setSignedInScores(Context context, String value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        // Same Base64 handling as the "lup" key; read back through getSignedInScores.
        editor.putString("up", encodeBase64(value));
        editor.commit();
    }

    public static void setShowAdmobNativeFirst(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("showAdmobNativeFirst", value);
        editor.commit();
    }

    public static void setShowRewardedVideoButton(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("showRewardedVideoButton", value);
        // Unlike the other setters this uses apply, which updates memory at once and writes to
        // disk in the background without reporting failure.
        editor.apply();
    }

    public static void setShowSpadesDownloadButton(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("showSpadesDownloadButton", value);
        editor.commit();
    }

    /**
     * logout sets strike back to 0, the same value getStrike returns when unset.
     */
    public static void setStrike(Context context, int value) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
        editor.putInt("strike", value);
        editor.commit();
    }

    /**
     * Resets only the login flag, rank and strike; names, scores, users and ad settings stay
     * stored.
     */
    public static void logout(Context context) {
        PlayerPrefs.setLoggedIn(context, false);
        PlayerPrefs.setRank(context, 0);
        PlayerPrefs.setStrike(context, 0);
    }

    /**
     * Reads the "adMilles" key and returns 0 when nothing has been stored.
     */
    public static long getAdMillis(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("adMilles", 0);
    }

    public static int getAdShowType(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 1, not 0, when no value has been stored.
        return prefs.getInt("adShowType", 1);
    }

    public static int getAppStartCount(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("appStartCount", 0);
    }

    public static int getAvatarIndex(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("avatarIndex", 0);
    }

    public static boolean getRatePopupShown(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("isRatePopupShown", false);
    }

    public static boolean getRewardedRatePopupShown(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("isRewardedRatePopupShown", false);
    }

    public static ArrayList<User> getUsers(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // When the key is missing, the default is a freshly serialized empty list, so a first
            // call yields an empty list; deserialize gives null for corrupt data, and a stored
            // object that is not an ArrayList makes the cast throw, which also returns null.
            return (ArrayList<User>) ObjectCodec.deserialize(prefs.getString("users", ObjectCodec.serialize(new ArrayList<User>())));
        } catch (Exception e) {
            return null;
        }
    }

    public static String getGuestScores(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as "", which decodeBase64 returns unchanged, so an unset value
        // yields an empty string.
        return decodeBase64(prefs.getString("lup", ""));
    }

    public static String getUrl(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("url", "");
    }

    public static int getLevel(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("level", 0);
    }

    public static float getPercentFloat(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when unset; a value of another type stored under this key makes getFloat
        // throw ClassCastException.
        return prefs.getFloat("percent_float", 0);
    }

    public static String getLocalName(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("localName", "");
    }

    public static long getLocalRank(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("localRank", 0);
    }

    public static String getName(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("name", "");
    }

    public static long getRank(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("rank", 0);
    }

    public static long getRankListExpiry(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("hour", -1);
    }

    public static boolean getRejectSignIn(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("rejectSignIn", false);
    }

    public static String getSignedInScores(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the "up" key written by setSignedInScores and decodes it the same way as the guest
        // scores.
        return decodeBase64(prefs.getString("up", ""));
    }

    public static int getShowRewardedVideoButton(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0; its setter writes with apply, but the in-memory value is visible here at
        // once.
        return prefs.getInt("showRewardedVideoButton", 0);
    }

    public static int getShowSpadesDownloadButton(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("showSpadesDownloadButton", 0);
    }

    public static int getStrike(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("strike", 0);
    }

    public static int getShowAdmobNativeFirst(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt("showAdmobNativeFirst", 0);
    }

    public static boolean getAvatarTipsShown(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("isAvatarTipsShown", false);
    }


   /**
    * Reverses encodeBase64; null or empty input returns "" without decoding.
    */
   @NonNull
   private static String decodeBase64(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Malformed Base64 makes decode throw IllegalArgumentException, which reaches the callers
        // getGuestScores and getSignedInScores.
        byte[] bytes = Base64.decode(value, Base64.DEFAULT);
        // The bytes become a string with the platform default charset, the same one encodeBase64
        // used in getBytes, so text round-trips on one device.
        return new String(bytes);
    }

    @NonNull
    private static String encodeBase64(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so "abc"
        // encodes to "YWJj\n"; decoding with DEFAULT accepts that form.
        byte[] bytes = Base64.encode(value.getBytes(), Base64.DEFAULT);
        return new String(bytes);
    }
}
