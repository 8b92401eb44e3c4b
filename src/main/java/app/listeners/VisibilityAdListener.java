/*
 * Reveals a banner ad view once its ad loads. Kind 0 treats the target as a BrowserActivity, and
 * every other kind treats it as a MapActivity, so a target of the wrong type throws
 * ClassCastException. The base listener's onAdLoaded runs before the view is made visible.
 */
package app.listeners;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;

import com.google.android.gms.ads.AdListener;
import base.BaseActivity;

public final class VisibilityAdListener extends AdListener {
    public final BaseActivity target;
    public final int kind;

    public VisibilityAdListener(BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAdLoaded() {
        switch (this.kind) {
            case 0:
                super.onAdLoaded();
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                browserActivity.admobView.setVisibility(View.VISIBLE);
                break;
            default:
                super.onAdLoaded();
                MapActivity mapActivity = (MapActivity) this.target;
                mapActivity.admobView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
