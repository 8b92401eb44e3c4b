/*
 * Second banner event listener whose five callbacks all have empty bodies, so every banner event
 * passed to it is accepted and ignored.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

/** No-op banner listener (second variant). */
public final class SilentBannerListenerTwo implements BannerView.EventListener {
    @Override public final void onAdLoaded(@NonNull BannerView bannerView) {}
    /**
     * A failed banner load is neither logged nor retried here.
     */
    @Override public final void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError e) {}
    @Override public final void onAdTTLExpired(@NonNull BannerView bannerView) {}
    @Override public final void onAdImpression(@NonNull BannerView bannerView) {}
    @Override public final void onAdClicked(@NonNull BannerView bannerView) {}
}
