/*
 * Listens to an AppLovin MAX rewarded ad on behalf of the main activity. An earned reward calls
 * the activity's ad-free grant. A completed load clears the loading flag, dismisses the loading
 * dialog and shows the ad if it is ready. A load failure falls back to requesting a rewarded
 * interstitial, whose result goes to InterstitialLoadCallback. The hide, display, click and
 * display-failure events are ignored.
 */
package app.listeners;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

public final class MaxRewardedListener implements MaxRewardedAdListener {
    public final MainActivity activity;

    public MaxRewardedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        activity.grantAdFreeReward();
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {

    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        activity.isLoadingAd = false;
        MainActivity.dismissDialog(activity);

        // showAd runs only when the ad reports ready; otherwise the load ends with nothing shown.
        if (activity.rewardedAd.isReady()) {
            activity.rewardedAd.showAd();
        }
    }

    @Override
    public final void onAdLoadFailed(String s, MaxError maxError) {
        // Fall back to the rewarded interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // The fallback keeps the loading flag set and the dialog up until InterstitialLoadCallback
        // clears them.
        RewardedInterstitialAd.load(activity.context, activity.getString(R.string.rewarded_interstitial), adRequest, new InterstitialLoadCallback(activity));
    }
}
