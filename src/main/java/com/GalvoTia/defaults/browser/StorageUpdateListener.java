package com.GalvoTia.defaults.browser;

import android.os.Handler;

import com.google.android.gms.tasks.OnSuccessListener;

import config.Prefs;

/**
 * Starts downloading the sites file only when the remote time differs from the one stored under
 * "B_web", or when the local file is missing.
 */
public final class StorageUpdateListener implements OnSuccessListener
{
    public final BActivity activity;
    public final Handler   handler;

    public StorageUpdateListener(BActivity activity, BActivity.UiHandler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object taskSnapshot)
    {
        activity.remoteUpdatedTime = ((com.google.firebase.storage.i_2) taskSnapshot).a();

        // Nothing to download when the cached file is already up to date
        if(Prefs.preferences.getLong("B_web", 0)== activity.remoteUpdatedTime
                && activity.sitesFile.exists()) return;

        // Message 1 is sent before the download starts.
        handler.sendEmptyMessage(1);
        com.google.firebase.storage.q_2 task = activity.storageRef.b(activity.sitesFile);
        task.b.a(null, null, new DownloadListener(this));
        task.a(new RequestTracker(this));
    }
}
