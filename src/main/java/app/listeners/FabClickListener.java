/*
 * Handles a tap on the floating action button: it logs a "fab_menu_click" event, then opens a
 * bottom popup menu whose selections go to the main activity's menu item listener.
 */
package app.listeners;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import bottommenu.BottomMenu;

public final class FabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FabClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(final View view) {
        activity.logEvent(null, "fab_menu_click");
        BottomMenu.PopupDialog diyalog = new BottomMenu.PopupDialog(activity, new MainActivity.MenuItemSelectListener(activity));
        diyalog.show();
    }
}
