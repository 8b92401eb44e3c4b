/*
 * Hides a native ad's view on tap and sets layoutType to 8 on each OtherAppsAdapter holder whose
 * ad is this same NativeAd object.
 */
package app.quake.list;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collection;

public final class AdHideClickListener implements View.OnClickListener {

    public final OtherAppsAdapter adapter;
    public final NativeAd ad;
    public final NativeAdView view;

    public AdHideClickListener(OtherAppsAdapter a, NativeAd b, NativeAdView v){
        adapter = a;
        ad = b;
        view = v;
    }

    @Override
    public final void onClick(View v) {
        Collection<OtherAppsAdapter.NativeAdHolder> hold = adapter.nativeAds.values();
        for (OtherAppsAdapter.NativeAdHolder val : hold) {
            // Comparison is by reference: if no holder holds this exact ad, nothing changes and
            // the view stays shown.
            if (val.ad == ad) {
                val.layoutType = 8;
                view.setVisibility(View.GONE);
            }
        }
    }
}
