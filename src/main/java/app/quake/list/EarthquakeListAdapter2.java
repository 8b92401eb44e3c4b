/*
 * Builds list rows for AftershockReport items. Each row shows the rounded magnitude in two colored
 * circles, plus depth, time and place, an option icon that opens a popup menu, and, on the last
 * row only, a load-more button. Positions listed in adPositions can also carry a native ad inside
 * the row. The ad is loaded from AdMob or AppLovin MAX, with one fallback to the other network,
 * and is cached per position in nativeAds. Later getView calls for that position redraw the cached
 * ad instead of requesting a new one. The static selectedPosition links a tapped row to the menu
 * created for it.
 */
package app.quake.list;

import android.content.Context;
import android.graphics.Typeface;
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
import com.GalvoTia.depremverileri.datastructure.AftershockReport;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import config.AppConfig;
import config.Prefs;

import paging.AdPager;

import util.ViewUtils;

/**
 * Adapter for AftershockReport rows with optional native ad slots. items, context, listener,
 * nativeAds, adPositions and adsEnabled must all be assigned before getView runs.
 */
public final class EarthquakeListAdapter2 extends BaseAdapter {
    /**
     * Rows by position: getCount, the last-row check and the load-more timestamp all read this
     * list.
     */
    public ArrayList<AftershockReport> items;
    public Context context;
    /**
     * Receives loadMore from the last row's button; any exception it throws is turned into an
     * error toast.
     */
    public AdPager listener;
    /**
     * Ad cache keyed by list position. An entry appears only after a load succeeds at that
     * position, and a later hide marks it GONE instead of removing it.
     */
    public HashMap<Integer, AdCacheEntry> nativeAds;
    public Boolean adsEnabled;
    /**
     * Static, so every adapter instance shares it; it is set from the tapped option icon's tag
     * just before the popup is shown.
     */
    public static int selectedPosition;
    /**
     * Positions that host an ad slot; only containsKey is checked here, so the Boolean values are
     * never read.
     */
    public HashMap<Integer, Boolean> adPositions;

    /**
     * Builds a fresh MAX view from the ad_native_applovin layout, binding each asset role to a
     * view id. It uses AppConfig.context, not the adapter's context, and serves both new loads and
     * redraws of a cached ad.
     */
    public static MaxNativeAdView createApplovinAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder( R.layout.ad_native_applovin )
                .setTitleTextViewId( R.id.ad_headline )
                .setBodyTextViewId( R.id.ad_body )
                .setAdvertiserTextViewId( R.id.ad_advertiser )
                .setIconImageViewId( R.id.ad_app_icon )
                .setMediaContentViewGroupId( R.id.ad_media )
                .setCallToActionButtonId( R.id.ad_call_to_action )
                .build();
        return new MaxNativeAdView( binder, AppConfig.context );
    }

    /**
     * Requests one AdMob native ad for position. On success the ad fills nativeAdContainer and is
     * cached. On failure with applovin true, AppLovin is tried once with admob false, so a chain
     * ends after two attempts: AdMob fails, AppLovin fails, and the slot is hidden.
     */
    public final void loadAdmobAd(final LinearLayout nativeAdContainer, final int position, final boolean applovin){
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));

        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd nativeAd) {
                AdCacheEntry previousEntry = nativeAds.get(position);
                // If the slot already caches a different AdMob ad, the new one is destroyed and
                // the cached one is shown and re-cached, so the position keeps its first ad.
                if (previousEntry != null && previousEntry.nativeAd != null && previousEntry.nativeAd != nativeAd) {
                    nativeAd.destroy();
                    nativeAd = previousEntry.nativeAd;
                }
                // Uses the adapter context, which getView last set, and inflates with no parent;
                // the container is emptied first so this view becomes its only child.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                populateNativeAdView(nativeAd, adView);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
                nativeAdContainer.setVisibility(View.VISIBLE);

                    // A new entry replaces any earlier one at this position with visibility
                    // VISIBLE, so an earlier hide at this slot no longer applies.
                    AdCacheEntry cacheEntry = new AdCacheEntry();
                    cacheEntry.nativeAd = nativeAd;
                    cacheEntry.visibility = View.VISIBLE;
                    nativeAds.put(position, cacheEntry);

            }
        });

        // Video ads start muted.
        VideoOptions.Builder new_option = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions adOptions = new_option.build();
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());

        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(LoadAdError adError) {
                // Fall back to AppLovin once, otherwise hide the slot.
                if (applovin) {
                    loadApplovinAd(nativeAdContainer, position, false);
                }else{
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.GONE);
                }
            }
        });
        AdLoader adLoader = adLoaderBuilder.build();
        // Loading is asynchronous; the listeners above run when the request completes, not inside
        // this call.
        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Requests one AppLovin MAX native ad for position, mirroring loadAdmobAd. Success shows and
     * caches the ad. Failure destroys this loader and then either tries AdMob once (admob true) or
     * hides the slot.
     */
    public final void loadApplovinAd(final LinearLayout nativeAdContainer, final int position, final boolean admob){
        MaxNativeAdLoader nativeAdLoader=new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native), AppConfig.context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Save load state
                AdCacheEntry cacheEntry = nativeAds.get(position);
                // Before replacing the entry, the MAX ad previously cached here and its loader are
                // destroyed.
                if (cacheEntry != null && cacheEntry.maxAd != null && cacheEntry.maxLoader != null) {
                    cacheEntry.maxLoader.destroy(cacheEntry.maxAd);
                    cacheEntry.maxLoader.destroy();
                }

                cacheEntry = new AdCacheEntry();
                cacheEntry.maxAd = ad;
                // The loader is kept with the ad because getView's redraw path calls render on
                // this same loader.
                cacheEntry.maxLoader = nativeAdLoader;
                cacheEntry.visibility = View.VISIBLE;
                nativeAds.put(position, cacheEntry);

                // Add ad view to view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
                nativeAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // The failed loader is destroyed before any fallback; the AdMob fallback passes
                // false, so it cannot come back here.
                nativeAdLoader.destroy();
                // Native ad load failed
                if (admob) {
                    loadAdmobAd(nativeAdContainer, position, false);
                }else{
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });

        // Each request gets a freshly built view, which the loaded callback receives as
        // nativeAdView.
        nativeAdLoader.loadAd(createApplovinAdView());
    }

    /**
     * Cache record for one ad slot. The loaders set either the MAX pair or nativeAd; visibility is
     * VISIBLE after a load and GONE after the user hides the ad.
     */
    public final class AdCacheEntry {

        // MAX
        public MaxAd maxAd;
        public MaxNativeAdLoader maxLoader;
        // AdMob
        public NativeAd nativeAd;
        // Visibility
        public int visibility;
    }

    /**
     * Fills an AdMob unified view from nativeAd. It registers each asset view with the
     * NativeAdView, sets text, images or rating for the assets present, hides the missing ones,
     * and then binds the ad to the view.
     */
    public final void populateNativeAdView(final NativeAd nativeAd, final NativeAdView adView) {
        final Button hideButton = adView.findViewById(R.id.hidebutton);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide is stored on every cache entry holding this ad. getView's redraw path
                // only re-adds VISIBLE entries, so the slot stays empty when the row is rebuilt.
                for (AdCacheEntry cacheEntry : nativeAds.values()) {
                    if (cacheEntry.nativeAd == nativeAd) {
                        cacheEntry.visibility = View.GONE;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Media shows unless the SHOWADSPICTURE preference is false; it defaults to true.
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
            mediaView.setVisibility(View.VISIBLE);
        }else{
            mediaView.setVisibility(View.GONE);
        }
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Populate the ad view with the ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Missing optional assets are set INVISIBLE, which keeps their space in the layout; only a
        // missing icon uses GONE and collapses.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        if (nativeAd.getMediaContent()!= null
                && nativeAd.getMediaContent().hasVideoContent()) {
            // Only ads whose media content has video get lifecycle callbacks; VideoLifecycleStub
            // overrides nothing, so registering it changes no playback behaviour.
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            // Register lifecycle callbacks for ads with video content.
            vc.setVideoLifecycleCallbacks(new VideoLifecycleStub());
        }

    }

    // This constructor is not meant to be called.
    public EarthquakeListAdapter2( ) {
        // throw null raises a NullPointerException at once, so only the int constructor yields an
        // instance.
        throw null;
    }

    /**
     * Leaves every field unset, including the Boolean adsEnabled, which is unboxed in getView.
     */
    public EarthquakeListAdapter2(int i) {
    }

    /**
     * Builds one row: reads items at position, styles both magnitude circles, fills the text
     * views, wires the option menu, decides the ad slot, and shows load-more only on the last row.
     */
    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {

        // context is overwritten with the list's own (activity) context on every call, so that
        // the row menu's popup, dialog and share chooser can open from it.
        LayoutInflater vi = (LayoutInflater) (context = parent.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The passed convertView is replaced by a fresh inflation on each call, so nothing from a
        // recycled row carries over; ads are re-added from the cache below.
        convertView = vi.inflate(R.layout.custom_list_view_layout_bmkg, null);

        final AftershockReport item = items.get(position);

        ImageView option = (ImageView) convertView.findViewById(R.id.option);


        TextView datetime = (TextView) convertView.findViewById(R.id.datetime);
        TextView yerx = (TextView) convertView.findViewById(R.id.yerx);
        TextView md = (TextView) convertView.findViewById(R.id.md);
        CircularTextView mdtext = (CircularTextView) convertView.findViewById(R.id.mdtext);
        TextView derinlik = (TextView) convertView.findViewById(R.id.derinlik);
        CircularTextView siddet = (CircularTextView) convertView.findViewById(R.id.siddet);
        LinearLayout nativeads = (LinearLayout) convertView.findViewById(R.id.nativeads);
        // Reklam:


        mdtext.setStrokeWidth(1);
        mdtext.setStrokeColor("#ffffff");

        // magnitudeType must be non-null, because it is upper-cased before the colon is appended.
        md.setText(item.magnitudeType.toUpperCase() + ":");


        BigDecimal I = new BigDecimal(item.magnitude);
        // The magnitude is rounded half-up to one decimal. For example, 3.47 becomes 3.5, which
        // applyMagnitudeStyle puts in the band above 3.0 up to 4.0.
        I = I.setScale(1, BigDecimal.ROUND_HALF_UP);
        String x;

        x = I.toPlainString();

        applyMagnitudeStyle(mdtext, x);

        // Both circles receive the same rounded text through the same styling, so they always show
        // the same value and color.
        x = I.toPlainString();

        siddet.setStrokeWidth(1);

        siddet.setStrokeColor("#ffffff");

        applyMagnitudeStyle(siddet, x);


        // Depth is shown as item.depth with no rounding, unlike the magnitude.
        String derinlikStr =  context.getString(R.string.derinlik) + ": " + item.depth + " km";
        derinlik.setText(derinlikStr);



        String dateString = item.getFormattedTime();
        datetime.setText(dateString);
        yerx.setText(item.neighborhood);
        yerx.setOnClickListener(new ItemTextClickListener());

        // The row position travels on the icon as its tag; the click reads it back into the static
        // selectedPosition before the popup appears.
        option.setTag(position);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, v);
                // A new menu listener wrapping this adapter is created on each click.
                popup.setOnMenuItemClickListener(new EarthquakeMenuListener2(EarthquakeListAdapter2.this));
                selectedPosition = (int) v.getTag();
                popup.getMenuInflater().inflate(R.menu.option_menu_world, popup.getMenu());
                popup.show();
            }
        });
        // Set ID as Tag
        convertView.setTag(R.id.option, position);

        // The ad slot is only touched when ViewUtils.canShowAds and the NATIVESHOW preference
        // (default false) both pass. Otherwise the nativeads container keeps the visibility it was
        // inflated with.
        if (ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW", false)) {
                // Unboxing throws if adsEnabled is still null.
                if (adsEnabled) {
                    // Only positions in adPositions get an ad: the first visit starts a load, and
                    // later visits redraw the cached ad.
                    if (adPositions.containsKey(position)) {
                        AdCacheEntry entry = nativeAds.get(position);
                        // The entry is written only when a load succeeds. While a request is
                        // pending, or after both networks have failed, each call for this position
                        // starts another load.
                        if( entry == null ) {
                            // Load ads
                            String ADMOB_TYPE = Prefs.preferences.getString("ADMOB_TYPE","admob");
                            // ADMOB_TYPE picks the first network and defaults to admob, so any
                            // value other than applovin means AdMob first. Both calls start with
                            // the fallback flag true.
                            if(ADMOB_TYPE.equals("applovin")) {
                                loadApplovinAd(nativeads, position, true);
                            } else{
                                loadAdmobAd(nativeads, position, true);
                            }
                        } else {
                            // Recycle ads
                            nativeads.removeAllViews();
                            // An entry hidden with GONE leaves the container empty, and its
                            // visibility is not changed here.
                            if (entry.visibility == View.VISIBLE) {
                                if(entry.nativeAd != null) {
                                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                                    populateNativeAdView(entry.nativeAd, adView);
                                    nativeads.addView(adView);
                                } else if(entry.maxAd != null && entry.maxLoader != null) {
                                    MaxNativeAdView adView = createApplovinAdView();
                                    // The cached MAX ad is rendered into a new view through the
                                    // loader that originally loaded it.
                                    entry.maxLoader.render(adView, entry.maxAd);
                                    nativeads.addView(adView);
                                }
                                nativeads.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        nativeads.setVisibility(View.GONE);
                    }
                } else {
                    nativeads.setVisibility(View.GONE);
                }
        }
        
        LinearLayout loadmoreLayout = convertView.findViewById(R.id.loadmore);
        // Load-more appears only on the last row. With 20 items that is position 19, and its
        // button sends that item's timestamp.
        if (position == items.size() - 1) {
            loadmoreLayout.setVisibility(View.VISIBLE);
            Button loadmoreButton = convertView.findViewById(R.id.loadmorebutton);
            loadmoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from loadMore is caught and shown as a short error toast.
                        try {
                            listener.loadMore(item.timestamp);
                        } catch (Exception e) {
                            Toasty.error(context, context.getString(R.string.cannot_load_more), Toasty.LENGTH_SHORT, true).show();

                        }

                    }
                });
            } else {
                loadmoreLayout.setVisibility(View.GONE);
            }

        return convertView;
        }



    /**
     * Sets the text, then colors the circle by the value's band: at most 1, each whole step from 1
     * to 7, then above 7. Values up to 4.0 get black text; higher values get the write color.
     * Every styled value is also made bold.
     */
    public final void applyMagnitudeStyle(CircularTextView view, String text) {
        view.setText(text);
        // Null or empty text leaves the view with that text and no styling.
        if (text != null && text.length() == 0 || text == null) {
            return;
        }
        // A non-numeric string would throw NumberFormatException here, but getView always passes
        // BigDecimal.toPlainString output, which parses.
        double i = Double.parseDouble(text);

        // Zero, such as "0.0", keeps the current typeface and colors.
        if(i ==0 ){
            return;
        }

        view.setTypeface(null, Typeface.BOLD);

        // Values at or below 1, negatives included, fall in the first band.
        if (i <= 1) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (i > 1 && i <= 2.0) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (i > 2.0 && i <= 3.0) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (i > 3.0 && i <= 4.0) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (i > 4.0 && i <= 5.0) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (i > 5.0 && i <= 6.0) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (i > 6.0 && i <= 7.0) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (i > 7.0) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        }
    }

    @Override
    public final int getCount() {
        // Ads sit inside rows rather than adding rows, so the count is exactly the number of
        // items.
        return items.size();
    }

    @Override
    public final Object getItem(int arg0) {
        // getItem and getItemId return constants; row data is read from items directly.
        return null;
    }

    @Override
    public final long getItemId(int arg0) {
        return 0;
    }


}
