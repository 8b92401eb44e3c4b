/*
 * Handles AdMob banner results for the owner fragment. A successful load makes the fragment's
 * admobBanner view visible, and a failed load may call the fragment's loadApplovinAd(false) so
 * that a different banner can be tried.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class HistoryAdLoadListener extends AdListener {
    public final WorldEarthquakeFragment4 owner;

    /**
     * Fixed at construction; false means a failure ends here without any fallback call.
     */
    public final boolean retryOnFailure;

    public HistoryAdLoadListener(WorldEarthquakeFragment4 owner, boolean retryOnFailure) {
        this.owner = owner;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        owner.admobBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError error) {
        super.onAdFailedToLoad(error);
        if (retryOnFailure) {
            owner.loadApplovinAd(false);
        }
    }
}
