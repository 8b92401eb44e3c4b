package com.GalvoTia.defaults.browser;

public final class HideLoadingRunnable implements Runnable
{
    public final BActivity activity;

    public HideLoadingRunnable(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Clears the activity's loading flag when the runnable runs.
        this.activity.loading = false;
    }
}
