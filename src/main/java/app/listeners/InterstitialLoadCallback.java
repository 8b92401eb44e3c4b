/*
 * Receives the result of loading a rewarded interstitial ad for the main activity. Both outcomes
 * clear the activity's loading flag and dismiss its loading dialog. A failure also drops any
 * stored ad and shows a short toast. A success stores the ad and shows it at once, with the reward
 * handled by a RewardEarnedListener.
 */
package app.listeners;

import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public final class InterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final MainActivity activity;

    public InterstitialLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.rewardedInterstitialAd = null;
        activity.isLoadingAd = false;
        MainActivity.dismissDialog(activity);

        // The toast is skipped when the activity has no context.
        if (activity.context != null) {
            Toast.makeText(activity.context, R.string.odul_reklamlari_suan_aktif_degil, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onAdLoaded(RewardedInterstitialAd o) {
        RewardedInterstitialAd interstitialAd = (RewardedInterstitialAd) o;
        activity.rewardedInterstitialAd = interstitialAd;
        activity.isLoadingAd = false;
        MainActivity.dismissDialog(activity);

        if (activity.rewardedInterstitialAd != null) {
            activity.rewardedInterstitialAd.show(activity, new RewardEarnedListener(activity));
        }
    }
}
