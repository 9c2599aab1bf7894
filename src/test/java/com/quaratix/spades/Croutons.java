/*
 * Gives tests the text of the Crouton message over an activity, or null. It first runs the main
 * looper's due work and then looks the view up by id in the window's decor view.
 */
package com.quaratix.spades;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/**
 * Reads the message that Crouton shows over an activity: its text view has the id 257.
 */
final class Croutons {

    /** The text on screen once the main looper has run what is due, or null when none shows. */
    static String shown(Activity activity) {
        ShadowLooper.idleMainLooper();
        TextView text = activity.getWindow().getDecorView().findViewById(257);
        return text == null ? null : text.getText().toString();
    }
}
