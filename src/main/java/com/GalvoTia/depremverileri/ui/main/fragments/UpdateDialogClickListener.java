package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.DialogInterface;

import config.AppConfig;
import config.AppPreferences;
import update.UpdateDownloadTask;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final KandilliListFragment owner;

    public UpdateDialogClickListener(KandilliListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Either download the update APK directly or open the store listing
        if (AppConfig.config.directUpdate) {
            new UpdateDownloadTask(owner.context).execute(com.google.android.gms.internal.ads.f_2.b(new StringBuilder().append(AppConfig.config.protocol).append("://").append(AppConfig.config.host).append(".com/update/"), AppConfig.config.fileName, ".apk"));
        } else {
            String defaultValue = owner.context.getPackageName();
            KandilliListFragment.openUrl(owner, "market://details?id=" + AppPreferences.prefs.getString("UPDATEPACKAGENAME", defaultValue));
        }
    }
}
