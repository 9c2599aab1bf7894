// Stand-in for Google Analytics (Play services): the SDK's log level, kept (the stand-in itself logs nothing).
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    Logger() {}

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public static class LogLevel {
        public static final int VERBOSE = 0;
    }
}
