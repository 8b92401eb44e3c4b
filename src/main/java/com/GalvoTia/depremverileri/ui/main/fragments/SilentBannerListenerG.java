/*
 * Smaato BannerView.EventListener whose every callback is empty, so load, failure, expiry,
 * impression and click events change nothing.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

// Smaato
public final class SilentBannerListenerG implements BannerView.EventListener {

    @Override
    public final void onAdLoaded(final BannerView bannerView)  {

    }

    /**
     * A failed load triggers no fallback to another network.
     */
    @Override
    public final void onAdFailedToLoad(final BannerView bannerView, final BannerError bannerError) {

    }

    /**
     * An expired ad is not reloaded from this callback.
     */
    @Override
    public final void onAdTTLExpired(final BannerView bannerView) {

    }

    @Override
    public final void onAdImpression(final BannerView bannerView) {

    }

    @Override
    public final void onAdClicked(final BannerView bannerView) {

    }
}
