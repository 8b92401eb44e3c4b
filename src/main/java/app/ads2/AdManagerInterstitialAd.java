/*
 * Abstract interstitial ad type whose static load rejects a null context, ad unit id, request or
 * callback, and which declares abstract accessors for an app event listener typed as
 * RequestTracker.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;

import app.interstitial.InterstitialAd2;

public abstract class AdManagerInterstitialAd extends InterstitialAd2 {
    public static void load(Context context, String adUnitId, AdManagerAdRequest adManagerAdRequest, LoadCallback loadCallback) {
        // Preconditions.checkNotNull throws NullPointerException with the given message, so the
        // checks run in argument order and the first null one is reported.
        Preconditions.checkNotNull(context, "Context cannot be null.");
        Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.");
        Preconditions.checkNotNull(adManagerAdRequest, "AdManagerAdRequest cannot be null.");
        Preconditions.checkNotNull(loadCallback, "LoadCallback cannot be null.");
        throw null;
    }
    public abstract RequestTracker getAppEventListener();
    public abstract void setAppEventListener(RequestTracker appEventListener);
}
