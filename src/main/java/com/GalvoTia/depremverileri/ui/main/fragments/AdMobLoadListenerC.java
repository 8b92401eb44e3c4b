/*
 * Handles BannerAdFragment's AdMob banner. A successful load shows adMobBanner. A failure, when
 * retryOnFailure is true, asks the fragment for an AppLovin banner.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdMobLoadListenerC extends AdListener {

    public AdMobLoadListenerC(
            final BannerAdFragment host, final boolean retryOnFailure
    ) {
        this.host = host;
        this.retryOnFailure = retryOnFailure;
    }

    public final BannerAdFragment host;
    public final boolean retryOnFailure;

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        if (retryOnFailure) {
            // Passes false to the AppLovin load. AppLovin listeners return to AdMob only when
            // their retry flag is true.
            host.loadAppLovinBanner(false);
        }
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        host.adMobBanner.setVisibility(View.VISIBLE);
    }
}
