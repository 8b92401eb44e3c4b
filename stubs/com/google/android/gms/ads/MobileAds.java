/*
 * Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK), which no registry
 * here serves. Only the member the app calls: initialize(Context) does nothing, since the ad
 * stand-ins need no set-up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
