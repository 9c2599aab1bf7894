// Stand-in for the Firebase Crashlytics SDK: recorded exceptions go to the Android log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {}

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // Only logged here, where the SDK stores it as a non-fatal event for upload to
        // Crashlytics.
        Log.w("FirebaseCrashlytics", "recordException", throwable);
    }
}
