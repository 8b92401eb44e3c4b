/*
 * Reacts to an AppLovin MAX full-screen ad shown through MainActivity.AppOpenAdManager. When the
 * ad closes or cannot be displayed, it resets the shared manager state and requests an AdMob
 * app-open ad, so the next ad comes from AdMob.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public final class AppLovinInterstitialListener implements MaxAdListener {
    public final MainActivity.AppOpenAdManager host;
    public final Activity activity;

    public AppLovinInterstitialListener(MainActivity.AppOpenAdManager host, EmptyAdToken emptyAdToken, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    // MAX Ad Listener

    @Override
    public final void onAdLoaded(final MaxAd maxAd) {

    }

    @Override
    public final void onAdDisplayed(final MaxAd maxAd) {}

    @Override
    public final void onAdHidden(final MaxAd maxAd) {
        // Both the ad reference and isShowing are cleared together so the manager can show a new
        // ad. The AdMob load then fills the slot again.
        host.applovinAppOpenAd = null;
        host.isShowing = false;
        host.loadAdmobAppOpenAd(activity);

    }

    @Override
    public final void onAdClicked(final MaxAd maxAd) {}

    @Override
    public final void onAdLoadFailed(final String s, final MaxError maxError) {
    }

    @Override
    public final void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        host.applovinAppOpenAd = null;
        host.isShowing = false;
        host.loadAdmobAppOpenAd(activity);
    }

}
