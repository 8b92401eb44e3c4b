/*
 * Banner event listener whose handlers all do nothing, for use where load, failure, expiry,
 * impression and click events need no reaction.
 */
package com.GalvoTia.defaults.browser;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public final class EmptyBannerListener implements BannerView.EventListener
{
    @Override
    public final void onAdLoaded(BannerView bannerView) { }

    @Override
    public final void onAdFailedToLoad(BannerView bannerView, BannerError bannerError) { }

    @Override
    public final void onAdTTLExpired(BannerView bannerView) { }

    @Override
    public final void onAdImpression(BannerView bannerView) { }

    @Override
    public final void onAdClicked(BannerView bannerView) { }
}
