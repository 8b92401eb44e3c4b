/*
 * Handles the result of an AdMob interstitial load for the main activity. A loaded ad is stored on
 * the activity, shown at once and then cleared. A failed load, when retryOnFailure is set, builds
 * a MAX interstitial, attaches an InterstitialAdListener with retrying turned off, and loads it.
 * That listener falls back to this class again with retrying off, so at most one switch in each
 * direction happens and the two networks cannot bounce failures back and forth.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * AdMob interstitial load callback. Shows the loaded ad, or a ready
 * MAX interstitial; on failure, when {@code retryOnFailure} is set,
 * loads a MAX interstitial instead.
 */
public final class InterstitialLoadCallback2 extends InterstitialAdLoadCallback {

    public final MainActivity activity;
    public final boolean retryOnFailure;

    public InterstitialLoadCallback2(@NonNull MainActivity activity, boolean retryOnFailure) {
        this.activity = activity;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        if (retryOnFailure) {
            // Replaces whatever MAX interstitial the activity held before; the ad unit id comes
            // from the interstitial_applovin string resource.
            activity.interstitialAd = new MaxInterstitialAd(
                    activity.getString(R.string.interstitial_applovin), activity);
            activity.interstitialAd.setListener(new InterstitialAdListener(activity, false));
            activity.interstitialAd.loadAd();
        }
    }

    @Override
    public final void onAdLoaded(@NonNull InterstitialAd ad) {
        activity.adMobInterstitial = ad;
        if (activity.adMobInterstitial != null) {
            // Clearing the field right after showing keeps the same AdMob ad object from being
            // shown a second time from the activity.
            activity.adMobInterstitial.show(activity);
            activity.adMobInterstitial = null;
        } else if (activity.interstitialAd != null && activity.interstitialAd.isReady()) {
            activity.interstitialAd.showAd();
        }
    }
}
