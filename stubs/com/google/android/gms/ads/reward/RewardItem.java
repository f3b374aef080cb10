/*
 * Stand-in for the Google Mobile Ads SDK's RewardItem (the ad service is not here).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
