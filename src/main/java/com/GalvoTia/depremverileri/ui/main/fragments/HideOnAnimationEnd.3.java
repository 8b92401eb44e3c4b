/*
 * Animation listener that sets its view to GONE when the animation finishes, so a view that has
 * slid out no longer takes layout space; start and repeat events are ignored.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEnd implements Animation.AnimationListener{
    public final View view;
    public HideOnAnimationEnd(View view) {
        this.view = view;
    }
    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
