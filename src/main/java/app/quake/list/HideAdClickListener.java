/*
 * Hides a native ad when its hide control is clicked. Each entry in the owner's adCache whose
 * nativeAd is this exact ad object, compared by reference, gets status 8. The ad view is then set
 * to 8, which is View.GONE, so it no longer takes space.
 */
package app.quake.list;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class HideAdClickListener implements View.OnClickListener {
    public final NativeAdView adView;
    public final SearchResultAdapter owner;
    public final NativeAd admobAd;

    public HideAdClickListener(SearchResultAdapter owner, final NativeAd admobAd, final NativeAdView adView) {
        this.owner = owner;
        this.admobAd = admobAd;
        this.adView = adView;
    }

    @Override
    public final void onClick(final View view) {
        for (final SearchResultAdapter.NativeAdEntry entry : owner.adCache.values()) {
            if (entry.nativeAd == this.admobAd) {
                entry.status = 8;
                this.adView.setVisibility(8);
            }
        }
    }
}
