/*
 * BannerView event listener whose five callbacks all have empty bodies, so a load, a load failure,
 * an impression, expiry of the ad's time to live and a click each change nothing in the app.
 */
package app.listeners2;

import androidx.annotation.NonNull;

import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

public final class SilentBannerListenerD implements BannerView.EventListener {
    @Override
    public final void onAdLoaded(@NonNull BannerView bannerView) {
    }

    @Override
    public final void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
    }

    @Override
    public final void onAdImpression(@NonNull BannerView bannerView) {
    }

    @Override
    public final void onAdTTLExpired(@NonNull BannerView bannerView) {
    }

    @Override
    public final void onAdClicked(@NonNull BannerView bannerView) {
    }
}
