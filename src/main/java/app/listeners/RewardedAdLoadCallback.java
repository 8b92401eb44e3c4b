/*
 * Handles the result of an AdMob rewarded ad load. On success it stores the ad, clears the loading
 * flag, dismisses the loading dialog and shows the ad with a RewardEarnedListener. On failure it
 * drops the stored ad and switches to an AppLovin MAX rewarded ad, whose events go to
 * MaxRewardedListener.
 */
package app.listeners;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.applovin.mediation.ads.MaxRewardedAd;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

public final class RewardedAdLoadCallback extends com.google.android.gms.ads.rewarded.RewardedAdLoadCallback {
    public final MainActivity activity;

    public RewardedAdLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        // Fall back to the AppLovin rewarded ad
        activity.admobRewardedAd = null;
        // The loading flag and dialog stay up here; MaxRewardedListener, or the interstitial
        // callback after it, clears them.
        activity.rewardedAd = MaxRewardedAd.getInstance(activity.getString(R.string.applovin_rewarded), activity);
        activity.rewardedAd.setListener(new MaxRewardedListener(activity));
        activity.rewardedAd.loadAd();
    }

    @Override
    public final void onAdLoaded(RewardedAd o) {
        RewardedAd rewardedAd = (RewardedAd) o;
        activity.admobRewardedAd = rewardedAd;
        activity.isLoadingAd = false;
        MainActivity.dismissDialog(activity);

        if (activity.admobRewardedAd != null) {
            activity.admobRewardedAd.show(activity, new RewardEarnedListener(activity));
        }
    }
}
