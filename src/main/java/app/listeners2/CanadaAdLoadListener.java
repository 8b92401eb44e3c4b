package app.listeners2;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.notification.WorldCANADANotificationActivity;
import ads.BannerAdListener;

public final class CanadaAdLoadListener extends BannerAdListener {

    public final WorldCANADANotificationActivity activity;

    public CanadaAdLoadListener(WorldCANADANotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        // Base handling runs first; the banner is shown only after an ad has loaded.
        super.onAdLoaded();
        activity.admobBanner.setVisibility(View.VISIBLE);
    }
}
