/*
 * Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK), which
 * no registry here serves. The app subclasses it, so it has the public callbacks, each doing
 * nothing by default. The full-screen ad stand-ins call onAdShowedFullScreenContent and then
 * onAdDismissedFullScreenContent from show().
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
