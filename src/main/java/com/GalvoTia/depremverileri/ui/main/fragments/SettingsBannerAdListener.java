/*
 * Receives AppLovin MAX banner callbacks for its owner fragment and acts on only two of the eight.
 * A load makes the fragment's applovinBanner view visible, and a load failure may call the
 * fragment's loadAdmobBanner(false). Display, display failure, hide, click, expand and collapse
 * events are ignored.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public final class SettingsBannerAdListener implements MaxAdViewAdListener {
    public final WorldCanadaFragment owner;

    /**
     * Set once at construction; false makes a load failure call nothing.
     */
    public final boolean retryOnFailure;

    public SettingsBannerAdListener(WorldCanadaFragment owner, boolean retryOnFailure) {
        this.owner = owner;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        owner.applovinBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (retryOnFailure) {
            owner.loadAdmobBanner(false);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }
}
