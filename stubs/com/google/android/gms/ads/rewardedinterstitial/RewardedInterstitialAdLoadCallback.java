/*
 * Stand-in for
 * com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback (Google
 * Mobile Ads SDK), which no registry here serves. Subclassed by the app;
 * RewardedInterstitialAd.load calls its onAdLoaded(RewardedInterstitialAd).
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
