/*
 * Writes whole files into the app-private storage of a supplied Context. Success or failure comes
 * back as a boolean rather than an exception.
 */
package com.fyber.inneractive.sdk.util;

import android.content.Context;

import java.io.FileOutputStream;

public class FileUtils {
    // Handed in by the session counter's caller; nothing in the app sets it. Files are written
    // into its private storage.
    public static Context context;

    /**
     * Writes data to the app-private file fileName, replacing it. Returns false without a context
     * or when the write fails.
     */
    public static boolean writePrivateFile(String fileName, Context context, byte[] data) {
        if (context == null) {
            return false;
        }
        // MODE_PRIVATE replaces any earlier file. The stream is closed even when write throws, and
        // a failure while closing also lands in the catch, so the result becomes false.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
