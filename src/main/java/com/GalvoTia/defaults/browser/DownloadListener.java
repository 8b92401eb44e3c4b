package com.GalvoTia.defaults.browser;

import com.google.android.gms.tasks.OnSuccessListener;

import config.Prefs;

/**
 * The sites file has been downloaded: keeps its remote time under "B_web", then message 2 closes
 * the wait dialog and shows the new lists.
 */
public final class DownloadListener implements OnSuccessListener
{
    public final StorageUpdateListener owner;

    public DownloadListener(StorageUpdateListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object taskSnapshot)
    {
        Prefs.editor.putLong("B_web", owner.activity.lastCheckTime);
        Prefs.editor.apply();
        owner.handler.sendEmptyMessage(2);
    }
}
