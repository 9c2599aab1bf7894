/*
 * Decrypts a hex-encoded AES ciphertext with a hex-encoded key and returns the plaintext as a
 * string.
 */
package app.spades.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String decrypt(String cipherHex, String keyHex) throws GeneralSecurityException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(hexToBytes(keyHex), "AES");
        // Only the algorithm name is given, so mode and padding are the provider's defaults; the
        // key must decode to 16, 24 or 32 bytes or init throws.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decrypted = cipher.doFinal(hexToBytes(cipherHex));
        return new String(decrypted);
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),16);
        }
        return bytes;
    }
}
