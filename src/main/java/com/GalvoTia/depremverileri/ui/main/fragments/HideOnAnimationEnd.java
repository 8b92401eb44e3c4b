/*
 * Animation listener that sets its view to GONE when the animation ends, so a view slid out by
 * slideOutView stops taking up layout space.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEnd implements Animation.AnimationListener {
    private final View view;

    public HideOnAnimationEnd(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {}
    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
