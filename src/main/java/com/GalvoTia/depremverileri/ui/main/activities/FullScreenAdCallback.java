package com.GalvoTia.depremverileri.ui.main.activities;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Resets the host after its AdMob app-open ad is dismissed or fails to show, then starts the next
 * load.
 */
public final class FullScreenAdCallback extends FullScreenContentCallback {
    public final MainActivity.AppOpenAdManager host;
    public final Activity activity;

    public FullScreenAdCallback(MainActivity.AppOpenAdManager host, EmptyAdToken emptyAdToken, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        host.admobAppOpenAd = null; // Set ad reference to null so you don't show the ad a second time.
        host.isShowing = false;

        // Attempt to load the next ad.
        host.loadAdmobAppOpenAd(activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        host.admobAppOpenAd = null;
        // Same reset as dismissal, so a failed show does not leave isShowing true.
        host.isShowing = false;

        // Attempt to load the next ad.
        host.loadAdmobAppOpenAd(activity);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
    }
}
