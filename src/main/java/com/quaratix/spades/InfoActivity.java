/*
 * Holds no state and no handlers: onCreate only inflates info_activity, so all of the screen's
 * content comes from that layout.
 */
package com.quaratix.spades;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quaratix.spades.online.R;

/**
 * Shows the rules of the game.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);
    }
}
