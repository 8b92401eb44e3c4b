/*
 * Makes the Settings screen's banner view visible once an ad has loaded into it.
 */
package listeners;

import android.view.View;

import com.GalvoTia.defaults.settings.Settings;
import com.google.android.gms.ads.AdListener;

/**
 * Settings' AdMob banner: shown once it has loaded.
 */
public final class AdLoadListener extends AdListener {
    public final Settings settings;
    /** Settings makes only kind 0. */
    public final int kind;

    public AdLoadListener(Settings settings, int kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The banner field may be null, so visibility changes only when the view exists.
        if (settings.admob_banner_view != null) {
            settings.admob_banner_view.setVisibility(View.VISIBLE);
        }
    }
}
