/*
 * Holds process-wide state for the app. On create it starts ad, analytics and Firebase services,
 * applies the saved language, records a device id, measures the screen and publishes itself
 * through getInstance. Other code reads the Analytics tracker and display metrics through static
 * fields set here, so these are null until onCreate has run. Scores are kept in two cached
 * objects, one for signed-in and one for guest play. PlayerPrefs.isLoggedIn picks between them on
 * each call; they are loaded lazily from JSON in PlayerPrefs and written back whenever setScores
 * gets a non-null value.
 */
package com.quaratix.spades;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.quaratix.spades.base.BusProvider;
import com.quaratix.spades.model.Scores;
import com.quaratix.spades.online.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;
import java.util.Locale;

import app.spades.util.PlayerPrefs;
import app.spades.util.SettingsPrefs;

public class SpadesApplication extends Application
{
    /**
     * Assigned in onCreate, so getInstance returns null before that.
     */
    private static SpadesApplication instance;
    /**
     * True when the default display is narrower than 350 dp; set once in onCreate.
     */
    public static boolean smallScreen;
    public static DisplayMetrics displayMetrics;
    public String androidId;
    private static Tracker tracker;

    private int screenWidth;
    private int screenHeight;
    private Scores signedInScores;
    private Scores guestScores;

    /**
     * Reset to 0 in onCreate; its other values are not assigned here.
     */
    public int sessionState = 0;

    private void initAnalytics()
    {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);

        // The tracker is configured from an XML resource, with the analytics logger set to verbose
        // output.
        tracker = googleAnalytics.newTracker(R.xml.analitics);
        googleAnalytics.getLogger().setLogLevel(com.google.android.gms.analytics.Logger.LogLevel.VERBOSE);
    }

    /**
     * Compares the default display's width and height in pixels: equal gives square, a smaller
     * width gives portrait (e.g. 1080×1920), anything else gives landscape.
     */
    private int getOrientation()
    {
        WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));

        int orientation;
        Display display = wm.getDefaultDisplay();

        // Get the screen width and height in pixels
        if (display.getWidth() == display.getHeight())
        {
            orientation = Configuration.ORIENTATION_SQUARE;
        }
        else
        {
            if (display.getWidth() < display.getHeight())
            {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
            else
            {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    public static SpadesApplication getInstance()
    {
        return instance;
    }
    public static Tracker getTracker()
    {
        return tracker;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        // Installs multidex through both the AndroidX class and the older support-library class
        // before any other setup runs.
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    public static void logEvent(String eventName, String paramsJson)
    {
    }

    public static void logWarning(String eventName, String paramsJson)
    {
    }

    public int getVersionCode()
    {
        int result = 0;
        try
        {
            // If the package lookup fails, the method returns 0.
            result = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // version code stays 0
        }
        return result;
    }

    public int getScreenHeight()
    {
        // Zero marks "not yet measured", so the first call measures the screen.
        if (screenHeight == 0)
            updateScreenSize();

        return screenHeight;
    }

    public Scores getScores()
    {
        // The login state is checked on every call, so signing in or out switches which cached
        // object is returned without clearing either one.
        if (PlayerPrefs.isLoggedIn(this))
        {
            if (signedInScores == null)
            {
                try
                {
                    Gson gson = new Gson();
                    // Gson returns null for a null or empty string and throws JsonSyntaxException
                    // on bad JSON. Both cases fall through to a fresh Scores, so this method never
                    // returns null.
                    signedInScores = gson.fromJson(PlayerPrefs.getSignedInScores(this), Scores.class);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }

                if (signedInScores == null)
                    signedInScores = new Scores();
            }
            // The cached object is returned itself, so changes made by callers are stored only
            // when setScores is called.
            return signedInScores;
        }
        else
        {
            if (guestScores == null)
            {
                try
                {
                    Gson gson = new Gson();
                    guestScores = gson.fromJson(PlayerPrefs.getGuestScores(this), Scores.class);
                }
                catch (JsonSyntaxException e)
                {
                    e.printStackTrace();
                }

                if (guestScores == null)
                    guestScores = new Scores();
            }
            return guestScores;
        }
    }

    public int getScreenWidth()
    {
        if(screenWidth == 0)
            updateScreenSize();

        return screenWidth;
    }

    public void setScores(Scores scores)
    {
        if (PlayerPrefs.isLoggedIn(this))
        {
            // A null argument clears the cache without writing, so the next getScores reloads from
            // the stored JSON.
            signedInScores = scores;
            if (signedInScores != null)
            {
                Gson gson = new Gson();
                PlayerPrefs.setSignedInScores(this, gson.toJson(signedInScores));
            }
        }
        else
        {
            guestScores = scores;
            if (guestScores != null)
            {
                Gson gson = new Gson();
                PlayerPrefs.setGuestScores(this, gson.toJson(guestScores));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        updateScreenSize();
    }

    private void updateScreenSize()
    {
        WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));

        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();

        display.getSize(screenSize);

        // Sizes are kept in portrait terms: in any non-portrait orientation x and y are swapped. A
        // 1920×1080 landscape display gives width 1080 and height 1920.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT)
        {
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
        }
        else
        {
            screenWidth = screenSize.y;
            screenHeight = screenSize.x;
        }
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    @Override
    public void onCreate()
    {
        Logger.d("SafeDK|SafeDK: App> Lcom/quaratix/spades/SpadesApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();

        sessionState = 0;
        try
        {

            AudienceNetworkAds.initialize(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        //Change locale

        Locale locale = new Locale(SettingsPrefs.getLanguageCode(this));
        // The locale built from the saved language code becomes the JVM default and is pushed into
        // the base context's resources, so later string lookups use that language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        try
        {
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        catch (Exception ex)
        {
            // If ANDROID_ID cannot be read, the current time in milliseconds is used instead, so
            // the id then differs on every launch.
            androidId = "" + System.currentTimeMillis();
        }

        BusProvider.init();

        // Set before the screen is measured and analytics start, so getInstance works for code
        // called from here on.
        instance = this;

        updateScreenSize();

        WindowManager wm = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));

        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Width in dp is pixels divided by density: 1080 px at 3.0 gives 360 dp (not small), while
        // 480 px at 1.5 gives 320 dp (small).
        float widthDp = displayMetrics.widthPixels/displayMetrics.density;
        if(widthDp >= 350)
            smallScreen = false;
        else
            smallScreen = true;

        initAnalytics();

        try
        {
            AudienceNetworkAds.initialize(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            List<FirebaseApp> firebaseApps = FirebaseApp.getApps(this);

            // Persistence is enabled only when a FirebaseApp exists; Firebase requires
            // setPersistenceEnabled before any other use of the database instance.
            if (!firebaseApps.isEmpty())
            {
                FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                firebaseDatabase.setPersistenceEnabled(true);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    private boolean paused = false;
}
