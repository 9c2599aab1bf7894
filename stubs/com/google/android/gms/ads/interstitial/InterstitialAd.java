// Stand-in for Google Mobile Ads (AdMob): interstitial ads load no real ad ("No fill") unless a test made a stand-in ad available.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    private static boolean testAdAvailable;
    private static int testShowCount;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        boolean available = testAdAvailable;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (available) {
                loadCallback.onAdLoaded(new InterstitialAd() {
                    @Override
                    public void show(Activity activity) {
                        // Unlike the real ad, showing opens nothing and fires no full-screen
                        // callbacks; it only counts the show.
                        testShowCount++;
                    }
                });
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }

    public abstract void show(Activity activity);

    // Test hooks: whether later loads get an ad; how many stand-in ads have been shown.
    public static void setTestAdAvailable(boolean available) {
        testAdAvailable = available;
    }

    public static int getTestShowCount() {
        return testShowCount;
    }
}
