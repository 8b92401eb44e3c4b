/*
 * Callback for the popup bottom menu. It inflates the menu's options, and on a selection it shows
 * a toast and may record whether popups are allowed for the current site.
 */
package com.GalvoTia.defaults.browser;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.GalvoTia.depremverileri.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import bottommenu.BottomMenu;

/**
 * Stores the user's popup choice per site URL in popupOverrides, which onCreateWindow reads.
 */
public final class BottomMenuListener implements BottomMenu.MenuCallback
{
    public final BActivity activity;

    public BottomMenuListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemSelected(MenuItem item)
    {
        HashMap<String, Boolean> isEnable = activity.popupOverrides;

        // Disable stores false and enable stores true under currentSite.url, so a later choice for
        // the same site replaces the earlier one. The blocked option only shows a toast and leaves
        // the map as it was; any other item id does nothing. currentSite must be non-null for the
        // first two cases.
        switch (item.getItemId())
        {
            case R.id.action_disable:
                Toasty.normal(activity.activityRef, activity.getString(R.string.popup_disabled)).show();

                isEnable.put(activity.currentSite.url, false);
                break;
            case R.id.action_enable:
                Toasty.warning(activity.activityRef, activity.getString(R.string.popup_enabled)).show();

                isEnable.put(activity.currentSite.url, true);
                break;
            case R.id.action_disable_blocked:
                Toasty.normal(activity.activityRef, activity.getString(R.string.popup_enabled_blocked)).show();
                break;
        }
    }

    @Override
    public final void onCreateMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.option_bottom_webview, menu);
    }
}
