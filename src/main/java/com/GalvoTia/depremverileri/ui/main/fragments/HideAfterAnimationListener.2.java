package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Sets the view GONE when its animation ends. slideOutView relies on this because setFillAfter only
 * keeps the drawn offset.
 */
public final class HideAfterAnimationListener implements Animation.AnimationListener {
    public final View view;

    public HideAfterAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Hide the view once the animation has finished
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
