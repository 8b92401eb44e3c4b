package com.GalvoTia.defaults.browser;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import base.BaseActivity;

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
        // kind 0 means owner is a BActivity. Any other value is the India notification screen,
        // whose line (its adView made visible) comes back when that screen is in the build.
        switch (kind)
        {
            case 0:
                super.onAdLoaded();

                ((BActivity) owner).adMobView.setVisibility(View.VISIBLE);
                break;
            default:
                super.onAdLoaded();
                break;
        }
    }
}
