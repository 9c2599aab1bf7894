/*
 * Builds a plain-text send intent from the typed text, opens it in a chooser through
 * GameMenuActivity.startActivitySafely, and then closes the screen.
 */
package com.quaratix.spades;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.quaratix.spades.online.R;

/**
 * Lets the player write feedback and hands it to a mail or messaging app.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        final EditText feedbackText = findViewById(R.id.feedbackET);
        findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback");
                // The text is read when the button is tapped, so an empty field sends an empty
                // body.
                intent.putExtra(Intent.EXTRA_TEXT, feedbackText.getText().toString());
                GameMenuActivity.startActivitySafely(FeedbackActivity.this, Intent.createChooser(intent, getString(R.string.app_name)));
                // The screen closes right after the chooser is requested, so the typed text is
                // gone if the player backs out of the chooser.
                finish();
            }
        });
    }
}
