/*
 * Opens the navigation drawer, then collapses the floating menu, fades the main button and marks
 * the menu closed.
 */
package com.GalvoTia.defaults.browser;

import android.view.View;

public final class StopClickListener implements View.OnClickListener
{
    public final BActivity activity;

    public StopClickListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.drawerLayout.open();

        BActivity.collapseFabs(activity);

        activity.movableFab.startAnimation(activity.fadeAnim);

        activity.fabMenuOpen = false;
    }
}
