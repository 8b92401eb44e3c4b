/*
 * Fills a list of tremor reports, inflating a new row for each call, with two magnitude badges
 * colored by band, plus depth, time, place and an options popup. On the last row it adds a
 * load-more button that passes that report's timestamp to the pager. A row whose position is a key
 * in adRequested can also carry a native ad. The first time such a row is drawn, an ad is
 * requested from Google Mobile Ads or AppLovin MAX according to the "ADMOB_TYPE" preference, and
 * if that network fails the other is tried once. A successful load is cached in nativeAds by row
 * position, so later draws of that row re-render the cached ad instead of loading again. The
 * static clickedPosition is shared with the menu listener.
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

import config.AppConfig;
import config.Prefs;
import util.ViewUtils;

import com.GalvoTia.depremverileri.CircularTextView;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.TremorReport;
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

public final class EarthquakeAdapter5 extends BaseAdapter {
    // 0 => loaded
    private static final int STATE_LOADED = 0;
    /**
     * Set by the hide button in populateAdView. getView re-renders only holders in STATE_LOADED,
     * so a hidden ad stays out of its row. Its holder stays in nativeAds, which also stops a new
     * request for that position.
     */
    private static final int STATE_HIDDEN = 8;

    /**
     * Static, so every instance shares it. It is written from the options icon's tag just before
     * the popup shows, and the menu item listener reads it to pick the report.
     */
    public static int clickedPosition;

    public ArrayList<TremorReport> items;
    /**
     * Called with the last row's timestamp; any exception it throws is turned into an error toast.
     */
    public paging.AdPager loadMoreListener;
    public Context context;
    /**
     * Keyed by list position. An entry exists only after a load succeeded for that row, and
     * getView uses it instead of requesting again.
     */
    public HashMap<Integer, AdHolder> nativeAds;
    public Boolean adsEnabled;
    /**
     * Only the keys are read here: a row gets an ad slot only if its position is present.
     */
    public HashMap<Integer, Boolean> adRequested;

    public EarthquakeAdapter5() {
        // Unusable; always throws NullPointerException
        throw null;
    }

    /**
     * Leaves every field unset. items, and the ad fields when ads can show, must be assigned
     * before getView runs, because getView reads them without null checks.
     */
    public EarthquakeAdapter5(int i) {
    }

    /**
     * Builds an empty MAX view bound to the ids of the ad_native_applovin layout, using the
     * application context. It serves both as the template passed to loadAd and as the fresh view a
     * cached MaxAd is rendered into.
     */
    public static MaxNativeAdView createApplovinAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_native_applovin)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();
        return new MaxNativeAdView(binder, AppConfig.context);
    }

    /**
     * Requests one Google native ad for a row. On success it fills an ad_unified view, puts it in
     * adFrame and caches it under position in STATE_LOADED. On failure it either falls back to MAX
     * or hides the frame.
     */
    public void loadGoogleAd(LinearLayout adFrame, final int position, final boolean fallbackOnFailure) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If a Google ad is already cached for this row, the new one is destroyed and the
                // cached one is reused. The row keeps showing the same ad, and only one NativeAd
                // stays alive per position.
                AdHolder cached = nativeAds.get(position);
                if (cached != null && cached.googleAd != null) {
                    nativeAd.destroy();
                    nativeAd = cached.googleAd;
                }
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView adView = (NativeAdView) vi.inflate(R.layout.ad_unified, null);
                populateAdView(nativeAd, adView);
                // Clearing first keeps the frame at a single ad view, even if another load for the
                // same frame already added one.
                adFrame.removeAllViews();
                adFrame.addView(adView);
                adFrame.setVisibility(View.VISIBLE);

                // The new holder replaces any earlier one for this position, including a hidden
                // one, so its state returns to loaded.
                AdHolder holder = new AdHolder();
                holder.googleAd = nativeAd;
                holder.state = STATE_LOADED;
                nativeAds.put(position, holder);
            }
        });

        // Start videos muted
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                if (fallbackOnFailure) {
                    // The fallback is called with false, so if MAX also fails it hides the frame
                    // instead of calling back here. This stops the two networks from retrying each
                    // other forever.
                    loadApplovinAd(adFrame, position, false);
                } else {
                    adFrame.removeAllViews();
                    adFrame.setVisibility(View.GONE);
                }
            }
        });

        // Load with a default request
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The MAX counterpart of loadGoogleAd. A new loader is made per call and kept in the holder,
     * because rendering the cached ad later and destroying it both need that same loader.
     */
    public void loadApplovinAd(LinearLayout adFrame, final int position, final boolean fallbackOnFailure) {
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native), AppConfig.context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd nativeAd) {
                HashMap<Integer, AdHolder> map = nativeAds;
                AdHolder old = map.get(position);
                // Before an old holder is replaced, its MAX ad and loader are freed. A holder with
                // a Google ad has a null maxAd, so nothing is destroyed for it.
                if (old != null) {
                    if (old.maxAd != null && old.maxLoader != null) {
                        old.maxLoader.destroy(old.maxAd);
                        old.maxLoader.destroy();
                    }
                }

                AdHolder holder = new AdHolder();
                holder.maxAd = nativeAd;
                holder.maxLoader = nativeAdLoader;
                holder.state = STATE_LOADED;
                map.put(position, holder);

                adFrame.removeAllViews();
                adFrame.addView(nativeAdView);
                adFrame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // No holder keeps this loader after a failure, so it is destroyed at once.
                nativeAdLoader.destroy();
                if (fallbackOnFailure) {
                    loadGoogleAd(adFrame, position, false);
                } else {
                    adFrame.removeAllViews();
                    adFrame.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd nativeAd) {
            }
        });

        // The template tells MAX which layout to fill; the filled view comes back in
        // onNativeAdLoaded.
        nativeAdLoader.loadAd(createApplovinAdView());
    }

    /**
     * Registers each asset view of the inflated ad_unified layout with the NativeAdView and fills
     * it from the ad. Each optional asset the ad lacks is hidden. setNativeAd runs only after
     * every asset view is registered.
     */
    public void populateAdView(NativeAd nativeAd, final NativeAdView adView) {
        final Button hideButton = adView.findViewById(R.id.hidebutton);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finds the holder that holds this exact NativeAd (by reference) and marks it
                // hidden. The ad view is hidden only when such a holder is found.
                for (AdHolder holder : nativeAds.values()) {
                    if (holder.googleAd == nativeAd) {
                        holder.state = STATE_HIDDEN;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // "SHOWADSPICTURE" defaults to true, so media shows unless the preference turns it off.
        // The media content is set either way.
        boolean mediaActive = Prefs.getBoolean("SHOWADSPICTURE", true);
        if (mediaActive) {
            mediaView.setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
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

        // A missing text asset uses INVISIBLE, which keeps its space in the layout, while a
        // missing icon below uses GONE and frees it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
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
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
        // The controller is taken only when media content exists. Lifecycle callbacks are attached
        // only for video content, so image-only ads get none.
        VideoController vmc = nativeAd.getMediaContent() != null ? nativeAd.getMediaContent().getVideoController() : null;

        if (nativeAd.getMediaContent() != null) {
            if (nativeAd.getMediaContent().hasVideoContent()) {
                vmc.setVideoLifecycleCallbacks(new MediaCallback());
            }
        }
    }

    /**
     * Always sets the text first. It returns early for a null, empty or zero value, so those keep
     * the layout's default look. Otherwise the text turns bold and gets one fill color per band of
     * width 1, each upper bound inclusive. For example, "3.0" falls in (2, 3] and gets ucalti with
     * black text, and negative values land in the first band. Colors come from the context field,
     * and non-numeric text makes parseDouble throw.
     */
    public void setMagnitudeStyle(CircularTextView textView, String average) {
        textView.setText(average);
        if (average == null || average.length() == 0) return;
        if (average != null) {
            double con = Double.parseDouble(average);
            if (con == 0) return;
            textView.setTypeface(null, Typeface.BOLD);
            if (con <= 1.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            if (con > 1.0 && con <=2.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            if (con > 2.0 && con <=3.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            if (con > 3.0 && con <=4.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            // From this band up, the text color switches from colorBlack to write.
            if (con > 4.0 && con <= 5.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
                textView.setTextColor(ContextCompat.getColor(context, R.color.write));
                return;
            }
            if (con > 5.0 && con <= 6.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
                textView.setTextColor(ContextCompat.getColor(context, R.color.write));
                return;
            }
            if (con > 6.0 && con <= 7.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
                textView.setTextColor(ContextCompat.getColor(context, R.color.write));
                return;
            }
            // Every value above 7 shares one color, with no upper limit.
            if (con > 7.0)
            {
                textView.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
                textView.setTextColor(ContextCompat.getColor(context, R.color.write));
            }
        }
    }

    // Adapterdeki eleman sayisi
    @Override
    public int getCount() {
        return items.size();
    }

    // Elemana ait referans
    @Override
    public Object getItem(int position) {
        return null;
    }

    // Elemana ait id numarasi
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a fresh row on every call in place of the passed convertView, so nothing from a
     * recycled row carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reassigned on every call. The menu, ad and load-more callbacks all use this context: the
        // list's own (activity) one, so that the menu's popup, dialog and share chooser can open.
        context = parent.getContext();
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = vi.inflate(R.layout.custom_list_view_layout_geonet, null);

        final TremorReport deprem1 = items.get(position);
        ImageView settings = convertView.findViewById(R.id.option);
        TextView tarih = convertView.findViewById(R.id.datetime);
        TextView yer = convertView.findViewById(R.id.yerx);
        TextView md = convertView.findViewById(R.id.md);
        CircularTextView mdtext = convertView.findViewById(R.id.mdtext);
        TextView derinlik = convertView.findViewById(R.id.derinlik);
        CircularTextView siddet = convertView.findViewById(R.id.siddet);
        LinearLayout nativeAdsFrame = convertView.findViewById(R.id.nativeads);

        mdtext.setStrokeWidth(1);
        mdtext.setStrokeColor("#ffffff");
        md.setText(deprem1.magnitudeType.toUpperCase() + ":");
        // Rounds half-up to one decimal, e.g. 4.25 gives "4.3" and 3 gives "3.0".
        String buyukluk1 = new BigDecimal(deprem1.magnitude).setScale(1, RoundingMode.HALF_UP).toPlainString();
        setMagnitudeStyle(mdtext, buyukluk1);
        // The same rounded value is styled again for siddet, so both badges show the same number
        // and color.
        String buyukluk2 = new BigDecimal(deprem1.magnitude).setScale(1, RoundingMode.HALF_UP).toPlainString();
        siddet.setStrokeWidth(1);
        siddet.setStrokeColor("#ffffff");
        setMagnitudeStyle(siddet, buyukluk2);

        String derinlik1 = context.getString(R.string.derinlik) + ": " + deprem1.depth + " km";
        derinlik.setText(derinlik1);
        String tarih1 = deprem1.getFormattedTime();
        tarih.setText(tarih1);
        yer.setText(deprem1.neighborhood);
        yer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.onLocationClick(v);
            }
        });
        // The tag keeps the position of the row this icon belongs to. The click copies it into
        // clickedPosition before the menu shows.
        settings.setTag(position);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                clickedPosition = (int) v.getTag();
                popup.getMenuInflater().inflate(R.menu.option_menu_world, popup.getMenu());
                // The listener gets the adapter so it can reach its items and context.
                popup.setOnMenuItemClickListener(new MenuItemListener(EarthquakeAdapter5.this));
                popup.show();
            }
        });

        convertView.setTag(R.id.option, position);

        // Admob
        if (ViewUtils.canShowAds()) {
            boolean show = Prefs.getBoolean("NATIVESHOW", false);
            if (show) {
                if (adsEnabled) {
                    if (adRequested.containsKey(position)) {
                        // A null holder means no load has succeeded for this row yet, so a request
                        // starts with fallback on.
                        AdHolder holder = nativeAds.get(position);
                        // Request the ad fetch
                        if (holder == null) {
                            // Only the exact value "applovin" picks MAX; any other value,
                            // including the default, uses Google.
                            String useAdmob = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                            boolean applovinAdsEnabled = useAdmob.equals("applovin");

                            if (applovinAdsEnabled) {
                                loadApplovinAd(nativeAdsFrame, position, true);
                            } else {
                                loadGoogleAd(nativeAdsFrame, position, true);
                            }
                        } else {
                            nativeAdsFrame.removeAllViews();

                            // A row is new on every call, so a cached Google ad goes into a
                            // freshly inflated ad_unified view, and a MAX ad is rendered by its
                            // own loader into a new template view. A hidden holder adds nothing,
                            // and the cleared frame keeps its visibility.
                            if (holder.state == STATE_LOADED) {
                                // Ad already loaded
                                if (holder.googleAd != null) {
                                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    NativeAdView layout = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                                    populateAdView(holder.googleAd, layout);
                                    nativeAdsFrame.addView(layout);
                                } else {
                                    if (holder.maxAd != null && holder.maxLoader != null) {
                                        MaxNativeAdView nativeAdView = createApplovinAdView();
                                        holder.maxLoader.render(nativeAdView, holder.maxAd);
                                        nativeAdsFrame.addView(nativeAdView);
                                    }
                                }
                                nativeAdsFrame.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Do not display ad
                        nativeAdsFrame.setVisibility(View.GONE);
                    }
                } else {
                    // Ads disabled
                    nativeAdsFrame.setVisibility(View.GONE);
                }
            }
        }


        LinearLayout loadmore = convertView.findViewById(R.id.loadmore);

        // Only the last row shows load-more, and it passes that report's timestamp.
        if (position == items.size() - 1) {
            loadmore.setVisibility(View.VISIBLE);

            Button loadmorebutton = convertView.findViewById(R.id.loadmorebutton);

            loadmorebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        loadMoreListener.loadMore(deprem1.timestamp);
                    } catch (Exception e) {
                        Toasty.error(context, context.getString(R.string.cannot_load_more), 0, true).show();
                    }
                }
            });
        } else {
            loadmore.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static final class MediaCallback extends VideoController.VideoLifecycleCallbacks {

    }

    /**
     * Holds one network's ad for a row: googleAd for Google, or maxAd together with maxLoader for
     * MAX, with the unused fields left null.
     */
    public final class AdHolder {
        public NativeAd googleAd;
        public MaxAd maxAd;
        public MaxNativeAdLoader maxLoader;
        /** 0 while shown, 8 once hidden by the user */
        public int state;
    }
}
