// Stand-in for the Firebase core SDK: the list of initialized apps (empty until initializeApp is called; there is no google-services config here).
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private FirebaseApp() {}

    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static FirebaseApp initializeApp(Context context) {
        // The real SDK gives null without config; this always creates one.
        if (apps.isEmpty()) apps.add(new FirebaseApp());
        return apps.get(0);
    }
}
