/*
 * Sets its view to GONE when the animation ends, so the view stops taking layout space after
 * sliding away; start and repeat do nothing.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

public final class HideAnimationListener implements Animation.AnimationListener {

    public final View view;

    public HideAnimationListener(final View view) {
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
        // no-op
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
        // no-op
    }
}
