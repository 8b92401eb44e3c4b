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
        // Ends the time in which a second back press closes the screen.
        this.activity.backPressedOnce = false;
    }
}
