package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;

import com.GalvoTia.depremverileri.ui.main.activities.OtherApplicationsActivity;

/**
 * Ad listener for the "other applications" screen — only cares
 * about the load event so it can make the ad view visible.
 */
public final class OtherAppsAdListener extends AdListener {

    public final OtherApplicationsActivity activity;

    public OtherAppsAdListener(@NonNull OtherApplicationsActivity activity) {
        this.activity = activity;
    }

    /**
     * The ad view is made visible only once an ad has loaded. The base class handler still runs
     * first.
     */
    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        activity.adMobView.setVisibility(View.VISIBLE);
    }
}
