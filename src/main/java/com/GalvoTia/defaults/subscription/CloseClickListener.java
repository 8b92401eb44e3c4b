/*
 * Finishes the bound SubscriptionFragment when the view it is attached to is clicked.
 */
package com.GalvoTia.defaults.subscription;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final SubscriptionFragment fragment;

    public CloseClickListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.finish();
    }
}
