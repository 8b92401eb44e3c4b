/*
 * Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK), which no registry here
 * serves. Only what the app uses: the BANNER constant and the anchored adaptive size for a width
 * in dp. The size is kept by the banner stand-in but never drawn (the banner stays empty).
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
