// Stand-in for the SafeDK SDK's logger: the app's calls are SafeDK's own bookkeeping lines, so nothing is written.
package com.safedk.android.utils;

public class Logger {
    private Logger() {}

    public static void d(String message) {
    }
}
