/*
 * Reload button of the floating menu: shows a toast unless the activity is finishing, reloads the
 * current page, then collapses the menu, fades the main button and marks the menu closed.
 */
package com.GalvoTia.defaults.browser;

import android.view.View;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;

import es.dmoral.toasty.Toasty;

public final class ReloadClickListener implements View.OnClickListener
{
    public final BActivity activity;

    public ReloadClickListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (!activity.isFinishing())
        {
            Toasty.info(activity.getApplicationContext(), activity.getString(R.string.sayfa_yeniden_yukleniyor_news)
                    , Toast.LENGTH_SHORT).show();
        }
        // Stopping first cancels any load still in progress before the reload starts.
        activity.webView.stopLoading();
        activity.webView.reload();
        BActivity.collapseFabs(activity);
        activity.movableFab.startAnimation(activity.fadeAnim);
        activity.fabMenuOpen = false;
    }
}
