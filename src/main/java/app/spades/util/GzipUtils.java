/*
 * Converts strings to gzip bytes and back, and Base64 text to its decompressed string; models are
 * turned into JSON with Gson before compressing. The string-level helpers report failures to
 * Crashlytics instead of throwing them.
 */
package app.spades.util;

import com.quaratix.spades.model.BaseModel;
import com.quaratix.spades.utils.Base64DecoderException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

   public static byte[] compressToBytes(String plainString) throws IOException {
       ByteArrayOutputStream outputStream;
       GZIPOutputStream gzipOutputStream;
       outputStream = new ByteArrayOutputStream(plainString.length());
       gzipOutputStream = new GZIPOutputStream(outputStream);
       // getBytes uses the platform default charset, and closing the gzip stream before
       // toByteArray writes its trailer, without which the output would be truncated.
       gzipOutputStream.write(plainString.getBytes());
       gzipOutputStream.close();
       byte[] compressed = outputStream.toByteArray();
       outputStream.close();
       return compressed;
   }

   /**
    * The result is the Base64 text of the gzip-compressed JSON of the model.
    */
   public static String modelToCompressedString(BaseModel model) {
       String convertedModel = new Gson().toJson(model);
       try {
           convertedModel = Base64Coder.encode(compressToBytes(convertedModel));
       } catch (IOException e) {
           // On failure the plain JSON is Base64-encoded without compression, so the result is not
           // always gzip data.
           convertedModel = Base64Coder.encode(convertedModel.getBytes());
           FirebaseCrashlytics.getInstance().recordException( new RuntimeException("convertToBase64WithGzip " + e.getMessage()));
       }
       return convertedModel;
   }

    public static byte[] decompressToBytes(byte[] compressedData) throws IOException {
        ByteArrayInputStream inputBytes = new ByteArrayInputStream(compressedData);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (GZIPInputStream gzipInputStream = new GZIPInputStream(inputBytes)) {
            int len = 0;
            byte[] buffer = new byte[1024];
            // len starts at 0 so the loop runs at least once; read returns -1 at end of stream,
            // which ends it, and zero-length reads append nothing.
            while (len >= 0) {
                len = gzipInputStream.read(buffer, 0, buffer.length);
                if (len > 0) {
                    outputStream.write(buffer, 0, len);
                }
            }
        }
        return outputStream.toByteArray();
    }

    public static String decompressToString(String base64Data) {
        // If decoding or decompression fails, bytes stays empty and the method returns an empty
        // string rather than null.
        byte[] bytes = new byte[0];
        try {
            bytes = decompressToBytes(Base64Coder.decode(base64Data));
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( new RuntimeException("getDecompressedGzipString IOException " + e.getMessage()));
        } catch (Base64DecoderException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( new RuntimeException("getDecompressedGzipString Base64DecoderException " + e.getMessage()));
        }
        // Null is returned only if UTF-8 decoding is unsupported.
        String decompressedStringData = null;
        try {
            decompressedStringData = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException( new RuntimeException("getDecompressedGzipString UnsupportedEncodingException " + e.getMessage()));
        }
        return decompressedStringData;
    }
}
