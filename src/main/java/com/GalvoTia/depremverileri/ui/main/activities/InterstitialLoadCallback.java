/*
 * Receives the result of an AdMob app-open ad load for MainActivity.AppOpenAdManager. On success
 * it stores the ad and its load time. On failure it can optionally hand over to an AppLovin load.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.content.Context;

import java.util.Date;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class InterstitialLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

    public final MainActivity.AppOpenAdManager host;
    public final boolean retryOnFailure;
    public final Context context;

    public InterstitialLoadCallback(MainActivity.AppOpenAdManager host, boolean retryOnFailure,
            Context context) {
        this.host = host;
        this.retryOnFailure = retryOnFailure;
        this.context = context;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        host.isLoading = false;

        if (retryOnFailure) {
            // Switches to AppLovin with the retry flag cleared, so that load is not asked to retry
            // in turn.
            host.loadApplovinAppOpenAd(context, false);
        }

    }

    @Override
    public final void onAdLoaded(AppOpenAd appOpenAd) {
        host.admobAppOpenAd = (AppOpenAd) appOpenAd;
        host.isLoading = false;
        // Load time in epoch milliseconds, kept on the shared manager.
        host.loadTime = (new Date()).getTime();
    }

}
