/*
 * Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK), which no registry
 * here serves. The app only uses it as the parameter type of the onAdFailedToLoad callbacks; the
 * stand-in loads never fail, so nothing creates one in this build.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
