package com.GalvoTia.defaults.browser;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Opens the five extra buttons around the menu button, or closes them all.
 */
public final class FabToggleListener implements View.OnClickListener
{
    public final BActivity activity;

    public FabToggleListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (!activity.fabMenuOpen)
        {
            activity.fabLeft.setVisibility(View.VISIBLE);
            activity.fabUp.setVisibility(View.VISIBLE);
            activity.fabTop.setVisibility(View.VISIBLE);
            activity.fabUpLeft.setVisibility(View.VISIBLE);
            activity.fabTopLeft.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) activity.fabLeft.getLayoutParams();
            // Margins grow by a share of the button's own size, e.g. a 56 px wide button gains 67
            // px (56 × 1.20 = 67.2, cut to 67). They are added, not set, so closing has to take
            // the same amounts off again.
            layoutParams1.rightMargin += (int) (activity.fabLeft.getWidth() * 1.20);
            // A factor of 0.0 leaves this margin unchanged.
            layoutParams1.bottomMargin += (int) (activity.fabLeft.getHeight() * 0.0);

            activity.fabLeft.setLayoutParams(layoutParams1);
            activity.fabLeft.startAnimation(activity.showFabLeft);
            activity.fabLeft.setClickable(true);
            activity.fabLeft.setEnabled(true);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) activity.fabUp.getLayoutParams();
            layoutParams2.rightMargin += (int) (activity.fabUp.getWidth() * 0.0);
            layoutParams2.bottomMargin += (int) (activity.fabUp.getHeight() * 1.20);

            activity.fabUp.setLayoutParams(layoutParams2);
            activity.fabUp.startAnimation(activity.showFabUp);
            activity.fabUp.setClickable(true);
            activity.fabUp.setEnabled(true);

            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) activity.fabTop.getLayoutParams();
            layoutParams3.rightMargin += (int) (activity.fabTop.getWidth() * 0.0);
            // 2.5 heights places this button above fabUp at 1.20, e.g. 140 px against 67 px for a
            // 56 px high button.
            layoutParams3.bottomMargin += (int) (activity.fabTop.getHeight() * 2.5);

            activity.fabTop.setLayoutParams(layoutParams3);
            activity.fabTop.startAnimation(activity.showFabTop);
            activity.fabTop.setClickable(true);
            activity.fabTop.setEnabled(true);

            FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) activity.fabUpLeft.getLayoutParams();
            layoutParams4.rightMargin += (int) (activity.fabUpLeft.getWidth() * 1.20);
            layoutParams4.bottomMargin += (int) (activity.fabUpLeft.getHeight() * 1.20);

            activity.fabUpLeft.setLayoutParams(layoutParams4);
            activity.fabUpLeft.startAnimation(activity.showFabUpLeft);
            activity.fabUpLeft.setClickable(true);
            activity.fabUpLeft.setEnabled(true);

            FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) activity.fabTopLeft.getLayoutParams();
            layoutParams5.rightMargin += (int) (activity.fabTopLeft.getWidth() * 1.20);
            layoutParams5.bottomMargin += (int) (activity.fabTopLeft.getHeight() * 2.5);

            activity.fabTopLeft.setLayoutParams(layoutParams5);
            activity.fabTopLeft.startAnimation(activity.showFabTopLeft);
            activity.fabTopLeft.setClickable(true);
            activity.fabTopLeft.setEnabled(true);

            // Full opacity while the menu is open.
            activity.fabMenu.setAlpha(1);
            activity.fabMenuOpen = true;
        }
        else
        {
            // Closing collapses the extra buttons and turns the menu button back.
            BActivity.collapseFabs(activity);

            activity.fabMenu.startAnimation(activity.rotateFabMenuBack);

            activity.fabMenuOpen = false;
        }
    }
}
