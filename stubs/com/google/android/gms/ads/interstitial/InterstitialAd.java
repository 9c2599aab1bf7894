// Stand-in for Google Mobile Ads (AdMob): the interstitial ad type (the app only declares fields of it).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
