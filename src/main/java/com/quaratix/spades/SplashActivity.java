/*
 * Shows a fullscreen splash screen and, in the background, starts the AppLovin SDK and a Firebase
 * Remote Config fetch while the logo grows and fades in over two seconds. When the animation ends,
 * it raises the stored app-start count and, unless the activity is already finishing, opens
 * GameMenuActivity and closes itself. Remote values are copied into PlayerPrefs only when the
 * fetch succeeds, and the move to the menu waits for neither SDK callback.
 */
package com.quaratix.spades;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.quaratix.spades.online.R;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.utils.Logger;

import app.spades.util.DeviceUtils;
import app.spades.util.PlayerPrefs;

public class SplashActivity extends Activity
{
    private ImageView logo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (DeviceUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        setContentView(R.layout.splash_activity);

        try
        {
            // The mediation provider is set on the SDK instance before initializeSdk is called.
            AppLovinSdk.getInstance(this).setMediationProvider("max");
            AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener()
            {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                {
                    SpadesApplication.logEvent("APPLOVIN", "onSdkInitialized");
                    try
                    {
                        // Runs only once initialisation completes; any failure here is printed and
                        // does not stop the splash.
                        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, SplashActivity.this);
                        AppLovinSdk.getInstance(SplashActivity.this).getSettings().setMuted(true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // A minimum fetch interval of 0 makes every launch fetch fresh values instead of
            // reusing cached ones.
            final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build();

            firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            Task<Boolean> task = firebaseRemoteConfig.fetchAndActivate();

            // A listener bound to an activity is removed when that activity stops. If the fetch is
            // slower than the two-second animation, the values may not be copied during this
            // launch.
            task.addOnSuccessListener(this, new OnSuccessListener<Boolean>()
            {
                @Override
                public void onSuccess(Boolean aBoolean)
                {
                    try
                    {
                        long adShowType = FirebaseRemoteConfig.getInstance().getLong("adShowType");
                        // Each long is converted to int through its decimal text. A value outside
                        // int range throws NumberFormatException, which skips this key and every
                        // later one.
                        PlayerPrefs.setAdShowType(SplashActivity.this, Integer.parseInt("" + adShowType));

                        long showAdmobNativeFirst = FirebaseRemoteConfig.getInstance().getLong("showAdmobNativeFirst");
                        PlayerPrefs.setShowAdmobNativeFirst(SplashActivity.this, Integer.parseInt("" + showAdmobNativeFirst));

                        long awardAdShowType = FirebaseRemoteConfig.getInstance().getLong("awardAdShowType");
                        PlayerPrefs.setAwardAdShowType(SplashActivity.this, Integer.parseInt("" + awardAdShowType));

                        long showSpadesDownloadButton = FirebaseRemoteConfig.getInstance().getLong("showSpadesDownloadButton");
                        PlayerPrefs.setShowSpadesDownloadButton(SplashActivity.this, Integer.parseInt("" + showSpadesDownloadButton));

                        long showRewardedVideoButton = FirebaseRemoteConfig.getInstance().getLong("showRewardedVideoButton");
                        PlayerPrefs.setShowRewardedVideoButton(SplashActivity.this, Integer.parseInt("" + showRewardedVideoButton));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        logo = findViewById(R.id.splashImg);
        // Starting fully transparent at zero scale makes the animation below grow the logo from
        // nothing to full size.
        logo.setAlpha(0.f);
        logo.setScaleX(0.0f);
        logo.setScaleY(0.0f);

        logo.animate()
            .alpha(1)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .setDuration(2000)
            .setInterpolator(new DecelerateInterpolator())
            .setListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // The counter is read, increased by one and stored again each time this end
                    // callback runs.
                    int startCount = PlayerPrefs.getAppStartCount(SplashActivity.this);
                    startCount++;
                    PlayerPrefs.setAppStartCount(SplashActivity.this, startCount);

                    // If the activity is already finishing, for example after Back was pressed
                    // during the animation, the menu is not opened.
                    if (!isFinishing())
                    {
                        Intent intent = new Intent(SplashActivity.this, GameMenuActivity.class);
                        startLoggedActivity(SplashActivity.this, intent);
                        SplashActivity.this.finish();
                    }
                }

                @Override public void onAnimationCancel(Animator animation) {}
            });
    }

    // Logs the call for SafeDK before starting the activity
    private static void startLoggedActivity(Activity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // As in the settings fragment, the log line is written even when the intent is null and
        // nothing is started.
        if (intent == null)
            return;
        activity.startActivity(intent);
    }
}
