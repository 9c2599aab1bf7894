/*
 * Shows the game's settings screen: the activity sets up a toolbar whose back arrow closes it and,
 * on a fresh start, adds a preference fragment to its container. The fragment loads one of two
 * preference XML resources, depending on whether the player is logged in. It seeds each list and
 * checkbox from SettingsPrefs, keeps each list's summary equal to its chosen value, and sends a
 * Google Analytics event for every change or button click. Sign-out is reported to the caller only
 * through the activity result, and the store buttons open market pages through
 * startLoggedActivity.
 */
package com.quaratix.spades;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quaratix.spades.online.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.safedk.android.utils.Logger;

import app.spades.util.DeviceUtils;
import app.spades.util.PlayerPrefs;
import app.spades.util.SettingsPrefs;

public class SettingsActivity extends AppCompatActivity
{
    /**
     * Each array is passed as both the entries and the entry values of its ListPreference, so the
     * stored value is the visible label itself, e.g. "Tap". Renaming a label changes what gets
     * stored and what SettingsPrefs must return for setValue to select it.
     */
    public static final CharSequence[] cardMovingOptions  = new CharSequence[]{"Drag / Drop", "Tap"};
    public static final CharSequence[] cardSizeOptions  = new CharSequence[]{"Normal", "Large"};
    public static final CharSequence[] sortOptions      = new CharSequence[]{"Small to Large", "Large to Small"};
    public static final CharSequence[] sequenceOptions  = new CharSequence[]{"Straight", "Bouquet"};
    private SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Tablets are locked to landscape; on other devices the requested orientation is left
        // unchanged.
        if (DeviceUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.setting_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_wht_32cv_24dp));
        // The back arrow only finishes the activity and sets no result, so the caller receives
        // RESULT_CANCELED unless sign-out set a result first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingsActivity.this.finish();
            }
        });

        settingsFragment = new SettingsFragment();

        // On recreation the fragment manager restores the earlier fragment itself, so adding only
        // on a fresh start keeps a second copy out of the container.
        if (savedInstanceState == null)
        {
            try
            {
                // commitAllowingStateLoss lets the transaction run even after state was saved; if
                // it throws, the catch retries with a plain commit.
                getSupportFragmentManager().beginTransaction().add(R.id.container, settingsFragment).commitAllowingStateLoss();
            }
            catch (Exception e)
            {
                getSupportFragmentManager().beginTransaction().add(R.id.container, settingsFragment).commit();
            }
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Builds the preference hierarchy in onCreate and wires every listener there;
     * onCreatePreferences is left empty.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
    {
        /**
         * Taken from the application's static field, which SpadesApplication.onCreate fills, and
         * shared by every listener below.
         */
        private Tracker tracker;
        private boolean dirty = false;

        @Override
        public void onCreate(final Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            tracker = SpadesApplication.getTracker();

            // The logged-in resource must define sign_out_button. Both resources must define every
            // other key looked up below, because each findPreference result is used without a null
            // check.
            if(PlayerPrefs.isLoggedIn(getActivity()))
                addPreferencesFromResource(R.xml.preferences);
            else
                addPreferencesFromResource(R.xml.preferences_signin);
            // Bind the summaries of the list preferences to their values. When
            // their values change, their summaries are updated to reflect the new value.
            {
                // The value and summary are set from SettingsPrefs first, so the screen opens
                // showing the saved choice rather than the XML default.
                final ListPreference cardMovingPref = findPreference("card_moving");

                cardMovingPref.setEntries(cardMovingOptions);
                cardMovingPref.setEntryValues(cardMovingOptions);
                cardMovingPref.setValue(SettingsPrefs.getCardMoving(getActivity()));
                cardMovingPref.setSummary(SettingsPrefs.getCardMoving(getActivity()));
                cardMovingPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // The listener returns true, so the ListPreference stores newValue itself;
                        // the summary is updated by hand here. For example, picking "Tap" sets the
                        // summary to "Tap" and sends action "Card Moving" with label "Tap".
                        cardMovingPref.setSummary(newValue.toString());
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Card Moving").setLabel(newValue.toString()).build());
                        return true;
                    }
                });
            }

            {
                final ListPreference cardSizePref = findPreference("card_size");

                cardSizePref.setEntries(cardSizeOptions);
                cardSizePref.setEntryValues(cardSizeOptions);
                // Same pattern as card moving: picking "Large" shows "Large" as the summary and
                // sends action "Card Size" with label "Large".
                cardSizePref.setValue(SettingsPrefs.getCardSize(getActivity()));
                cardSizePref.setSummary(SettingsPrefs.getCardSize(getActivity()));
                cardSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        cardSizePref.setSummary(newValue.toString());
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Card Size").setLabel(newValue.toString()).build());
                        return true;
                    }
                });
            }

            {
                final ListPreference sortPref = findPreference("sort_cards");

                sortPref.setEntries(sortOptions);
                sortPref.setEntryValues(sortOptions);
                // The value must be one of sortOptions, since the entry values are those labels.
                // The listener below reports each new choice as action "Sort Cards".
                sortPref.setValue(SettingsPrefs.getSortCards(getActivity()));
                sortPref.setSummary(SettingsPrefs.getSortCards(getActivity()));
                sortPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        sortPref.setSummary(newValue.toString());
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Sort Cards").setLabel(newValue.toString()).build());
                        return true;
                    }
                });
            }

            {
                // The key is used as it stands and must match the key in both preference
                // resources.
                final ListPreference sequencePref = findPreference("sequence_cards0");

                sequencePref.setEntries(sequenceOptions);
                sequencePref.setEntryValues(sequenceOptions);
                sequencePref.setValue(SettingsPrefs.getSequenceCards(getActivity()));
                sequencePref.setSummary(SettingsPrefs.getSequenceCards(getActivity()));
                sequencePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        sequencePref.setSummary(newValue.toString());
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Sequence Cards").setLabel(newValue.toString()).build());
                        return true;
                    }
                });
            }

            {
                final CheckBoxPreference vibrationPref = findPreference("vibration_setting");

                // The checkbox starts from the saved vibration flag, not the XML default.
                vibrationPref.setChecked(SettingsPrefs.isVibrationEnabled(getActivity()));
                vibrationPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        // newValue is the Boolean the checkbox is about to take, so the event
                        // label is "true" or "false". Returning true lets the preference persist
                        // it.
                        vibrationPref.setChecked((boolean) newValue);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Vibration").setLabel(newValue.toString()).build());
                        return true;
                    }
                });
            }

            {
                final CheckBoxPreference soundPref = findPreference("sound_setting");

                // Same pattern as vibration, reported as action "Sound effect".
                soundPref.setChecked(SettingsPrefs.isSoundEnabled(getActivity()));
                soundPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue)
                    {
                        soundPref.setChecked((boolean) newValue);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Sound effect").setLabel(newValue.toString()).build());
                        return true;
                    }
                });
            }

            // Checks login again with the same call used to choose the resource, so the sign-out
            // lookup only runs when the layout that needs it was loaded.
            if(PlayerPrefs.isLoggedIn(getActivity()))
            {
                Preference signOutButton = findPreference("sign_out_button");

                signOutButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Game").setAction("User").setLabel("Signout").build());

                        // Nothing here clears the login state: the "signOut" extra, returned with
                        // RESULT_OK, is the only signal the starting activity gets.
                        Intent intent = new Intent();
                        intent.putExtra("signOut", true);

                        getActivity().setResult(RESULT_OK, intent);
                        getActivity().finish();

                        return true;
                    }
                });
            }

            {
                Preference rateButton = findPreference("rate_button");

                rateButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Applications").setLabel("Rate App").build());

                        try
                        {
                            // If no app handles the market URI, startActivity throws (e.g.
                            // ActivityNotFoundException). The catch only prints it, and the click
                            // still counts as handled.
                            startLoggedActivity(SettingsFragment.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.spades.online")));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            }

            {
                // The three download buttons differ only in their event label and target package.
                // Each sits in its own block, so the local name downloadButton can be reused.
                Preference downloadButton = findPreference("hearts_download_button");

                downloadButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Applications").setLabel("Hearts download").build());

                        try
                        {
                            startLoggedActivity(SettingsFragment.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sampledev.hearts")));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            }

            {
                Preference downloadButton = findPreference("spades_download_button");

                downloadButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Applications").setLabel("Spades download").build());

                        try
                        {
                            startLoggedActivity(SettingsFragment.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sampledev.spades")));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            }

            {
                Preference downloadButton = findPreference("gin_rummy_download_button");

                downloadButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {
                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        tracker.send(new HitBuilders.EventBuilder().setCategory("Settings").setAction("Applications").setLabel("Gin Rummy download").build());

                        try
                        {
                            startLoggedActivity(SettingsFragment.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sampledev.rummy.gin")));
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                        return true;
                    }
                });
            }
        }

        /**
         * The hierarchy is built in onCreate instead, so this override only satisfies the abstract
         * method.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
        }

        // Logs the call for SafeDK before starting the activity
        private static void startLoggedActivity(Fragment fragment, Intent intent)
        {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
            // The log line is written even when the intent is null and nothing is started.
            if (intent == null)
                return;
            fragment.startActivity(intent);
        }
    }
}
