/*
 * Builds one list row for each QuakeBulletin in quakes. Each row shows the magnitude in two
 * circular badges coloured by magnitude band, along with the depth, time and place, an options
 * menu, and a load-more button on the last row. Rows can also carry a native ad from AdMob or
 * AppLovin MAX. Loaded ads are cached by position in adSlots, so later binds redraw them without a
 * new request, and a failed load tries the other network once before hiding the container. The
 * static selectedPosition is written when a row's options button is tapped and is read by
 * QuakeMenuListener to find the quake the chosen action applies to.
 */
package app.quake.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.GalvoTia.depremverileri.CircularTextView;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeBulletin;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import es.dmoral.toasty.Toasty;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import config.AppConfig;
import config.Prefs;
import util.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class QuakeAdapter
  extends BaseAdapter
{
  /**
   * Shared by every adapter instance; holds the position of the row whose options menu was opened
   * last.
   */
  public static int selectedPosition;
  public Context context;
  /**
   * Maps a list position to its loaded ad. Entries are written only by the load callbacks, so a
   * position has none until its first load succeeds.
   */
  public HashMap<Integer, AdSlot> adSlots;
  /**
   * Only the keys matter here: getView gives a row an ad only if its position is a key, and
   * nothing in this class adds keys.
   */
  public HashMap<Integer, Boolean> adRequested;
  public ArrayList<QuakeBulletin> quakes;
  /**
   * Called with the last row's timestamp when that row's load-more button is tapped.
   */
  public paging.AdPager loadMoreListener;
  /**
   * Unboxed in getView once ads are allowed, so it must be set by then or the bind throws.
   */
  public Boolean nativeAdsEnabled;
  
  /**
   * Builds a fresh MAX ad view bound to the ad_native_applovin layout ids, using the application
   * context from AppConfig. It is called for every load and every redraw of a cached MAX ad,
   * because a view can sit in only one parent.
   */
  public static MaxNativeAdView buildMaxAdView()
  {
    MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_native_applovin).setTitleTextViewId(R.id.ad_headline).setBodyTextViewId(R.id.ad_body).setAdvertiserTextViewId(R.id.ad_advertiser).setIconImageViewId(R.id.ad_app_icon).setMediaContentViewGroupId(R.id.ad_media).setCallToActionButtonId(R.id.ad_call_to_action).build();
    return new MaxNativeAdView(binder, AppConfig.context);
  }
  
  /**
   * Requests one AdMob native ad for position and shows it in container when it arrives. With
   * fallbackToMax set, a failed load calls loadMaxNative with its own fallback off, so the chain
   * makes at most two requests. For example, if AdMob fails and then MAX fails, the container is
   * emptied and set GONE.
   */
  public final void loadAdmobNative(final LinearLayout container, final int position, final boolean fallbackToMax)
  {
    AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this.context, this.context.getString(R.string.native_ad_unit_id));
    adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
    {
      @Override
      public final void onNativeAdLoaded(NativeAd nativeAd)
      {
        QuakeAdapter.AdSlot cached = QuakeAdapter.this.adSlots.get(Integer.valueOf(position));
        // If a slot for this position already holds an AdMob ad, for example because a second load
        // started by a rebind finished later, the new ad is destroyed and the cached one is shown
        // instead.
        if ((cached != null) && (cached.admobAd != null)) {
          nativeAd.destroy();
          nativeAd = cached.admobAd;
        }
        LayoutInflater inflater = (LayoutInflater)QuakeAdapter.this.context.getSystemService("layout_inflater");
        NativeAdView nativeAdView = (NativeAdView)inflater.inflate(R.layout.ad_unified, null);
        QuakeAdapter.this.populateAdView(nativeAd, nativeAdView);
        container.removeAllViews();
        container.addView(nativeAdView);
        container.setVisibility(0);
        // A new slot replaces the old one, so visibility returns to VISIBLE (0) even if the user
        // had hidden this position's ad.
        QuakeAdapter.AdSlot slot = new AdSlot();
        slot.admobAd = nativeAd;
        slot.visibility = 0;
        QuakeAdapter.this.adSlots.put(Integer.valueOf(position), slot);
      }
    });
    // Video ads start muted.
    VideoOptions.Builder optionsBuilder = new VideoOptions.Builder().setStartMuted(true);
    NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(optionsBuilder.build()).build();
    adLoaderBuilder.withNativeAdOptions(options);
    adLoaderBuilder.withAdListener(new AdListener()
    {
      @Override
      public final void onAdFailedToLoad(LoadAdError error)
      {
        if (fallbackToMax) {
          QuakeAdapter.this.loadMaxNative(container, position, false);
        } else {
          container.removeAllViews();
          // 8 is View.GONE, so the row reserves no space for the ad.
          container.setVisibility(8);
        }
      }
    });
    AdLoader loader = adLoaderBuilder.build();
    AdRequest.Builder requestBuilder = new AdRequest.Builder();
    loader.loadAd(requestBuilder.build());
  }
  
  /**
   * MAX counterpart of loadAdmobNative, with the same single-fallback chain. Each call makes its
   * own loader, which is kept in the slot because rendering and destroying an ad need the loader
   * that loaded it.
   */
  public final void loadMaxNative(final LinearLayout container, final int position, final boolean fallbackToAdmob)
  {
    final MaxNativeAdLoader maxLoader = new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native), AppConfig.context);
    maxLoader.setNativeAdListener(new MaxNativeAdListener()
    {
      @Override
      public final void onNativeAdClicked(MaxAd ad) {}
      
      @Override
      public final void onNativeAdLoaded(MaxNativeAdView adView, MaxAd maxAd)
      {
        QuakeAdapter.AdSlot prev = (QuakeAdapter.AdSlot)QuakeAdapter.this.adSlots.get(Integer.valueOf(position));
        // Frees the ad and loader of an earlier MAX slot at this position before it is replaced;
        // both must be present for this to happen.
        if ((prev != null) && (prev.maxAd != null) && (prev.maxLoader != null)) {
          prev.maxLoader.destroy(prev.maxAd);
          prev.maxLoader.destroy();
        }
        QuakeAdapter.AdSlot slot = new AdSlot();
        slot.maxAd = maxAd;
        slot.maxLoader = maxLoader;
        slot.visibility = 0;
        QuakeAdapter.this.adSlots.put(Integer.valueOf(position), slot);
        
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(0);
      }
      
      @Override
      public final void onNativeAdLoadFailed(String adUnitId, MaxError error)
      {
        // On failure the loader is never stored, so it is destroyed here.
        maxLoader.destroy();
        if (fallbackToAdmob) {
          QuakeAdapter.this.loadAdmobNative(container, position, false);
        } else {
          container.removeAllViews();
          container.setVisibility(8);
        }
      }
    });
    maxLoader.loadAd(buildMaxAdView());
  }
  
  /**
   * Wires every asset view of adView to nativeAd and fills it in. A missing body, call to action,
   * price, store, rating or advertiser becomes INVISIBLE (4) so the layout keeps its shape, while
   * a missing icon becomes GONE (8).
   */
  public final void populateAdView(final NativeAd nativeAd, final NativeAdView adView)
  {
    ((Button)adView.findViewById(R.id.hidebutton)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        // Matches slots by object identity with nativeAd. Marking them 8 makes later binds of that
        // position leave the ad container empty.
        Iterator iterator = QuakeAdapter.this.adSlots.values().iterator();
        while (iterator.hasNext())
        {
          QuakeAdapter.AdSlot slot = (QuakeAdapter.AdSlot)iterator.next();
          if (slot.admobAd == nativeAd)
          {
            slot.visibility = 8;
            adView.setVisibility(8);
          }
        }
      }
    });
    MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
    adView.setMediaView(mediaView);
    // SHOWADSPICTURE, which defaults to true, decides whether the media view is shown.
    if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
      mediaView.setVisibility(0);
    } else {
      mediaView.setVisibility(8);
    }
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    adView.setPriceView(adView.findViewById(R.id.ad_price));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setStoreView(adView.findViewById(R.id.ad_store));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
    adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
    if (nativeAd.getBody() == null)
    {
      adView.getBodyView().setVisibility(4);
    }
    else
    {
      adView.getBodyView().setVisibility(0);
      ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
    }
    if (nativeAd.getCallToAction() == null)
    {
      adView.getCallToActionView().setVisibility(4);
    }
    else
    {
      adView.getCallToActionView().setVisibility(0);
      ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    }
    if (nativeAd.getIcon() == null)
    {
      adView.getIconView().setVisibility(8);
    }
    else
    {
      ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
      adView.getIconView().setVisibility(0);
    }
    if (nativeAd.getPrice() == null)
    {
      adView.getPriceView().setVisibility(4);
    }
    else
    {
      adView.getPriceView().setVisibility(0);
      ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
    }
    if (nativeAd.getStore() == null)
    {
      adView.getStoreView().setVisibility(4);
    }
    else
    {
      adView.getStoreView().setVisibility(0);
      ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
    }
    if (nativeAd.getStarRating() == null)
    {
      adView.getStarRatingView().setVisibility(4);
    }
    else
    {
      ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(0);
    }
    if (nativeAd.getAdvertiser() == null)
    {
      adView.getAdvertiserView().setVisibility(4);
    }
    else
    {
      ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
      adView.getAdvertiserView().setVisibility(0);
    }
    // Registers the ad with the views assigned above, so this call comes after all the set…View
    // calls.
    adView.setNativeAd(nativeAd);
    // Video lifecycle callbacks are attached only when the media content has video.
    if ((nativeAd.getMediaContent() != null) && (nativeAd.getMediaContent().hasVideoContent())) {
      VideoController vc = nativeAd.getMediaContent().getVideoController();
      vc.setVideoLifecycleCallbacks(new VideoCallbackListener());
    }
  }
  
  /**
   * Sets degree as the badge text, then colours the badge by magnitude band. Null, empty or
   * exactly zero keeps the default look; otherwise the text turns bold (style 1). Each band
   * includes its upper bound: up to 1, over 1 to 2, and so on up to over 6 to 7, then over 7.
   * Bands up to 4 use black text and higher bands use the write colour. Example: "4.0" gets
   * dortalti with black text, while "4.1" gets besalti with write.
   */
  public final void styleMagnitude(CircularTextView tv, String degree)
  {
    tv.setText(degree);
    if ((degree == null) || (degree.length() == 0)) {
      return;
    }
    if (degree == null) {
      return;
    }
    // A non-numeric string throws NumberFormatException out of this method and out of getView.
    double mag = Double.parseDouble(degree);
    if (mag == 0.0D) {
      return;
    }
    tv.setTypeface(null, 1);
    // Anything at or below 1, negative values included, takes the first band.
    if (mag <= 1.0D)
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.biralti));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
    }
    else if ((mag > 1.0D) && (mag <= 2.0D))
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.ikialti));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
    }
    else if ((mag > 2.0D) && (mag <= 3.0D))
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.ucalti));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
    }
    else if ((mag > 3.0D) && (mag <= 4.0D))
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.dortalti));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
    }
    else if ((mag > 4.0D) && (mag <= 5.0D))
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.besalti));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.write));
    }
    else if ((mag > 5.0D) && (mag <= 6.0D))
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.altialti));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.write));
    }
    else if ((mag > 6.0D) && (mag <= 7.0D))
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.yedialti));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.write));
    }
    else if (mag > 7.0D)
    {
      tv.setSolidColor(ContextCompat.getColor(this.context, R.color.yediustu));
      tv.setTextColor(ContextCompat.getColor(this.context, R.color.write));
    }
  }
  
  @Override
  public final int getCount()
  {
    return this.quakes.size();
  }
  
  @Override
  public final Object getItem(int pos)
  {
    return null;
  }
  
  @Override
  public final long getItemId(int pos)
  {
    return 0L;
  }
  
  /**
   * Inflates a new row on every call and ignores the recycled view, so each row's state is rebuilt
   * from quakes and adSlots.
   */
  @Override
  public final View getView(final int position, View view, ViewGroup parent)
  {
    // this.context is reset to the list's own (activity) context on every bind; the ad loaders,
    // styleMagnitude and the row menu's popup, dialog and share chooser read it.
    this.context = parent.getContext();
    LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    view = inflater.inflate(R.layout.custom_list_view_layout_japan, null);
    final QuakeBulletin quake = (QuakeBulletin)this.quakes.get(position);
    ImageView button = (ImageView)view.findViewById(R.id.option);
    TextView tvDatetime = (TextView)view.findViewById(R.id.datetime);
    TextView tvLocation = (TextView)view.findViewById(R.id.yerx);
    TextView tvMd = (TextView)view.findViewById(R.id.md);
    CircularTextView tvMdText = (CircularTextView)view.findViewById(R.id.mdtext);
    TextView tvDepth = (TextView)view.findViewById(R.id.derinlik);
    CircularTextView tvSiddet = (CircularTextView)view.findViewById(R.id.siddet);
    LinearLayout lknativeads = (LinearLayout)view.findViewById(R.id.nativeads);
    
    final int strokeWidthinInDp = 1;
    
    tvMdText.setStrokeWidth(strokeWidthinInDp);
    tvMdText.setStrokeColor("#ffffff");
    // magnitudeType is upper-cased, so "ml" becomes "ML:".
    tvMd.setText(quake.magnitudeType.toUpperCase() + ":");
    // The magnitude string is rounded to one decimal with half-up rounding (mode 4): "3.45"
    // becomes 3.5 and "3.44" becomes 3.4. A string that is not a decimal number throws here.
    BigDecimal disD = new BigDecimal(quake.magnitude);
    disD = disD.setScale(1, 4);
    styleMagnitude(tvMdText, disD.toPlainString());
    String disDString = disD.toPlainString();
    // The second badge gets the same rounded value and the same colour.
    tvSiddet.setStrokeWidth(strokeWidthinInDp);
    tvSiddet.setStrokeColor("#ffffff");
    styleMagnitude(tvSiddet, disDString);
    tvDepth.setText(this.context.getString(R.string.derinlik) + ": " + quake.depth + " km");
    tvDatetime.setText(quake.getFormattedTime());
    tvLocation.setText(quake.neighborhood);
    tvLocation.setOnClickListener(new InfoClickListener());
    // The tag carries the position to the click handler, which reads it back from the clicked
    // view.
    button.setTag(Integer.valueOf(position));
    button.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        PopupMenu menu = new PopupMenu(QuakeAdapter.this.context, view);
        // Written before the menu is shown, so QuakeMenuListener acts on this row.
        QuakeAdapter.selectedPosition = ((Integer)view.getTag()).intValue();
        menu.getMenuInflater().inflate(R.menu.option_menu_world, menu.getMenu());
        menu.setOnMenuItemClickListener(new QuakeMenuListener(QuakeAdapter.this));
        menu.show();
      }
    });
    view.setTag(R.id.option, Integer.valueOf(position));
    // Ads are handled only when ViewUtils.canShowAds() is true and NATIVESHOW (default false) is
    // set; otherwise the container is left as inflated.
    if ((ViewUtils.canShowAds()) && (Prefs.getBoolean("NATIVESHOW", false))) {
      if (this.nativeAdsEnabled.booleanValue()) {
        if (this.adRequested.containsKey(Integer.valueOf(position))) {
          QuakeAdapter.AdSlot slot = (QuakeAdapter.AdSlot)this.adSlots.get(Integer.valueOf(position));
          // With no slot yet, a load starts. An ADMOB_TYPE of "applovin" tries MAX first and any
          // other value tries AdMob first, each falling back to the other once. A rebind before
          // the load finishes starts another request.
          if (slot == null)
          {
            if (Prefs.preferences.getString("ADMOB_TYPE", "admob").equals("applovin")) {
              loadMaxNative(lknativeads, position, true);
            } else {
              loadAdmobNative(lknativeads, position, true);
            }
          }
          else
          {
            // With a cached slot, the container is emptied and, unless the user hid the ad,
            // refilled from the stored ad without a network request.
            lknativeads.removeAllViews();
            if (slot.visibility == 0) {
              if (slot.admobAd != null)
              {
                LayoutInflater ifl = (LayoutInflater)this.context.getSystemService("layout_inflater");
                NativeAdView nativeAdView = (NativeAdView)ifl.inflate(R.layout.ad_unified, null);
                populateAdView(slot.admobAd, nativeAdView);
                lknativeads.addView(nativeAdView);
              }
              else if ((slot.maxAd != null) && (slot.maxLoader != null))
              {
                // A cached MAX ad is redrawn into a new view by the loader that loaded it.
                MaxNativeAdView maxAdView = buildMaxAdView();
                slot.maxLoader.render(maxAdView, slot.maxAd);
                lknativeads.addView(maxAdView);
              }
              lknativeads.setVisibility(0);
            }
          }
        }
        else
        {
          lknativeads.setVisibility(8);
        }
      }
      else {
        lknativeads.setVisibility(8);
      }
    }
    LinearLayout loadmore = (LinearLayout)view.findViewById(R.id.loadmore);
    // Only the last row shows load more, and it passes that row's timestamp to loadMore.
    if (position == this.quakes.size() - 1)
    {
      loadmore.setVisibility(0);
      Button btnLoadMore = (Button)view.findViewById(R.id.loadmorebutton);
      btnLoadMore.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          try
          {
            // Any exception from the listener, including a null loadMoreListener, shows the
            // cannot_load_more toast instead.
            QuakeAdapter.this.loadMoreListener.loadMore(quake.timestamp);
          }
          catch (Exception e)
          {
            Toasty.error(QuakeAdapter.this.context, QuakeAdapter.this.context.getString(R.string.cannot_load_more), 0, true).show();
          }
        }
      });
    }
    else
    {
      loadmore.setVisibility(8);
    }
    return view;
  }

  public QuakeAdapter()
  {
    throw null;
  }

  /**
   * Sets nothing: the public fields must be assigned before the adapter is attached to a list.
   */
  public QuakeAdapter(int i) {}
  
  // Native ad loaded for one list position; visibility is 8 once the user hides it.
  public final class AdSlot
  {
    /**
     * 0 (VISIBLE) when loaded, 8 (GONE) once hidden with hidebutton.
     */
    public int visibility;
    /**
     * The loader that produced maxAd, needed to render and destroy it; null in AdMob slots.
     */
    public MaxNativeAdLoader maxLoader;
    public NativeAd admobAd;
    public MaxAd maxAd;
  }
}
