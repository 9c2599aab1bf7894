// Stand-in for the AppLovin SDK: the configuration handed to the init listener (type only).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {}
}
