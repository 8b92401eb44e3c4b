/*
 * Grants the main activity's ad-free reward when the user earns a reward from an AdMob rewarded or
 * rewarded interstitial ad; the reward item itself is not read.
 */
package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {
    public final MainActivity activity;

    public RewardEarnedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        activity.grantAdFreeReward();
    }
}
