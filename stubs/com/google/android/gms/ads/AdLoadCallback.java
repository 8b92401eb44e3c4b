/*
 * Stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads SDK), which no
 * registry here serves: the base of the per-format load callbacks the app subclasses
 * (interstitial, rewarded, rewarded interstitial, app open). Both callbacks do nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
