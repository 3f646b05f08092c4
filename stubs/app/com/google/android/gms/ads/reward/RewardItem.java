// Stand-in for AdMob's reward (ad service, not rebuilt).
package com.google.android.gms.ads.reward;

/**
 * Lacks AdMob's getType and getAmount.
 */
public interface RewardItem {
}
