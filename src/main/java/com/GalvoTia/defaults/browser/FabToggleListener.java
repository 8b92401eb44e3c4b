/*
 * Toggles the floating action menu. When the menu is closed, it shows five buttons and moves each
 * outward by adding multiples of its own width and height to its right and bottom margins. It then
 * plays each button's show animation, enables the button and makes the main button fully opaque.
 * When the menu is open, it calls BActivity.collapseFabs, fades the main button and clears
 * fabMenuOpen, as the back, forward, reload and drawer buttons also do after their action.
 */
package com.GalvoTia.defaults.browser;

import android.view.View;
import android.widget.FrameLayout;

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
        // Margins are increased rather than set, so each opening adds to whatever margins the
        // buttons hold at that moment.
        if (!activity.fabMenuOpen)
        {
            activity.fab1.setVisibility(View.VISIBLE);
            activity.fab3.setVisibility(View.VISIBLE);
            activity.fab4.setVisibility(View.VISIBLE);
            activity.fab7.setVisibility(View.VISIBLE);
            activity.fab8.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) activity.fab1.getLayoutParams();
            // fab1 moves left by 1.2 widths, e.g. 67 px for a 56 px wide button; the 0.0 factor
            // leaves its vertical place unchanged.
            layoutParams1.rightMargin += (int) (activity.fab1.getWidth() * 1.20);
            layoutParams1.bottomMargin += (int) (activity.fab1.getHeight() * 0.0);

            activity.fab1.setLayoutParams(layoutParams1);
            activity.fab1.startAnimation(activity.fab1ShowAnim);
            activity.fab1.setClickable(true);
            activity.fab1.setEnabled(true);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) activity.fab3.getLayoutParams();
            layoutParams2.rightMargin += (int) (activity.fab3.getWidth() * 0.0);
            // fab3 moves up by 1.2 heights only.
            layoutParams2.bottomMargin += (int) (activity.fab3.getHeight() * 1.20);

            activity.fab3.setLayoutParams(layoutParams2);
            activity.fab3.startAnimation(activity.fab3ShowAnim);
            activity.fab3.setClickable(true);
            activity.fab3.setEnabled(true);

            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) activity.fab4.getLayoutParams();
            layoutParams3.rightMargin += (int) (activity.fab4.getWidth() * 0.0);
            // 2.5 heights places this button above fab3 at 1.20, e.g. 140 px against 67 px for a
            // 56 px high button.
            layoutParams3.bottomMargin += (int) (activity.fab4.getHeight() * 2.5);

            activity.fab4.setLayoutParams(layoutParams3);
            activity.fab4.startAnimation(activity.fab4ShowAnim);
            activity.fab4.setClickable(true);
            activity.fab4.setEnabled(true);

            FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) activity.fab7.getLayoutParams();
            layoutParams4.rightMargin += (int) (activity.fab7.getWidth() * 1.20);
            // fab7 moves both left and up by 1.2 sizes, on the diagonal between fab1 and fab3.
            layoutParams4.bottomMargin += (int) (activity.fab7.getHeight() * 1.20);

            activity.fab7.setLayoutParams(layoutParams4);
            activity.fab7.startAnimation(activity.fab7ShowAnim);
            activity.fab7.setClickable(true);
            activity.fab7.setEnabled(true);

            FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) activity.fab8.getLayoutParams();
            layoutParams5.rightMargin += (int) (activity.fab8.getWidth() * 1.20);
            // fab8 moves 1.2 widths left and 2.5 heights up, which puts it at fab4's height when
            // the buttons are the same size.
            layoutParams5.bottomMargin += (int) (activity.fab8.getHeight() * 2.5);

            activity.fab8.setLayoutParams(layoutParams5);
            activity.fab8.startAnimation(activity.fab8ShowAnim);
            activity.fab8.setClickable(true);
            activity.fab8.setEnabled(true);

            activity.movableFab.setAlpha(1);
            activity.fabMenuOpen = true;
        }
        else
        {
            BActivity.collapseFabs(activity);

            activity.movableFab.startAnimation(activity.fadeAnim);

            activity.fabMenuOpen = false;
        }
    }
}
