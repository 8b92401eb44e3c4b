/*
 * Handles AdMob banner results for the owner fragment. On success it makes the fragment's
 * admobBanner view visible; on failure it may call the fragment's loadAppLovinBanner(false) so
 * another banner can be tried.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class SettingsAdLoadListener extends AdListener {
    public final WorldCanadaFragment owner;

    /**
     * Fixed at construction; false means a load failure stops here without calling the fragment.
     */
    public final boolean retryOnFailure;

    public SettingsAdLoadListener(WorldCanadaFragment owner, boolean retryOnFailure) {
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
            owner.loadAppLovinBanner(false);
        }
    }
}
