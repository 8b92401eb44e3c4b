package com.GalvoTia.defaults.browser;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The sites file could not be downloaded: "B_web" stays as it was, so the next start tries again;
 * message 2 closes the wait dialog and shows the file kept from before, if any.
 */
public final class RequestTracker implements OnFailureListener
{
    public final StorageUpdateListener owner;

    public RequestTracker(StorageUpdateListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Exception e)
    {
        owner.handler.sendEmptyMessage(2);
    }
}
