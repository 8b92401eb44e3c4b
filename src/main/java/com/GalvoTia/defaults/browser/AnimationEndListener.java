/*
 * When the tracked animation ends, sets the movable button to 40% opacity; start and repeat events
 * do nothing.
 */
package com.GalvoTia.defaults.browser;

import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener
{
    public final BActivity activity;

    public AnimationEndListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) { }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        activity.movableFab.setAlpha((float) 0.4);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { }
}
