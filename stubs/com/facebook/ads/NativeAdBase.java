// Stand-in for Facebook Audience Network: a native ad's texts. No ad is loaded here, so they are empty unless a test subclass supplies them.
package com.facebook.ads;

public abstract class NativeAdBase {
    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }
}
