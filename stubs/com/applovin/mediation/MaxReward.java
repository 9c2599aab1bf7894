// Stand-in for AppLovin MAX: the reward of a rewarded ad (the app grants its own fixed amount, so it carries nothing here).
package com.applovin.mediation;

public class MaxReward {
}
