/*
 * Wraps android.util.Base64 with NO_WRAP in both directions.
 */
package app.spades.util;

import android.util.Base64;

import com.quaratix.spades.utils.Base64DecoderException;

/**
 * Standard Base64 alphabet with padding and no line breaks.
 */
public class Base64Coder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) throws Base64DecoderException {
        try {
            // Malformed input raises IllegalArgumentException, which is rethrown as the checked
            // Base64DecoderException with the same message.
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
