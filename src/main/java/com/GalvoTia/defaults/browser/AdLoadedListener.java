/*
 * Ad listener that makes a banner visible once its ad has loaded; the kind code picks which
 * activity's view to show.
 */
package com.GalvoTia.defaults.browser;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import base.BaseActivity;

import com.GalvoTia.depremverileri.ui.main.notification.WorldINDIANotificationActivity;

public final class AdLoadedListener extends AdListener
{
    public final int kind;

    public final BaseActivity owner;

    public AdLoadedListener(BaseActivity owner, int kind)
    {
        this.kind =  kind;

        this.owner = owner;
    }

    @Override
    public final void onAdLoaded()
    {
        // Kind 0 treats the owner as BActivity and any other value as
        // WorldINDIANotificationActivity, so an owner of the other type fails the cast.
        switch (kind)
        {
            case 0:
                super.onAdLoaded();

                ((BActivity) owner).adMobView.setVisibility(View.VISIBLE);
                break;
            default:
                super.onAdLoaded();

                ((WorldINDIANotificationActivity) owner).adView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
