package app.spades.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCodec {

    /**
     * Decodes a string of letter pairs (one letter from 'a' per 4 bits) to bytes
     * @param str encoded string
     * @return decoded bytes
     */
	public static byte[] decodeLetterPairs(String str) {
		// Expects an even length. An odd length throws StringIndexOutOfBoundsException on the last
		// pair.
		byte[] bytes = new byte[str.length() / 2];

		for (int i = 0; i < str.length(); i += 2) {
			// The first letter is the high nibble and the second is added as the low nibble: "bc"
			// gives (1 << 4) + 2 = 0x12.
			bytes[i / 2] = (byte) ((str.charAt(i) - 'a') << 4);
			bytes[i / 2] += (byte) (str.charAt(i + 1) - 'a');
		}

		return bytes;
	}

    /**
     * Encodes bytes as letter pairs (one letter from 'a' per 4 bits)
     * @param bytes bytes to encode
     * @return encoded string
     */
	 public static String encodeLetterPairs(byte[] bytes) {
		 StringBuffer result = new StringBuffer();
         char n1, n2;

         for (int i = 0; i < bytes.length; i++) {
             // & 0xf drops sign extension, so negative bytes still map to 'a'..'p'. For example,
             // -1 (0xFF) encodes as "pp".
             n1 = (char) (((bytes[i] >> 4) & 0xf) + 'a');
             n2 = (char) ((bytes[i] & 0xf) + 'a');
             result.append(n1);
             result.append(n2);
         }

         return result.toString();
     }

     /**
      * Returns null for null or empty input and for any decode failure, so a stored null cannot be
      * told apart from a broken value.
      */
     public static Object deserialize(String str) {
         if (str == null || str.length() == 0)
             return null;

         Object obj = null;
         try {
             ByteArrayInputStream bis = new ByteArrayInputStream(decodeLetterPairs(str));
             ObjectInputStream ois = new ObjectInputStream(bis);
             obj = ois.readObject();
         } catch (Exception e) {
             obj = null;
         }
         return obj;
     }

     /**
      * null encodes as "", which deserialize maps back to null. A serialization failure returns
      * null instead.
      */
     public static String serialize(Serializable obj) {
         if (obj == null)
             return "";

         try {
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(bos);
             oos.writeObject(obj);
             oos.close();
             return encodeLetterPairs(bos.toByteArray());
         } catch (Exception e) {
             return null;
         }
     }


}
