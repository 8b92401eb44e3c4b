/*
 * Feeds a list of seismic reports into rows that show a magnitude-colored badge, depth, time and
 * place, a per-row option menu and, on the last row only, a load-more button. Native ads go into
 * rows whose position is a key of adShown. For such a row, getView either renders the ad cached in
 * adCache for that position or starts an asynchronous load from AdMob or AppLovin, and each
 * network's failure callback may try the other network once before the slot is hidden. Ads are
 * cached by position because every row is rebuilt on each getView call, so scrolling back
 * re-renders the cached ad instead of requesting a new one.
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
import com.GalvoTia.depremverileri.datastructure.SeismicReport;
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
import java.util.Iterator;

import config.AppConfig;
import config.Prefs;

import paging.AdPager;

public final class EarthquakeAdapter4 extends BaseAdapter {
    /**
     * Replaced with the parent's context at the start of each getView; setMagnitudeStyle,
     * loadAdMobAd and the row menu read it, so they rely on getView having run first.
     */
    public Context context;
    /**
     * Static, so one value is shared by every instance; the row's option icon writes its position
     * here just before the popup is shown.
     */
    public static int clickedPosition;
    /**
     * Called with the last row's report timestamp when the load-more button is pressed.
     */
    public AdPager loadMoreHandler;
    /**
     * Row data; getCount and getView index it directly, and its last index decides which row shows
     * the load-more bar.
     */
    public ArrayList<SeismicReport> items;
    /**
     * Keyed by row position, with at most one holder per position; each successful load callback
     * replaces the entry for its position.
     */
    public HashMap<Integer, AdHolder> adCache;
    /**
     * Only its keys are read: a position that is a key gets an ad slot, and the Boolean values are
     * never consulted here.
     */
    public HashMap<Integer, Boolean> adShown;
    /**
     * Unboxed in getView, so it must be non-null whenever the ad preference checks pass.
     */
    public Boolean nativeAdsEnabled;

    public EarthquakeAdapter4() {
        throw null;
    }

    /**
     * Assigns nothing, so every field stays null until it is set from outside; getView needs
     * items, and also adShown, adCache and nativeAdsEnabled when ads are enabled.
     */
    public EarthquakeAdapter4(int i) {
    }

    /**
     * Cache entry for one position: either nativeAd from AdMob, or maxAd together with the loader
     * that can render it from AppLovin. Its visibility is View.VISIBLE when the ad is stored and
     * View.GONE once the AdMob hide button is pressed.
     */
    public final class AdHolder {
        public NativeAd nativeAd;
        public MaxAd maxAd;
        public MaxNativeAdLoader maxLoader;
        public int visibility;
    }

    /**
     * Builds a fresh AppLovin ad view bound to the ad_native_applovin layout ids, which is needed
     * because rows are re-inflated on every call. It uses AppConfig.context, not the adapter's
     * context.
     */
    public static MaxNativeAdView createMaxAdView() {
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
     * Requests one AppLovin native ad for a position. When hideAdIfError is true, a failure falls
     * back to AdMob, and that fallback is passed false, so each network is tried at most once
     * before the slot is hidden.
     */
    public void loadApplovinAd(final LinearLayout adGroup, final int position, final boolean hideAdIfError) {
        final MaxNativeAdLoader maxNativeAdLoader = new MaxNativeAdLoader(
                AppConfig.context.getString(R.string.applovin_native),
                AppConfig.context);
        maxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // Before the new ad is cached, the AppLovin ad already cached for this position is
                // destroyed along with its loader, so only the newest ad and loader stay alive for
                // that position.
                AdHolder old = adCache.get(position);
                if (old != null) {
                    MaxAd oldAd = old.maxAd;
                    if (oldAd != null) {
                        MaxNativeAdLoader oldLoader = old.maxLoader;
                        if (oldLoader != null) {
                            oldLoader.destroy(oldAd);
                            oldLoader.destroy();
                        }
                    }
                }
                AdHolder holder = new AdHolder();
                holder.maxAd = ad;
                holder.maxLoader = maxNativeAdLoader;
                holder.visibility = View.VISIBLE;
                // The cache entry is written even if adGroup belongs to a row that has been
                // rebuilt since the request started, so a later getView for this position renders
                // the ad from the cache.
                adCache.put(position, holder);
                adGroup.removeAllViews();
                adGroup.addView(nativeAdView);
                adGroup.setVisibility(View.VISIBLE);
            }

            public void onNativeAdLoadFailed(String adUnitId, MaxError maxError) {
                // The failed loader is destroyed before any fallback, so nothing from this attempt
                // is cached.
                maxNativeAdLoader.destroy();
                if (hideAdIfError) {
                    loadAdMobAd(adGroup, position, false);
                } else {
                    adGroup.removeAllViews();
                    adGroup.setVisibility(View.GONE);
                }
            }

            public void onNativeAdClicked(MaxAd ad) {
            }
        });
        // The load renders into a freshly built view.
        maxNativeAdLoader.loadAd(createMaxAdView());
    }

    /**
     * Requests one AdMob native ad. On failure with hideAdIfError true it falls back to AppLovin
     * with false; otherwise it empties and hides the slot.
     */
    public void loadAdMobAd(final LinearLayout adGroup, final int position, final boolean hideAdIfError) {
        AdLoader.Builder adLoader = new AdLoader.Builder(this.context, this.context.getString(R.string.native_ad_unit_id));
        adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            public void onNativeAdLoaded(NativeAd nativeAd) {
                AdHolder old = adCache.get(position);
                // If this position already holds a different AdMob ad, the new ad is destroyed and
                // the cached one is shown again, so the first AdMob ad loaded for a position stays
                // in use.
                if (old != null && old.nativeAd != null && old.nativeAd != nativeAd) {
                    nativeAd.destroy();
                    nativeAd = old.nativeAd;
                }
                NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified, null);
                populateAdmobView(nativeAd, adView);
                adGroup.removeAllViews();
                adGroup.addView(adView);
                adGroup.setVisibility(View.VISIBLE);
                // A new holder is always stored with visibility VISIBLE, replacing any earlier
                // entry for this position.
                AdHolder holder = new AdHolder();
                holder.nativeAd = nativeAd;
                holder.visibility = View.VISIBLE;
                adCache.put(position, holder);
            }
        });
        // Video creatives start muted.
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        adLoader.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        adLoader.withAdListener(new AdListener() {
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (hideAdIfError) {
                    loadApplovinAd(adGroup, position, false);
                } else {
                    adGroup.removeAllViews();
                    adGroup.setVisibility(View.GONE);
                }
            }
        });
        AdLoader loader = adLoader.build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * A new row is inflated on every call and convertView is never reused, so no view state
     * carries over between positions. context is refreshed from the list's own (activity) context
     * each time, which the row menu's popup, dialog and share need.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        this.context = parent.getContext();
        LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = li.inflate(R.layout.custom_list_view_layout_geol, null);
        // Throws IndexOutOfBoundsException for a position outside items; the list passes positions
        // below getCount.
        final SeismicReport seismicReport = (SeismicReport) this.items.get(position);
        ImageView Image = convertView.findViewById(R.id.option);
        TextView dateTime = convertView.findViewById(R.id.datetime);
        TextView yerx = convertView.findViewById(R.id.yerx);
        TextView mdai = convertView.findViewById(R.id.md);
        CircularTextView mdx = convertView.findViewById(R.id.mdtext);
        TextView derin = convertView.findViewById(R.id.derinlik);
        CircularTextView siddet = convertView.findViewById(R.id.siddet);
        LinearLayout adGroup = convertView.findViewById(R.id.nativeads);
        mdx.setStrokeWidth(1);
        mdx.setStrokeColor("#ffffff");
        mdai.setText(seismicReport.magnitudeType.toUpperCase() + ":");
        // Rounded to one decimal, half up, before display: a magnitude of 4.26 becomes "4.3",
        // which setMagnitudeStyle then parses back to choose the color band.
        String mag = new BigDecimal(seismicReport.magnitude)
                .setScale(1, RoundingMode.HALF_UP)
                .toPlainString();
        setMagnitudeStyle(mdx, mag);
        // Computed exactly like mag, so both badges show the same value in the same color band.
        BigDecimal intensityB = new BigDecimal(seismicReport.magnitude).setScale(1, RoundingMode.HALF_UP);
        String intensityPS = intensityB.toPlainString();
        siddet.setStrokeWidth(1);
        siddet.setStrokeColor("#ffffff");
        setMagnitudeStyle(siddet, intensityPS);
        derin.setText(this.context.getString(R.string.derinlik) + ": " + seismicReport.depth + " km");
        dateTime.setText(seismicReport.getFormattedTime());
        yerx.setText(seismicReport.neighborhood);
        yerx.setOnClickListener(new InfoClickListener());
        // The position is stored on the icon, so the click handler reads it from the clicked view
        // instead of capturing a variable.
        Image.setTag(position);

        Image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(EarthquakeAdapter4.this.context, v);
                // Set before the popup is shown, because EarthquakeMenuClickListener is given only
                // the adapter and not the position.
                clickedPosition = (Integer) v.getTag();
                popup.getMenuInflater().inflate(R.menu.option_menu_world, popup.getMenu());
                popup.setOnMenuItemClickListener(new EarthquakeMenuClickListener(EarthquakeAdapter4.this));
                popup.show();
            }
        });

        // A keyed tag on the row itself, separate from the icon's plain tag.
        convertView.setTag(R.id.option, position);
        // NATIVESHOW defaults to false, so all ad handling is skipped unless that preference is
        // set. When this check fails, the slot keeps the visibility it has in the inflated layout.
        if (util.ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW", false)) {
            if (this.nativeAdsEnabled) {
                // Only positions present as keys in adShown get an ad; every other row hides the
                // slot.
                if (this.adShown.containsKey(position)) {
                    AdHolder holder = (AdHolder) this.adCache.get(position);
                    // No cached ad yet: an ADMOB_TYPE of "applovin" starts with AppLovin, while
                    // any other or missing value starts with AdMob, and each start allows one
                    // fallback. The load is asynchronous, so the slot fills in later.
                    if (holder == null) {
                        if (Prefs.preferences.getString("ADMOB_TYPE", "admob").equals("applovin")) {
                            loadApplovinAd(adGroup, position, true);
                        } else {
                            loadAdMobAd(adGroup, position, true);
                        }
                    } else {
                        // A cached ad is rendered again into a new view because this row was just
                        // inflated. A holder marked GONE leaves the slot empty, with the
                        // visibility it has in the layout.
                        adGroup.removeAllViews();
                        if (holder.visibility == View.VISIBLE) {
                            // The AdMob branch is checked first; the AppLovin branch needs both
                            // the ad and its loader to render.
                            if (holder.nativeAd != null) {
                                NativeAdView adView = (NativeAdView) ((LayoutInflater) this.context.getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified, null);
                                populateAdmobView(holder.nativeAd, adView);
                                adGroup.addView(adView);
                            } else if (holder.maxAd != null && holder.maxLoader != null) {
                                MaxNativeAdView maxView = createMaxAdView();
                                holder.maxLoader.render(maxView, holder.maxAd);
                                adGroup.addView(maxView);
                            }
                            adGroup.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    adGroup.setVisibility(View.GONE);
                }
            } else {
                adGroup.setVisibility(View.GONE);
            }
        }

        LinearLayout loadMore = convertView.findViewById(R.id.loadmore);
        // Only the last row shows the load-more bar, so with 20 items it appears at position 19.
        if (position == this.items.size() - 1) {
            loadMore.setVisibility(View.VISIBLE);
            ((Button) convertView.findViewById(R.id.loadmorebutton))
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // Passes the timestamp of the last loaded report; any exception
                                // thrown by the handler becomes an error toast instead of escaping
                                // the click.
                                loadMoreHandler.loadMore(seismicReport.timestamp);
                            } catch (Exception e) {
                                Toasty.error(
                                        context,
                                        context.getString(R.string.cannot_load_more),
                                        Toast.LENGTH_SHORT, true).show();
                            }
                        }
                    });
        } else {
            loadMore.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Fills an AdMob native ad view from the ad's assets and registers the asset views. The hide
     * button is wired first, and setNativeAd is called only after every asset view is assigned.
     */
    public void populateAdmobView(final NativeAd nativeAd, final NativeAdView adView) {
        ((Button) adView.findViewById(R.id.hidebutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches by identity, so every cache entry holding this same ad object is marked
                // GONE, and getView then keeps the slot empty on later redraws. Only this ad view
                // is hidden right away; the enclosing slot stays visible.
                Iterator iterator = adCache.values().iterator();
                while (iterator.hasNext()) {
                    AdHolder holder = (AdHolder) iterator.next();
                    if (holder.nativeAd == nativeAd) {
                        holder.visibility = View.GONE;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // SHOWADSPICTURE defaults to true, so the media area shows unless that preference is
        // turned off; the media content is set below either way.
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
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
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // A missing optional asset is made INVISIBLE so the layout keeps its space; only a missing
        // icon is made GONE.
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

        adView.setNativeAd(nativeAd);
        // vc is null only when there is no media content, and the check below requires media
        // content, so vc is non-null wherever it is used.
        VideoController vc = nativeAd.getMediaContent() != null ? nativeAd.getMediaContent().getVideoController() : null;
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            // The attached callbacks override nothing, so video events get no handling of their
            // own here.
            vc.setVideoLifecycleCallbacks(new EmptyNativeAdListener());
        }
    }

    /**
     * Sets the text, and then, for a non-empty numeric string, a bold typeface plus background and
     * text colors chosen by band: up to 1, then one band per whole unit up to 7, then above 7.
     */
    public void setMagnitudeStyle(CircularTextView view, String magnitude) {
        view.setText(magnitude);
        // Null and empty strings get only the text, and "0.0" also gets no style because zero is
        // skipped. A non-numeric string makes parseDouble throw NumberFormatException.
        if (magnitude == null || magnitude.length() != 0) {
            if (magnitude != null) {
                double m = Double.parseDouble(magnitude);
                if (m != 0.0d) {
                    view.setTypeface(null, Typeface.BOLD);
                    // Each band includes its upper bound: 4.0 falls in the (3, 4] band with black
                    // text, and 4.3 in the (4, 5] band with the write color. Values below zero
                    // land in the first band.
                    if (m <= 1.0d) {
                        view.setSolidColor(ContextCompat.getColor(this.context, R.color.biralti));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
                    } else if (m > 1.0d && m <= 2.0d) {
                        view.setSolidColor(ContextCompat.getColor(this.context, R.color.ikialti));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
                    } else if (m > 2.0d && m <= 3.0d) {
                        view.setSolidColor(ContextCompat.getColor(this.context, R.color.ucalti));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
                    } else if (m > 3.0d && m <= 4.0d) {
                        view.setSolidColor(ContextCompat.getColor(this.context, R.color.dortalti));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
                    } else if (m > 4.0d && m <= 5.0d) {
                        view.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.write));
                    } else if (m > 5.0d && m <= 6.0d) {
                        view.setSolidColor(ContextCompat.getColor(this.context, R.color.altialti));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.write));
                    } else if (m > 6.0d && m <= 7.0d) {
                        view.setSolidColor(ContextCompat.getColor(this.context, R.color.yedialti));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.write));
                    } else if (m > 7.0d) {
                        view.setSolidColor(ContextCompat.getColor(this.context, R.color.yediustu));
                        view.setTextColor(ContextCompat.getColor(this.context, R.color.write));
                    }
                }
            }
        }
    }

    public int getCount() {
        return this.items.size();
    }

    /**
     * Always returns null, and getItemId always returns 0; rows take their data from items by
     * position instead.
     */
    public Object getItem(int index) {
        return null;
    }

    public long getItemId(int index) {
        return 0;
    }
}
