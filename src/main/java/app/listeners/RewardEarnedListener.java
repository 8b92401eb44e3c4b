package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import ads.AdRewardListener;
import rewarded.EarnedReward;

/**
 * Reward callback for the rewarded interstitial. It makes the same grant as the other rewarded
 * paths.
 */
public final class RewardEarnedListener implements AdRewardListener {
    public final MainActivity activity;

    public RewardEarnedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onUserEarnedReward(EarnedReward rewardItem) {
        activity.grantAdFreeReward();
    }
}
