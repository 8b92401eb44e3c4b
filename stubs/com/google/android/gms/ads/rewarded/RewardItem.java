/*
 * Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK), which no
 * registry here serves. The reward the rewarded ad stand-ins hand to OnUserEarnedRewardListener
 * (amount 1, type "reward"); the app only uses it as a parameter type.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
