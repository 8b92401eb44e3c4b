/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK), which no registry
 * here serves. The app subclasses it (banner and native-ad listeners), so it has the public
 * callbacks, each doing nothing by default. AdView calls onAdLoaded() after a load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
