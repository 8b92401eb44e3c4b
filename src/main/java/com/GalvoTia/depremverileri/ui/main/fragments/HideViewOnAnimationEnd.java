/*
 * Animation listener that sets the view it was given to GONE when the animation ends, so a
 * slide-out leaves the view hidden rather than only moved; start and repeat do nothing.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

class HideViewOnAnimationEnd implements Animation.AnimationListener {
    private final View view;
    HideViewOnAnimationEnd(View pA) {
        view = pA;
    }
    public void onAnimationEnd(Animation param1Animation) {
        view.setVisibility(View.GONE);
    }
    public void onAnimationRepeat(Animation param1Animation) {}
    public void onAnimationStart(Animation param1Animation) {}
}
