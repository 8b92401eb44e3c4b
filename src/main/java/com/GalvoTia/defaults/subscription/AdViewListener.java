/*
 * Shows the fragment's AdMob banner once its ad loads, by making the current adView visible. It
 * does nothing if clearAds has already nulled that field.
 */
package com.GalvoTia.defaults.subscription;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public final
class AdViewListener extends AdListener {
    public final SubscriptionFragment fragment;
    public AdViewListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        View view = fragment.adView;
        if(view != null)
            view.setVisibility(View.VISIBLE);
    }
}
