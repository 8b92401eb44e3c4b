package app.listeners2;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.notification.AFADNotificationActivity;
import ads.BannerAdListener;

public final class AfadAdLoadListener extends BannerAdListener {

    public final AFADNotificationActivity activity;

    public AfadAdLoadListener(AFADNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        // Base handling runs first; the banner is shown only after an ad has loaded.
        super.onAdLoaded();
        activity.admobBannerView.setVisibility(View.VISIBLE);
    }
}
