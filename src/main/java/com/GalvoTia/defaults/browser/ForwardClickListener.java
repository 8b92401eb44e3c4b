/*
 * Forward button of the floating menu. When the web view has forward history, it shows a toast and
 * goes one page ahead. In every case it collapses the menu, fades the main button and marks the
 * menu closed.
 */
package com.GalvoTia.defaults.browser;

import android.view.View;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;

public final class ForwardClickListener implements View.OnClickListener
{
    public final BActivity activity;

    public ForwardClickListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (activity.webView.canGoForward())
        {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.push_forward_news), Toast.LENGTH_SHORT).show();
            activity.webView.goBackOrForward(1);
        }
        BActivity.collapseFabs(activity);
        activity.movableFab.startAnimation(activity.fadeAnim);
        activity.fabMenuOpen = false;
    }
}
