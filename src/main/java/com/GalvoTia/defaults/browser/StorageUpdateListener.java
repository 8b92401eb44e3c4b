/*
 * Handles the metadata result for the remote site file and records its update time on the
 * activity. If that time matches the one stored under B_web and the local file exists, it stops
 * there. Otherwise it sends message 1 to the handler and starts downloading the file into
 * encryptedFile, with DownloadListener handling success and RequestTracker handling failure.
 */
package com.GalvoTia.defaults.browser;

import android.os.Handler;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageMetadata;

import config.Prefs;

public final class StorageUpdateListener implements OnSuccessListener
{
    public final BActivity activity;
    public final Handler   handler;

    public StorageUpdateListener(BActivity activity, Handler handler)
    {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(Object taskSnapshot)
    {
        activity.lastCheckTime = ((StorageMetadata) taskSnapshot).getUpdatedTimeMillis();

        // Nothing to download when the cached file is already up to date
        if(Prefs.preferences.getLong("B_web", 0)== activity.lastCheckTime
                && activity.encryptedFile.exists()) return;

        handler.sendEmptyMessage(1);
        FileDownloadTask task = activity.fileRef.getFile(activity.encryptedFile);
        task.addOnSuccessListener(new DownloadListener(this));
        task.addOnFailureListener(new RequestTracker(this));
    }
}
