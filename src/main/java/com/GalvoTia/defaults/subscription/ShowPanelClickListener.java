/*
 * Shows the fragment's terms text and hides the given button, which undoes what
 * HidePanelClickListener does.
 */
package com.GalvoTia.defaults.subscription;

import android.view.View;
import android.widget.Button;

public final class ShowPanelClickListener implements View.OnClickListener {
    public final SubscriptionFragment fragment;
    public final Button button;

    public ShowPanelClickListener(SubscriptionFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        fragment.termsText.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }
}
