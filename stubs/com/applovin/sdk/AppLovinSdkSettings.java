// Stand-in for the AppLovin SDK: SDK settings (kept only).
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    AppLovinSdkSettings() {}

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
