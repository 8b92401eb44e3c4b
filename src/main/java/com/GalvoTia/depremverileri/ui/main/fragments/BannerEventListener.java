/*
 * Smaato banner event listener whose callbacks all have empty bodies, so no banner event changes
 * any state.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

// Smaato

public final class BannerEventListener implements BannerView.EventListener {

    @Override
    public final void onAdLoaded(BannerView bannerView) {

    }

    /**
     * A failed Smaato load is ignored. No other network is tried and nothing is hidden.
     */
    @Override
    public final void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {

    }

    @Override
    public final void onAdTTLExpired(BannerView bannerView) {

    }

    @Override
    public final void onAdImpression(BannerView bannerView) {

    }

    @Override
    public final void onAdClicked(BannerView bannerView) {

    }
}
