/*
 * Animation listener that sets the given view to GONE when the animation ends, so a view slid out
 * by slideOutView stops taking layout space.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnEndListener implements Animation.AnimationListener {
    private final View me;

    public HideOnEndListener(View v) {
        me = v;
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        me.setVisibility(View.GONE);
    }
}
