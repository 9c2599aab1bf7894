// Stand-in for Google Mobile Ads (AdMob): a native ad's media (type only).
package com.google.android.gms.ads;

public interface MediaContent {
}
