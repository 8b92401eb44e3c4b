package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.animation.Animation;

/**
 * Runs an action when its animation ends, such as sliding the last-update label out once its
 * slide-in has finished.
 */
public final class OnAnimationEnd implements Animation.AnimationListener {
    private final Runnable action;

    public OnAnimationEnd(Runnable action) {
        this.action = action;
    }

    @Override
    public void onAnimationStart(Animation animation) {}
    @Override
    public void onAnimationEnd(Animation animation) {
        action.run();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
