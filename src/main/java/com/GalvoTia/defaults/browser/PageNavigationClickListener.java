package com.GalvoTia.defaults.browser;

import android.view.View;

final public class PageNavigationClickListener implements View.OnClickListener {
    public final BActivity activity;

    public PageNavigationClickListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The banner is hidden whether or not an item is selected.
        ListItem selItem = activity.selectedItem;
        // only load when an item is selected
        if (selItem != null) {
            activity.webView.loadUrl(selItem.url);
        }
        // bannerVisible is cleared after the animation starts, so it reads false from here on.
        BActivity.hideBanner(activity);
        activity.bannerView.startAnimation(activity.slideAnimation);
        activity.bannerVisible = false;
    }
}
