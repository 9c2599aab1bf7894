// Stand-in for AppLovin MAX: rewarded ads (one per ad unit) load no real ad ("No fill") unless a test made a stand-in ad available.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private static boolean testAdAvailable;
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The flag is read when loadAd is called, and the outcome comes later on the main looper.
        // The real SDK fetches an ad from its networks instead.
        boolean available = testAdAvailable;
        post(() -> {
            ready = available;
            if (listener == null) return;
            if (available) listener.onAdLoaded(new MaxAd(adUnitId));
            else listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
        });
    }

    public boolean isReady() {
        return ready;
    }

    // The stand-in ad is "watched" to the end at once.
    public void showAd() {
        if (!ready) return;
        ready = false;
        MaxAd ad = new MaxAd(adUnitId);
        post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(ad);
            listener.onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        instances.remove(adUnitId);
        listener = null;
        ready = false;
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    // Test hook: whether later loads get an ad.
    public static void setTestAdAvailable(boolean available) {
        testAdAvailable = available;
    }
}
