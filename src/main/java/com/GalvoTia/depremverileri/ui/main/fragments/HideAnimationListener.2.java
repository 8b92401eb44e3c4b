/*
 * Listener that sets the given view to GONE once an animation ends; hideWithAnimation attaches it
 * so the slid-out view also stops taking layout space.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;

class HideAnimationListener implements Animation.AnimationListener
        {

public void onAnimationEnd(final Animation arg0) {
        // Hide view
        view.setVisibility(View.GONE);
        }


public void onAnimationRepeat(final Animation animation) {
        }

public void onAnimationStart(final Animation animation) {
        }

private final View view;
public HideAnimationListener(@NonNull final View view) {
        this.view = view;
        }

        }
