/*
 * Acts on a click in the owner fragment's update dialog, whatever the button index, using
 * AppConfig.server to pick a route. Both routes draw on the fragment: its context feeds
 * UpdateDownloadTask and the package-name default, and KandilliListFragment.openUrl opens the
 * market link.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.DialogInterface;

import config.AppConfig;
import config.Prefs;
import common.UpdateDownloadTask;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final KandilliListFragment owner;

    public UpdateDialogClickListener(KandilliListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Either download the update APK directly or open the store listing
        if (AppConfig.server.directUpdate) {
            new UpdateDownloadTask(owner.context).execute(new StringBuilder().append(AppConfig.server.scheme).append("://").append(AppConfig.server.host).append(".com/update/").append(AppConfig.server.updateFileName).append(".apk").toString());
        } else {
            // The package stored under UPDATEPACKAGENAME in Prefs takes precedence; the app's own
            // package name is used only when that key is missing.
            String defaultValue = owner.context.getPackageName();
            KandilliListFragment.openUrl(owner, "market://details?id=" + Prefs.preferences.getString("UPDATEPACKAGENAME", defaultValue));
        }
    }
}
