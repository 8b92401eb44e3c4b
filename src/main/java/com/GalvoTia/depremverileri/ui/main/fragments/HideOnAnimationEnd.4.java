/*
 * Animation listener that sets its view to GONE when the animation ends and ignores start and
 * repeat. slideOutAndHide uses it so the slid-out label leaves the layout.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEnd implements Animation.AnimationListener {
    public final View view;
    public HideOnAnimationEnd(View v) { view = v; }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
