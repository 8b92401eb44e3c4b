package app.listeners;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads.AdLoadError;
import remoteconfig.ActivityCallback;
import rewarded.RewardedAdLoadHandler;
import rewarded.RewardedVideoAd;

public final class RewardedAdLoadCallback extends RewardedAdLoadHandler {
    public final MainActivity activity;

    public RewardedAdLoadCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onAdFailedToLoad(AdLoadError loadAdError) {
        // Fall back to the AppLovin rewarded ad
        activity.admobRewardedAd = null;
        // isLoadingAd and the loading dialog stay set. The AppLovin listener or its fallback
        // clears them when that load ends.
        activity.rewardedAd = MaxRewardedAd.getInstance(activity.getString(R.string.applovin_rewarded), activity);
        activity.rewardedAd.setListener(new MaxRewardedListener(activity));
        activity.rewardedAd.loadAd();
    }

    @Override
    public final void onAdLoaded(Object o) {
        RewardedVideoAd rewardedAd = (RewardedVideoAd) o;
        activity.admobRewardedAd = rewardedAd;
        // The loading flag and dialog are cleared before the ad is shown.
        activity.isLoadingAd = false;
        MainActivity.dismissDialog(activity);

        // Guards against the loaded object being null. Nothing is shown then, but the loading
        // state is already cleared.
        if (activity.admobRewardedAd != null) {
            activity.admobRewardedAd.show(activity, new ActivityCallback(activity, 5));
        }
    }
}
