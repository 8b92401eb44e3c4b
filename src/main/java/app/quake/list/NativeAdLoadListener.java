/*
 * AdMob load callback for one SearchResultAdapter row. It inflates ad_unified through the owner's
 * context and fills it with the owner's populateAdView. If an ad is already cached for that
 * position, it destroys the new one and shows the cached one. The view goes into the given
 * container, and a fresh entry is stored in the owner's adCache. Owner, container and position are
 * fixed at construction, so one listener serves one request.
 */
package app.quake.list;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.GalvoTia.depremverileri.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public final class NativeAdLoadListener implements NativeAd.OnNativeAdLoadedListener
{
  public final SearchResultAdapter owner;
  public final LinearLayout container;
  public final int position;

  public NativeAdLoadListener(
      SearchResultAdapter paramSearchResultAdapter,
      LinearLayout paramLinearLayout,
      int paramInt)
  {
    this.owner = paramSearchResultAdapter;
    this.container = paramLinearLayout;
    this.position = paramInt;
  }

  @Override
  public final void onNativeAdLoaded(NativeAd paramNativeAd)
  {
    SearchResultAdapter localSearchResultAdapter = this.owner;
    LayoutInflater localLayoutInflater = (LayoutInflater)localSearchResultAdapter.context.getSystemService("layout_inflater");
    NativeAdView localNativeAdView = (NativeAdView)localLayoutInflater.inflate(R.layout.ad_unified, null);
    // The same object is both rendered and cached, so reference checks against the cached ad
    // find it.
    NativeAd loadedAd = paramNativeAd;
    SearchResultAdapter.NativeAdEntry cached = localSearchResultAdapter.adCache.get(this.position);
    if (cached != null && cached.nativeAd != null) {
      loadedAd.destroy();
      loadedAd = cached.nativeAd;
    }
    localSearchResultAdapter.populateAdView(loadedAd, localNativeAdView);
    LinearLayout localLinearLayout = this.container;
    localLinearLayout.removeAllViews();
    localLinearLayout.addView(localNativeAdView);
    // 0 is View.VISIBLE.
    localLinearLayout.setVisibility(0);
    SearchResultAdapter.NativeAdEntry localNativeAdEntry = new SearchResultAdapter.NativeAdEntry();
    localNativeAdEntry.nativeAd = loadedAd;
    // Status 0 marks the entry as one to draw; this put replaces any earlier entry for the row.
    localNativeAdEntry.status = 0;
    localSearchResultAdapter.adCache.put(this.position, localNativeAdEntry);
  }
}
