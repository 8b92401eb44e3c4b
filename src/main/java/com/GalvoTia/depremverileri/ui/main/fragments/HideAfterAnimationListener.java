/*
 * Sets its target view to GONE once the animation ends, so a view that has slid out also stops
 * taking layout space. Start and repeat events are ignored.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class HideAfterAnimationListener implements Animation.AnimationListener {
    public final View target;

    public HideAfterAnimationListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        this.target.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
