/*
 * AdMob listener tied to one notification activity: once a banner ad loads, the base handler runs
 * first and then the activity's banner view is made visible; other ad events keep the inherited
 * behaviour.
 */
package app.listeners2;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.notification.AFADNotificationActivity;
import com.google.android.gms.ads.AdListener;

public final class AfadAdLoadListener extends AdListener {

    public final AFADNotificationActivity activity;

    public AfadAdLoadListener(AFADNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        activity.admob_bannerview.setVisibility(View.VISIBLE);
    }
}
