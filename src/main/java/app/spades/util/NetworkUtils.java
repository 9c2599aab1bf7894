/*
 * Static helpers that check for an active network connection, optionally showing a crouton message
 * when offline, trigger a vibration, and decrypt two fixed tokens through AesCipher.
 */
package app.spades.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.quaratix.spades.base.BaseActivity;
import com.quaratix.spades.online.R;

import java.security.GeneralSecurityException;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context, boolean showToast) {

        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the check
        // below treats as offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  //get the active network information

        if (networkInfo != null && networkInfo.isConnected()) { //check for the network already connected or not

            return true;

        } else {
            // The crouton shows the checkConnection string; false is returned whether or not it is
            // shown.
            if(showToast) {
                BaseActivity.showCrouton(context, context.getString(R.string.checkConnection), 1);
            }
            return false;

        }
    }

    /**
     * A crouton is shown only when silent is false and showToast is true; silent overrides
     * showToast.
     */
    public static boolean isNetworkAvailableWithToast(Context context, boolean showToast, boolean silent) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  //get the active network information

        if (networkInfo != null && networkInfo.isConnected()) { //check for the network already connected or not

            return true;

        } else {
            if(!silent) {
                if(showToast) {
                    BaseActivity.showCrouton(context, context.getString(R.string.checkConnection), 1);
                }
            }
            return false;

        }
    }

    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 500 milliseconds.
        v.vibrate(500);

    }

    /**
     * Decrypts a fixed hex ciphertext with a fixed hex key through AesCipher; any
     * GeneralSecurityException yields an empty string, so callers cannot tell a failure from an
     * empty token.
     */
    public static String decryptFirstToken() {
        try {
            return AesCipher.decrypt("F3755C51405D7339C186D6EC7A0214E89CE0E3E812564632C62A81D82A71138C", "34324230423423423423232323423423");
        } catch (GeneralSecurityException ignored) {
            return "";
        }
    }

    /**
     * Works like decryptFirstToken, with a shorter ciphertext and the same key.
     */
    public static String decryptSecondToken() {
        try {
            return AesCipher.decrypt("265D8878687E02B9A9EEBF26BBA69AD4", "34324230423423423423232323423423");
        } catch (GeneralSecurityException ignored) {
            return "";
        }
    }
}
