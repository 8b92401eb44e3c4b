/*
 * Handles AppLovin MAX banner events for WorldUsaFragment. A load shows applovinView. A load
 * failure, if retryOnFailure is true, asks the fragment for an AdMob banner. Display, click, hide,
 * expand and collapse callbacks have no effect.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public final class AppLovinBannerListenerD implements MaxAdViewAdListener {

    public final WorldUsaFragment host;
    public final boolean retryOnFailure;

    public AppLovinBannerListenerD(final WorldUsaFragment host, final boolean retryOnFailure) {
        this.host = host;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final void onAdLoaded(final MaxAd ad) {
        host.applovinView.setVisibility(View.VISIBLE);
    }

    // Banner Ad Listeners
    @Override
    public final void onAdLoadFailed(final String adUnitId, final MaxError error) {
        if (retryOnFailure) {
            // Passes false to the AdMob load. AdMob listeners return to AppLovin only when their
            // flag is true, so the two networks do not keep alternating.
            host.loadAdMobBanner(false);
        }
    }

    @Override
    public final void onAdDisplayed(final MaxAd ad) {
    }

    @Override
    public final void onAdHidden(final MaxAd ad) {
    }

    @Override
    public final void onAdClicked(final MaxAd ad) {

    }

    @Override
    public final void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

    }

    @Override
    public final void onAdExpanded(final MaxAd ad) {

    }

    @Override
    public final void onAdCollapsed(final MaxAd ad) {

    }
}
