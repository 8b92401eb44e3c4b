package com.GalvoTia.defaults.browser;

import android.view.View;

final public class PageNavigationClickListener implements View.OnClickListener {
    public final BActivity activity;

    public PageNavigationClickListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu closes whether or not an item is selected.
        ListItem selItem = activity.currentSite;
        // only load when an item is selected
        if (selItem != null) {
            activity.webView.loadUrl(selItem.url);
        }
        BActivity.collapseFabs(activity);
        activity.movableFab.startAnimation(activity.fadeAnim);
        activity.fabMenuOpen = false;
    }
}
