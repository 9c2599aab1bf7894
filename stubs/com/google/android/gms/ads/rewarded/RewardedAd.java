// Stand-in for Google Mobile Ads (AdMob): rewarded ads load no real ad ("No fill") unless a test made a stand-in ad available.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static boolean testAdAvailable;
    private static int testRewardAmount = 1;
    private final int rewardAmount;
    private FullScreenContentCallback callback;

    private RewardedAd(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        boolean available = testAdAvailable;
        int amount = testRewardAmount;
        post(() -> {
            if (available) loadCallback.onAdLoaded(new RewardedAd(amount));
            else loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    // The stand-in ad is "watched" to the end at once.
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // The activity is ignored and nothing is drawn: all three calls run together in one
        // main-thread task, not as the user watches and closes the ad.
        post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(new RewardItem(rewardAmount));
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }

    // Test hooks: whether later loads get an ad, and the reward it grants (1 unless set).
    public static void setTestAdAvailable(boolean available) {
        testAdAvailable = available;
    }

    public static void setTestRewardAmount(int amount) {
        testRewardAmount = amount;
    }
}
