/*
 * AdMob listener tied to one notification activity: once a banner ad loads, the base handler runs
 * first and then the activity's ad view is made visible; other ad events keep the inherited
 * behaviour.
 */
package app.listeners2;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.notification.WorldSSNNotificationActivity;
import com.google.android.gms.ads.AdListener;

public final class SsnAdLoadListener extends AdListener {

    public final WorldSSNNotificationActivity activity;

    public SsnAdLoadListener(WorldSSNNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        activity.adMobView.setVisibility(View.VISIBLE);
    }
}
