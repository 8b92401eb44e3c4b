package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

public final class HistoryAdLoadListener extends x5.d_2 {
    public final QuakeFragment owner;

    public final boolean retryOnFailure;

    public HistoryAdLoadListener(QuakeFragment owner, boolean retryOnFailure) {
        this.owner = owner;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        owner.admobBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(@androidx.annotation.NonNull x5.m_2 error) {
        super.onAdFailedToLoad(error);
        if (retryOnFailure) {
            owner.loadApplovinAd(false);
        }
    }
}
