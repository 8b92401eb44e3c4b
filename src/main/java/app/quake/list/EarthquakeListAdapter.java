/*
 * Binds earthquake summaries to list rows and mixes native ads from AdMob or AppLovin into marked
 * rows. getView builds each row from items, colours the magnitude badges through colorMagnitude
 * and wires the option popup. For positions in adLoadedMap, it either renders the cached ad from
 * adCache or requests one with loadAdmobAd or loadApplovinAd, and each of those falls back to the
 * other network once. A loaded ad is stored per position as an AdEntry, whose state records
 * whether the user hid it. The static selectedPosition is set when a row's option button is tapped
 * and is read by ListItemMenuListener; the last row also offers load-more through
 * loadMoreCallback.
 */
package app.quake.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.GalvoTia.depremverileri.CircularTextView;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeSummary;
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

import config.AppConfig;
import config.Prefs;
import es.dmoral.toasty.Toasty;
import paging.AdPager;
import util.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public final class EarthquakeListAdapter extends BaseAdapter {

    /**
     * Rows to show, indexed by list position. getCount, getView, the last-row check and
     * ListItemMenuListener all read it, so it must be set before the list binds.
     */
    public ArrayList<QuakeSummary> items;
    /**
     * Overwritten on every getView with the parent's context. The ad loaders and colorMagnitude
     * use whatever value it holds when they run.
     */
    public Context context;


    /**
     * One cached ad for a list position: either an AdMob ad in admobAd, or an AppLovin ad together
     * with the loader that produced it.
     */
    public final class AdEntry {
        // View visibility value of the cached ad
        public int state;
        public MaxAd applovinAd;

        /**
         * Kept next to applovinAd because rendering into a new view and destroying the ad both go
         * through the loader that loaded it.
         */
        public com.applovin.mediation.nativeAds.MaxNativeAdLoader applovinLoader;
        public NativeAd admobAd;

    }

    /**
     * Ads by list position. Each bind inflates a new row, so getView re-renders the slot from this
     * map every time.
     */
    public HashMap<Integer, AdEntry> adCache;


    /**
     * Unboxed in getView, so it must be non-null whenever ViewUtils.canShowAds and NATIVESHOW both
     * allow ads.
     */
    public Boolean adsEnabled;

    /**
     * Marks the positions that carry an ad slot; getView checks only whether a key is present and
     * does not read the values.
     */
    public HashMap<Integer, Boolean> adLoadedMap;
    /**
     * Static, so it is shared by every adapter instance. It is set from the tapped option button's
     * tag and read by ListItemMenuListener to find the row.
     */
    public static int selectedPosition;

    /**
     * Called from the last row's load-more button with that row's timestamp.
     */
    public AdPager loadMoreCallback;

    /**
     * Builds an empty AppLovin native view from ad_native_applovin, mapping its view ids to the
     * headline, body, advertiser, icon, media and call-to-action. loadApplovinAd passes one in as
     * the load template, and getView renders cached ads into a fresh one.
     */
    public static MaxNativeAdView createApplovinAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_native_applovin)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .build();
        // Uses the application-wide AppConfig.context, so it does not depend on a row having been
        // bound.
        return new MaxNativeAdView(binder, AppConfig.context);
    }


    /**
     * Loads an AdMob native ad into preLayout and caches it under position. When flag is true, a
     * failure falls back to AppLovin once with flag false, so the two networks never alternate
     * endlessly. When flag is false, a failure collapses the slot.
     */
    public void loadAdmobAd(LinearLayout preLayout, int position, boolean flag) {
        // The callbacks capture preLayout and position, so a late ad lands in the layout that was
        // passed when the request was made. Later binds show it from adCache instead.
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id))
                .forNativeAd(ad -> {
                    AdEntry existing = adCache.get(position);
                    // If a different AdMob ad is already cached for this position, the newcomer is
                    // destroyed and the cached one is shown. A position therefore keeps the same
                    // AdMob ad across repeated requests.
                    if (existing != null && existing.admobAd != null && existing.admobAd != ad) {
                        ad.destroy();
                        ad = existing.admobAd;
                    }
                    LayoutInflater inflater = (LayoutInflater)
                            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    NativeAdView adView = (NativeAdView)
                            inflater.inflate(R.layout.ad_unified, null);

                    populateAdView(ad, adView);


                    // Clearing first keeps exactly one ad view in the slot.
                    preLayout.removeAllViews();
                    preLayout.addView(adView);


                    preLayout.setVisibility(View.VISIBLE);

                    // Any AppLovin ad and loader left for this position are destroyed before the
                    // entry is replaced. An old AdMob ad is not destroyed here, because it is the
                    // one just reused.
                    if (existing != null) {
                        if (existing.applovinLoader != null) {
                            if (existing.applovinAd != null) {
                                existing.applovinLoader.destroy(existing.applovinAd);
                            }
                            existing.applovinLoader.destroy();
                        }
                    }
                    AdEntry entry = new AdEntry();
                    // The cached reference is later passed back to populateAdView.
                    entry.admobAd = ad;
                    // 0 is View.VISIBLE. The hide button in populateAdView later sets 8, which is
                    // View.GONE.
                    entry.state = 0;
                    adCache.put(position, entry);

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        if (flag) {
                            loadApplovinAd(preLayout, position, false);
                        } else {
                            preLayout.removeAllViews();
                            preLayout.setVisibility(View.GONE);
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .setVideoOptions(new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build())
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads an AppLovin native ad for position into postLayout, using a new loader on each call.
     * The flag works as in loadAdmobAd: true allows one fallback to AdMob with flag false, and
     * false collapses the slot on failure.
     */
    public void loadApplovinAd(LinearLayout postLayout, int position, boolean flag) {

        MaxNativeAdLoader applovinNativeAdLoader = new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native), AppConfig.context);
        applovinNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {


                // A previously cached ad for this position, and its AppLovin loader, are
                // destroyed before the entry is replaced.
                AdEntry existing = adCache.get(position);
                if (existing != null) {
                    // The old ad is released through the loader that loaded it.
                    if (existing.applovinAd != null && existing.applovinLoader != null) {
                        existing.applovinLoader.destroy(existing.applovinAd);
                    }
                    // Skips destroying the loader when it is this call's own loader, because the
                    // new entry keeps it.
                    if (existing.applovinLoader != null && existing.applovinLoader != applovinNativeAdLoader) {
                        existing.applovinLoader.destroy();
                    }
                    // The slot is switching to AppLovin, so a cached AdMob ad is released.
                    if (existing.admobAd != null) {
                        existing.admobAd.destroy();
                    }
                }
                AdEntry entry = new AdEntry();
                entry.applovinAd = ad;
                entry.applovinLoader = applovinNativeAdLoader;
                entry.state = 0;
                adCache.put(position, entry);

                // nativeAdView arrives already filled by the loader, so it only needs attaching.
                postLayout.removeAllViews();
                postLayout.addView(nativeAdView);
                postLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // The failed loader is released before any fallback; the fallback creates its own
                // loader.
                applovinNativeAdLoader.destroy();


                if (flag) {
                    loadAdmobAd(postLayout, position, false);
                } else {
                    postLayout.removeAllViews();
                    postLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
            }
        });

        // The fresh template view is filled by the SDK and handed back to onNativeAdLoaded.
        applovinNativeAdLoader.loadAd(createApplovinAdView());
    }

    /**
     * Fills a freshly inflated ad_unified view from an AdMob ad. It registers each asset view with
     * the NativeAdView, shows or hides each one by whether the ad has that asset, then attaches
     * the ad. It runs both when an ad first loads and when getView re-renders a cached one.
     */
    public void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        Button hid = adView.findViewById(R.id.hidebutton);
        hid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches by identity to mark the cache entry holding this ad. State 8 (View.GONE)
                // makes later binds leave the slot empty instead of re-rendering the ad.
                for (AdEntry entry : adCache.values()) {
                    if (entry.admobAd == nativeAd) {
                        entry.state = 8;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // SHOWADSPICTURE defaults to true. When it is off, the media view is hidden but is still
        // registered and still given content.
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
            mediaView.setVisibility(View.VISIBLE);
        } else {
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

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing text asset is made INVISIBLE, so it keeps its space; a missing icon is made
        // GONE instead.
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
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Attached after all asset views are registered, so the ad binds to them.
        adView.setNativeAd(nativeAd);

        // Video lifecycle callbacks are set only when the media has video content.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new MediaContentListener());
        }

    }

    // This constructor always fails.
    public EarthquakeListAdapter() {
        throw null;
    }

    /**
     * Sets nothing. items, context, adCache, adLoadedMap, adsEnabled and loadMoreCallback are
     * public and must be assigned by the caller before the list binds.
     */
    public EarthquakeListAdapter(int i) {
    }

    @Override
    public int getCount() {
        // With an empty list, no row is ever bound, so getView never meets an empty items.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Always shows size as text. For a non-empty, nonzero number it sets bold text and picks fill
     * and text colours by band: up to 1, then one band per whole unit up to 7, then above 7. Each
     * band includes its upper bound, so 3.0 falls in the ucalti band and 3.1 in dortalti. Bands
     * above 4 use the write text colour and the rest use black. Zero, null or empty gets no
     * styling.
     */
    public void colorMagnitude(CircularTextView textView, String size) {
        textView.setText(size);
        if (size != null && size.length() != 0 && size != null) {

            // Non-numeric text throws NumberFormatException here; getView passes only BigDecimal
            // output, which always parses.
            double numberInt = Double.parseDouble(size);
            if (numberInt != 0) {

                textView.setTypeface(null, Typeface.BOLD);

                // Negative values also land in this first band.
                if (numberInt <= 1) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));

                } else if (numberInt > 1 && numberInt <= 2) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));

                } else if (numberInt > 2 && numberInt <= 3) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));

                } else if (numberInt > 3 && numberInt <= 4) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));

                } else if (numberInt > 4 && numberInt <= 5) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.write));

                } else if (numberInt > 5 && numberInt <= 6) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.write));

                } else if (numberInt > 6 && numberInt <= 7) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.write));

                } else if (numberInt > 7) {

                    textView.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.write));
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every bind replaces context with the list's own (activity) context. The popup and
        // ListItemMenuListener also use this context, so its dialog and share chooser can open.
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, so all listeners and the ad slot are set up again
        // on each bind.
        final View view1 = inflater.inflate(R.layout.custom_list_view_layout_india, null);

        final QuakeSummary summary = items.get(position);

        ImageView option = view1.findViewById(R.id.option);
        TextView datetime = view1.findViewById(R.id.datetime);

        TextView yerx = view1.findViewById(R.id.yerx);
        TextView bmd = view1.findViewById(R.id.md);
        CircularTextView mdburgu = view1.findViewById(R.id.mdtext);

        TextView derinlik = view1.findViewById(R.id.derinlik);

        CircularTextView siddet = view1.findViewById(R.id.siddet);

        LinearLayout nativeads = view1.findViewById(R.id.nativeads);

        mdburgu.setStrokeWidth(1);
        mdburgu.setStrokeColor("#ffffff");

        // For example, a type of "ml" shows as "ML:". A null magnitudeType throws here.
        bmd.setText(summary.magnitudeType.toUpperCase() + ":");

        // Rounds the magnitude string half-up to one decimal, e.g. "4.25" becomes "4.3" and "4"
        // becomes "4.0". A non-numeric magnitude throws here.
        String magnitudeValue = new BigDecimal(summary.magnitude).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();

        colorMagnitude(mdburgu, magnitudeValue);


        // Computed the same way as magnitudeValue, so both badges show the same value and colour.
        String siddetValue = new BigDecimal(summary.magnitude).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
        siddet.setStrokeWidth(1);
        siddet.setStrokeColor("#ffffff");

        colorMagnitude(siddet, siddetValue);


        String tarih = summary.getFormattedTime();

        // Reads, for example, "<derinlik>: 7.0 km", with the depth value inserted as given.
        derinlik.setText(context.getString(R.string.derinlik) + ": " + summary.depth + " km");
        datetime.setText(tarih);
        yerx.setText(summary.neighborhood);

        yerx.setOnClickListener(new ItemInfoClickListener());

        // The position travels in the tag so the click handler can read it at tap time.
        option.setTag(position);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // selectedPosition is set before the menu shows, so ListItemMenuListener acts on
                // this row.
                PopupMenu popup = new PopupMenu(context, v);
                selectedPosition = (Integer) v.getTag();
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.option_menu_world, popup.getMenu());
                popup.setOnMenuItemClickListener(new ListItemMenuListener(EarthquakeListAdapter.this));
                popup.show();
            }
        });

        view1.setTag(R.id.option, position);

        // Ads appear only when ViewUtils.canShowAds() is true and NATIVESHOW (default false) is
        // on. Otherwise the slot keeps its layout visibility.
        if (ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW", false)) {

            if (adsEnabled) {

                // Positions without an adLoadedMap key get no ad, and their slot is hidden.
                if (adLoadedMap.containsKey(position)) {
                    AdEntry entry = adCache.get(position);

                    // No cached ad yet. ADMOB_TYPE "applovin" tries AppLovin first; any other
                    // value, including the default "admob", tries AdMob first, and either may fall
                    // back once. Until a load succeeds, each bind of this position sends another
                    // request.
                    if (entry == null) {
                        if (Prefs.preferences.getString("ADMOB_TYPE", "admob").equals("applovin")) {
                            loadApplovinAd(nativeads, position, true);
                        } else {
                            loadAdmobAd(nativeads, position, true);
                        }

                    } else {
                        // Cached ad: the slot is emptied first. State 0 re-renders the ad; any
                        // other state, as set by the hide button, leaves the slot empty.
                        nativeads.removeAllViews();

                        if (entry.state == 0) {
                            if (entry.admobAd != null) {
                                LayoutInflater inflater1 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                NativeAdView adView = (NativeAdView) inflater1.inflate(R.layout.ad_unified, null);
                                populateAdView(entry.admobAd, adView);
                                nativeads.addView(adView);
                            } else if (entry.applovinAd != null && entry.applovinLoader != null) {
                                MaxNativeAdView nativeAdView = createApplovinAdView();
                                entry.applovinLoader.render(nativeAdView, entry.applovinAd);
                                nativeads.addView(nativeAdView);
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



        LinearLayout loadmore = view1.findViewById(R.id.loadmore);


        // Only the last row offers load-more. It passes the timestamp of the last listed quake to
        // loadMore, and any exception becomes an error toast.
        if (position == items.size() - 1) {
            loadmore.setVisibility(View.VISIBLE);
            Button buton = view1.findViewById(R.id.loadmorebutton);
            buton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        loadMoreCallback.loadMore(summary.timestamp);
                    } catch (Exception ex) {
                        Toasty.error(context, context.getString(R.string.cannot_load_more), Toast.LENGTH_SHORT, true).show();
                    }
                }
            });


        } else {

            loadmore.setVisibility(View.GONE);
        }


        return view1;
    }

}
