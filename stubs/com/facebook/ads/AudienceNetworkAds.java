// Stand-in for Facebook Audience Network: initialization (there is no ad network here, so nothing to start).
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {}

    public static void initialize(Context context) {
    }
}
