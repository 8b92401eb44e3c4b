package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

public final class FilterAdLoadListener extends x5.d_2 {
    public final WorldEarthquakeFragment3 owner;

    public final boolean retryOnFailure;

    public FilterAdLoadListener(WorldEarthquakeFragment3 owner, boolean retryOnFailure) {
        this.owner = owner;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        owner.adMobView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(@androidx.annotation.NonNull x5.m_2 error) {
        super.onAdFailedToLoad(error);
        if (retryOnFailure) {
            owner.loadAppLovinBanner(false);
        }
    }
}
