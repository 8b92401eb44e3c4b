/*
 * Hides the fragment's terms text and shows the given button; ShowPanelClickListener does the
 * reverse, so the two swap visibility.
 */
package com.GalvoTia.defaults.subscription;

import android.view.View;
import android.widget.Button;

public final class HidePanelClickListener implements View.OnClickListener {
    public final SubscriptionFragment fragment;
    public final Button button;

    public HidePanelClickListener(SubscriptionFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        fragment.termsText.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
    }
}
