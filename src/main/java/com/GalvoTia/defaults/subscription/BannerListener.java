/*
 * Receives Smaato banner events for the banner that loadAds creates. Every callback is empty, so a
 * load, failure, impression, click or expiry leaves the banner and the screen unchanged.
 */
package com.GalvoTia.defaults.subscription;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public final class BannerListener implements BannerView.EventListener {
    @Override
    public void onAdLoaded(BannerView bannerView) {

    }

    @Override
    public void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) {

    }

    @Override
    public void onAdImpression(BannerView bannerView) {

    }

    @Override
    public void onAdClicked(BannerView bannerView) {

    }

    @Override
    public void onAdTTLExpired(BannerView bannerView) {

    }
}
