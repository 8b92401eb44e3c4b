/*
 * AdMob listener tied to one notification activity: once a banner ad loads, the base handler runs
 * first and then the activity's banner view is made visible; other ad events keep the inherited
 * behaviour.
 */
package app.listeners2;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.notification.WorldUSANotificationActivity;
import com.google.android.gms.ads.AdListener;

public final class UsaAdLoadListener extends AdListener {

    public final WorldUSANotificationActivity activity;

    public UsaAdLoadListener(WorldUSANotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        activity.admobBanner.setVisibility(View.VISIBLE);
    }
}
