/*
 * Receives Smaato banner events and ignores every one. All five callbacks (load, load failure,
 * time-to-live expiry, impression and click) have empty bodies, so registering it adds no behavior
 * and a failed Smaato load starts no fallback.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public final class SettingsSmaatoListener implements BannerView.EventListener {
    @Override
    public void onAdLoaded(@androidx.annotation.NonNull BannerView view) {

    }

    @Override
    public void onAdFailedToLoad(@androidx.annotation.NonNull BannerView view, @androidx.annotation.NonNull BannerError error) {

    }

    @Override
    public void onAdTTLExpired(@androidx.annotation.NonNull BannerView view) {

    }

    @Override
    public void onAdImpression(@androidx.annotation.NonNull BannerView view) {

    }

    @Override
    public void onAdClicked(@androidx.annotation.NonNull BannerView view) {

    }
}
