package com.GalvoTia.defaults.subscription;

import android.view.View;

public final
class AdViewListener extends x5.d_2 {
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
