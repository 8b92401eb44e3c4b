/*
 * Reacts to AdMob banner results for its owner fragment. A successful load makes the fragment's
 * admobBanner view visible, and a failed load may call the fragment's loadApplovinBanner(false) as
 * a fallback.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class StatsAdLoadListener extends AdListener {
    public final ChileQuakeFragment owner;

    /**
     * When false, a failed load ends here with no fallback call.
     */
    public final boolean retryOnFailure;

    public StatsAdLoadListener(ChileQuakeFragment owner, boolean retryOnFailure) {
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
            owner.loadApplovinBanner(false);
        }
    }
}
