/*
 * Backs a list of earthquake reports and embeds optional native ads inside the rows. Each getView
 * call inflates a fresh row and fills two magnitude badges, depth, time and location. It also sets
 * up an options popup and, on the last row only, a load-more button that passes the last report's
 * timestamp to loadMoreListener. A row whose position is a key of adLoadedFlags shows a native ad.
 * The ad is cached per position in nativeAds, and a missing one is loaded from AdMob or AppLovin,
 * with one fallback to the other network on failure. getView sets the context field that the ad
 * loaders and setMagnitudeStyle read, so it must run before them.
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
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.GalvoTia.depremverileri.CircularTextView;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.EarthquakeReport;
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
import paging.AdPager;
import util.ViewUtils;

import es.dmoral.toasty.Toasty;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class EarthquakeAdapter3 extends BaseAdapter {

    /**
     * Static, so it is shared by every instance. It holds the position of the row whose option
     * button was tapped last, and the menu listener reads it to find the report.
     */
    public static int selectedPosition;
    /**
     * Cache of loaded ads keyed by list position. getView renders from it instead of reloading,
     * and the hide button changes an entry's state in place.
     */
    public HashMap<Integer, NativeAdEntry> nativeAds;
    /**
     * Receives the timestamp of the report in the last row when load-more is tapped.
     */
    public AdPager loadMoreListener;
    public ArrayList<EarthquakeReport> earthquakes;
    public Context context;
    /**
     * Only the presence of a key is checked, never its Boolean value. A row whose position is
     * absent gets its ad slot hidden.
     */
    public HashMap<Integer, Boolean> adLoadedFlags;
    /**
     * Unboxed in getView once the ad preference checks pass, so it must be non-null by then.
     */
    public Boolean adsEnabled;

    public EarthquakeAdapter3() {
        // Always throws a NullPointerException.
        throw null;
    }

    /**
     * Leaves every field unset. earthquakes, nativeAds, adLoadedFlags and adsEnabled must be
     * assigned before getView or getCount runs.
     */
    public EarthquakeAdapter3(int i) {}

    /**
     * Maps the views of the AppLovin ad layout to AppLovin's template slots and returns a new view
     * on each call. The result serves both as the target of a fresh load and for re-rendering a
     * cached ad. It uses AppConfig.context rather than the adapter's context.
     */
    public static MaxNativeAdView buildApplovinAdView() {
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

    @Override
    public final int getCount() {
        // Ads live inside rows rather than as extra rows, so the count and every position match
        // the report list one to one.
        return this.earthquakes.size();
    }

    @Override
    public final Object getItem(int pos) {
        return null;
    }

    @Override
    public final long getItemId(int pos) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent2) {
        // A fresh row is inflated on every call and convertView is never reused, so no state
        // carries over from another row. The context field is also overwritten with the list's
        // own (activity) context on each call, which the row menu's popup, dialog and share need.
        Object v = AppConfig.context.getSystemService("layout_inflater");
        context = parent2.getContext();
        // Inflated with a null parent, so the layout_* attributes on the layout's root are not
        // applied.
        View view = ((LayoutInflater) v).inflate(R.layout.custom_list_view_layout_canada, null);

        ArrayList<EarthquakeReport> earthquakeList = this.earthquakes;
        EarthquakeReport point = earthquakeList.get(position);

        final ImageView optionButton = view.findViewById(R.id.option);
        TextView time = view.findViewById(R.id.datetime);
        TextView location = view.findViewById(R.id.yerx);
        TextView mdLabel = view.findViewById(R.id.md);
        CircularTextView mdtext = view.findViewById(R.id.mdtext);
        TextView derinlik = view.findViewById(R.id.derinlik);
        CircularTextView mdtext2 = view.findViewById(R.id.siddet);

        LinearLayout adLayout = view.findViewById(R.id.nativeads);

        mdtext.setStrokeWidth(1);
        mdtext.setStrokeColor("#ffffff");

        mdLabel.setText(point.magnitudeType.toUpperCase() + ":");

        // Rounds to one decimal, half up, for example 4.25 becomes 4.3 and 3.04 becomes 3.0.
        // toPlainString keeps the text out of exponent form, so setMagnitudeStyle can parse it.
        BigDecimal bd = new BigDecimal(point.magnitude).setScale(1, RoundingMode.HALF_UP);

        setMagnitudeStyle(mdtext, bd.toPlainString());
        String magnitude2 = bd.toPlainString();

        mdtext2.setStrokeWidth(1);
        mdtext2.setStrokeColor("#ffffff");

        // Both badges get the same rounded text and the same colour band.
        setMagnitudeStyle(mdtext2, magnitude2);
        derinlik.setText(context.getString(R.string.derinlik) + ": " + point.depth + " km");
        time.setText(point.getFormattedTime());
        location.setText(point.neighborhood);
        location.setOnClickListener(new EarthquakeAdapter3.LocationClickListener());

        // The position is read back from the tag at click time to pick the report for the menu.
        optionButton.setTag(position);
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Context context = EarthquakeAdapter3.this.context;
                PopupMenu popupMenu = new PopupMenu(context, optionButton);
                // Set before the menu is shown, so the menu handler sees the row that was tapped.
                EarthquakeAdapter3.selectedPosition = ((Integer) view.getTag()).intValue();
                popupMenu.getMenuInflater().inflate(R.menu.option_menu_world, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new QuakeMenuListener2(EarthquakeAdapter3.this));
                popupMenu.show();
            }
        });


        view.setTag(R.id.option, Integer.valueOf(position));

        // When either of these first two checks fails, adLayout keeps the visibility it has in the
        // layout file.
        if (ViewUtils.canShowAds()) {
            if (Prefs.getBoolean("NATIVESHOW", false)) {
                if (adsEnabled) {
                    if (adLoadedFlags.containsKey(position)) {
                        NativeAdEntry adEntry = nativeAds.get(position);
                        // No cached ad yet: start a load with fallback true so that one failure
                        // tries the other network. ADMOB_TYPE "applovin" puts AppLovin first, and
                        // any other value, including the default, puts AdMob first. Each getView
                        // for such a position starts another load until one completes and is
                        // cached.
                        if (adEntry == null) {
                            if (Prefs.preferences.getString("ADMOB_TYPE", "admob").equals("applovin")) {
                                loadApplovinAd(adLayout, position, true);
                            } else {
                                loadAdmobAd(adLayout, position, true);
                            }
                        } else {
                            // The row is freshly inflated, so the cached ad is rendered into a new
                            // ad view every time.
                            adLayout.removeAllViews();
                            // State 0 means shown. An entry hidden with the hide button holds
                            // View.GONE, so the slot is only emptied and nothing is added back.
                            if (adEntry.state == 0) {
                                if (adEntry.admobAd != null) {
                                    NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.ad_unified, null);
                                    populateAdmobAdView(adEntry.admobAd, adView);
                                    adLayout.addView(adView);
                                } else if (adEntry.applovinAd != null && adEntry.applovinLoader != null) {
                                    MaxNativeAdView applovinAdView = buildApplovinAdView();
                                    // A cached AppLovin ad can only be redrawn through the loader
                                    // that fetched it, which is why the loader is stored with the
                                    // ad.
                                    adEntry.applovinLoader.render(applovinAdView, adEntry.applovinAd);
                                    adLayout.addView(applovinAdView);
                                }
                                adLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        adLayout.setVisibility(View.GONE);
                    }
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }
        }


        LinearLayout loadmore = view.findViewById(R.id.loadmore);

        // Only the last row shows load-more; with 20 reports that is position 19.
        if (position == earthquakeList.size() - 1) {
            loadmore.setVisibility(View.VISIBLE);
            ((Button) view.findViewById(R.id.loadmorebutton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View p0) {
                    try {
                        // point is this last row's report, so its timestamp marks where the list
                        // ends. Any exception from the pager becomes a toast and does not
                        // propagate.
                        loadMoreListener.loadMore(point.timestamp);
                    } catch (Exception e) {
                        Context context = EarthquakeAdapter3.this.context;
                        Toasty.error(context, context.getString(R.string.cannot_load_more), Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
        } else {
            loadmore.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Requests one AdMob native ad for the slot at position. On success the ad is shown and cached
     * with state 0. On failure it either falls back to AppLovin or hides the slot.
     */
    public final void loadAdmobAd(LinearLayout adSpace, int position, boolean fallback) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd ad) {
                NativeAdEntry oldEntry = nativeAds.get(position);
                // A second load for the same position can finish after an earlier one was cached.
                // The newer ad is destroyed and the cached one is reused, so only one AdMob ad
                // stays alive for that slot.
                if (oldEntry != null && oldEntry.admobAd != null && oldEntry.admobAd != ad) {
                    ad.destroy();
                    ad = oldEntry.admobAd;
                }
                LayoutInflater inflater = (LayoutInflater) EarthquakeAdapter3.this.context.getSystemService("layout_inflater");
                NativeAdView adView2 = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                populateAdmobAdView(ad, adView2);
                adSpace.removeAllViews();
                adSpace.addView(adView2);
                adSpace.setVisibility(View.VISIBLE);
                NativeAdEntry adEntry = new NativeAdEntry();
                adEntry.admobAd = ad;
                adEntry.state = 0;
                // Replaces any entry for this position, so later getView calls render from the
                // cache.
                nativeAds.put(position, adEntry);
            }
        });
        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(LoadAdError errorCode) {
                // getView passes true and the cross-call passes false. Each getView load therefore
                // makes at most two attempts, one on each network, before the slot is hidden.
                if (fallback) {
                    loadApplovinAd(adSpace, position, false);
                } else {
                    adSpace.removeAllViews();
                    adSpace.setVisibility(View.GONE);
                }
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        builder.build().loadAd(request);
    }

    /**
     * Creates a new AppLovin loader on each call and loads into a template from
     * buildApplovinAdView. It mirrors loadAdmobAd's success, fallback and hide paths.
     */
    public final void loadApplovinAd(LinearLayout adSpace, int position, boolean fallback) {
        MaxNativeAdLoader applovinLoader = new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native), AppConfig.context);
        applovinLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public final void onNativeAdLoaded(MaxNativeAdView applovinAdView, MaxAd applovinAd) {
                NativeAdEntry adEntry = nativeAds.get(position);
                MaxAd applovinAd2;
                MaxNativeAdLoader applovinLoader2;
                // Unlike the AdMob path, the newest AppLovin ad wins. A previously cached AppLovin
                // ad and its loader are destroyed before the new entry replaces them.
                if (adEntry != null) {
                    applovinAd2 = adEntry.applovinAd;
                    if (applovinAd2 != null) {
                        applovinLoader2 = adEntry.applovinLoader;
                        if (applovinLoader2 != null) {
                            applovinLoader2.destroy(applovinAd2);
                            applovinLoader2.destroy();
                        }
                    }
                }
                NativeAdEntry finalAdEntry = new NativeAdEntry();
                finalAdEntry.applovinAd = applovinAd;
                finalAdEntry.applovinLoader = applovinLoader;
                finalAdEntry.state = 0;
                nativeAds.put(position, finalAdEntry);
                adSpace.removeAllViews();
                adSpace.addView(applovinAdView);
                adSpace.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onNativeAdClicked(MaxAd ad) {
            }

            @Override
            public final void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // A failed loader is stored nowhere, so it is released here.
                applovinLoader.destroy();
                if (fallback) {
                    loadAdmobAd(adSpace, position, false);
                } else {
                    adSpace.removeAllViews();
                    adSpace.setVisibility(View.GONE);
                }
            }
        });
        applovinLoader.loadAd(buildApplovinAdView());
    }

    /**
     * Binds the ad's assets to the views of the AdMob layout and attaches a hide button. A missing
     * icon collapses with GONE, while other missing assets become INVISIBLE and keep their space.
     */
    public final void populateAdmobAdView(final NativeAd ad, final NativeAdView adView) {

        ((Button) adView.findViewById(R.id.hidebutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Every cache entry holding this exact ad is marked View.GONE. Later getView calls
                // then leave that slot empty instead of re-rendering it.
                Iterator<NativeAdEntry> iterator = EarthquakeAdapter3.this.nativeAds.values().iterator();
                while (iterator.hasNext()) {
                    NativeAdEntry val = iterator.next();
                    if (val.admobAd == ad) {
                        val.state = View.GONE;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });

        MediaView myMediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(myMediaView);

        // The media view is shown unless SHOWADSPICTURE is set to false.
        Boolean with = Prefs.getBoolean("SHOWADSPICTURE", true);
        if (with) {
            myMediaView.setVisibility(View.VISIBLE);
        } else {
            myMediaView.setVisibility(View.GONE);
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        TextView headline = (TextView) adView.getHeadlineView();
        headline.setText(ad.getHeadline());


        adView.getMediaView().setMediaContent(ad.getMediaContent());

        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            TextView body = (TextView) adView.getBodyView();
            body.setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            Button callToAction = (Button) adView.getCallToActionView();
            callToAction.setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ImageView icon = (ImageView) adView.getIconView();
            icon.setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (ad.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            TextView price = (TextView) adView.getPriceView();
            price.setText(ad.getPrice());
        }

        if (ad.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            TextView store = (TextView) adView.getStoreView();
            store.setText(ad.getStore());
        }

        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            RatingBar starRating = (RatingBar) adView.getStarRatingView();
            starRating.setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (ad.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            TextView advertiser = (TextView) adView.getAdvertiserView();
            advertiser.setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after all asset views are registered and filled, so the ad is attached to the
        // finished layout.
        adView.setNativeAd(ad);
        if (ad.getMediaContent() != null) {
            VideoController vc = ad.getMediaContent().getVideoController();
            if (ad.getMediaContent().hasVideoContent()) {
                vc.setVideoLifecycleCallbacks(new EarthquakeAdapter3.VideoLifecycleListener());
            }
        }
    }

    /**
     * Sets the text and then picks a fill and text colour by band, with upper bounds inclusive.
     * For example, "2.0" falls in the band above 1.0 up to 2.0, and "4.3" falls in the band above
     * 4.0 up to 5.0. Bands up to 4.0 use black text and higher bands use the write colour. Null,
     * empty or "0.0" text gets no bold or colour. Non-numeric text throws NumberFormatException.
     * The context field must already be set.
     */
    public final void setMagnitudeStyle(CircularTextView view, String magnitude) {
        view.setText(magnitude);
        if (magnitude != null && magnitude.length() != 0) {
            double degree = Double.parseDouble(magnitude);
            if (degree != 0.0) {
                view.setTypeface(null, Typeface.BOLD);
                if (degree <= 1.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
                    view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                } else if (degree > 1.0 && degree <= 2.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
                    view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                } else if (degree > 2.0 && degree <= 3.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
                    view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                } else if (degree > 3.0 && degree <= 4.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
                    view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                } else if (degree > 4.0 && degree <= 5.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
                    view.setTextColor(ContextCompat.getColor(context, R.color.write));
                } else if (degree > 5.0 && degree <= 6.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
                    view.setTextColor(ContextCompat.getColor(context, R.color.write));
                } else if (degree > 6.0 && degree <= 7.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
                    view.setTextColor(ContextCompat.getColor(context, R.color.write));
                } else if (degree > 7.0) {
                    view.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
                    view.setTextColor(ContextCompat.getColor(context, R.color.write));
                }

            }
        }
    }

    /**
     * Each entry holds either an AdMob ad or an AppLovin ad with its loader. state is 0 while the
     * ad is shown and View.GONE after the user hides it.
     */
    public final class NativeAdEntry {
        public NativeAd admobAd;
        public MaxAd applovinAd;
        public int state;
        public MaxNativeAdLoader applovinLoader;
    }

    public static final class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
    }

    /**
     * Hands the tapped location view to ViewUtils.onLocationClick.
     */
    public static final class LocationClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            ViewUtils.onLocationClick(view);
        }
    }
}
