/*
 * Smaato banner listener whose five callbacks all have empty bodies, so attaching it makes banner
 * events change nothing.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public final class SilentBannerListenerB implements BannerView.EventListener {

    @Override
    public final void onAdLoaded(BannerView bannerView) {

    }

    /**
     * A failed load is not retried and no other network is asked.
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
