package app.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Interstitial ad listener:
 *
 * <ul>
 *   <li>onAdDisplayFailed → reload the interstitial (no msg).</li>
 *   <li>onAdHidden → null out the stored ad.</li>
 *   <li>onAdLoadFailed → if retryOnFailure is true, kick off the
 *       AdMob interstitial load as a fallback.</li>
 *   <li>onAdLoaded → if AdMob interstitial isn&#39;t null, show it
 *       and clear; otherwise, if MAX interstitial is ready,
 *       show it.</li>
 * </ul>
 */
public final class InterstitialAdListener implements MaxAdListener {

    public final MainActivity activity;
    public final boolean retryOnFailure;

    public InterstitialAdListener(@NonNull MainActivity activity, boolean retryOnFailure) {
        this.activity = activity;
        this.retryOnFailure = retryOnFailure;
    }

    /**
     * A pending AdMob interstitial takes precedence over the MAX ad that just loaded.
     */
    @Override public final void onAdLoaded(@NonNull MaxAd ad) {
        if (activity.adMobInterstitial != null) {
            activity.adMobInterstitial.show(activity);
            activity.adMobInterstitial = null;
        } else if (activity.interstitialAd != null && activity.interstitialAd.isReady()) {
            activity.interstitialAd.showAd();
        }
    }

    @Override public final void onAdDisplayed(@NonNull MaxAd ad) {}

    /**
     * After it is hidden the reference is dropped, so a later show needs a new MAX instance to be
     * created and loaded.
     */
    @Override public final void onAdHidden(@NonNull MaxAd ad) {
        activity.interstitialAd = null;
    }

    @Override public final void onAdClicked(@NonNull MaxAd ad) {}

    /**
     * With `retryOnFailure` set, AdMob is tried once. Its callback gets false, so a second failure
     * ends the chain.
     */
    @Override public final void onAdLoadFailed(@Nullable String adUnitId, @Nullable MaxError e) {
        if (retryOnFailure) {
            AdRequest request = new AdRequest.Builder().build();
            InterstitialAd.load(activity, activity.getString(R.string.interstital_ad_unit_id),
                    request, new InterstitialLoadCallback2(activity, false));
        }
    }

    /**
     * A failed display triggers a new load on the same MAX instance; the ad is shown through
     * `onAdLoaded`.
     */
    @Override public final void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError e) {
        activity.interstitialAd.loadAd();
    }
}
