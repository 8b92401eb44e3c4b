/*
 * Receives a loaded Google native ad for one OtherAppsAdapter row, shows it in that row's
 * container and caches it by position. If an ad is already cached for the position, the
 * just-loaded ad is destroyed and the cached one is shown instead, so a row keeps its first ad.
 */
package app.quake.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdLoadedHandler implements NativeAd.OnNativeAdLoadedListener {

    public final OtherAppsAdapter adapter;
    public final LinearLayout container;
    public final int position;

    public NativeAdLoadedHandler(OtherAppsAdapter a, LinearLayout c, int p) {
        adapter = a; container = c; position = p;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        OtherAppsAdapter hold = adapter;
        int id = R.layout.ad_unified;
        // Inflates with the adapter's context, so that context must be set before a load
        // completes.
        LayoutInflater inflater = (LayoutInflater) hold.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NativeAdView adView = (NativeAdView) inflater.inflate(id, null);
        NativeAd loadedAd = nativeAd;
        OtherAppsAdapter.NativeAdHolder cached = hold.nativeAds.get(position);
        if (cached != null && cached.ad != null) {
            loadedAd.destroy();
            loadedAd = cached.ad;
        }
        hold.populateNativeAd(loadedAd, adView);
        LinearLayout container2 = container;
        container2.removeAllViews();
        container2.addView(adView);
        container2.setVisibility(View.VISIBLE);
        OtherAppsAdapter.NativeAdHolder holder = new OtherAppsAdapter.NativeAdHolder();
        holder.ad = loadedAd;
        holder.layoutType = 0;
        // put replaces any earlier holder, so a layoutType set by the hide listener goes back to
        // 0.
        hold.nativeAds.put(position, holder);
    }
}
