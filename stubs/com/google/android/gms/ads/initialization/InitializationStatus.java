// Stand-in for Google Mobile Ads (AdMob): the result of initialization (nothing to report here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
