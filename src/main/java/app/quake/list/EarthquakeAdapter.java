/*
 * Fills a list with one row per earthquake report in items, showing the magnitude type, the
 * magnitude rounded to one decimal in two colored circles, depth, time and place. Rows whose
 * position is a key of adPositions also host a native ad. The first request goes to AdMob or
 * AppLovin according to the ADMOB_TYPE preference and falls back once to the other network. Each
 * loaded ad is kept in adHolders under its position, so later getView calls redraw it without a
 * new request. The last row carries a load-more button, and each row's option icon opens a popup
 * menu after recording its position in lastClickedPosition.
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
import com.GalvoTia.depremverileri.datastructure.QuakeAlertReport;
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

import config.AppConfig;
import config.Prefs;
import paging.AdPager;
import util.ViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public final class EarthquakeAdapter extends BaseAdapter {
    /**
     * Static, so shared by every adapter instance; it is written from the option icon's tag just
     * before the popup menu is shown and holds the last position whose menu was opened.
     */
    public static int lastClickedPosition;
    /**
     * Cache of loaded ads keyed by list position; entries are written only in the ad load
     * callbacks, replaced whole on each load, and set to GONE by the ad's hide button.
     */
    public HashMap<Integer, NativeAdHolder> adHolders;

    /**
     * Registered for AdMob ads with video content; it overrides no callback, so every lifecycle
     * event keeps the superclass default.
     */
    public final class MediaContentListener extends VideoController.VideoLifecycleCallbacks {
    }

    /**
     * Holds either an AdMob ad (nativeAd) or an AppLovin ad with the loader that loaded it (maxAd
     * and loader); each load callback fills only one kind per holder. visibility is View.VISIBLE
     * when stored and GONE once the user hides the ad.
     */
    public final class NativeAdHolder {
        public NativeAd nativeAd;
        public MaxAd maxAd;
        public MaxNativeAdLoader loader;
        public int visibility;

        public NativeAdHolder() {
        }
    }

    /**
     * Attached to the place text of every row and hands the click to ViewUtils.onLocationClick.
     */
    public final class ViewClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            ViewUtils.onLocationClick(view);
        }
    }

    public Context context;
    /**
     * Only its keys are read here, through containsKey, to pick the positions that get an ad slot.
     */
    public HashMap<Integer, Boolean> adPositions;
    public ArrayList<QuakeAlertReport> items;
    /**
     * Called with the timestamp of the last report when the load-more button on the last row is
     * tapped.
     */
    public AdPager loadMoreListener;
    /**
     * Unboxed in getView as a second switch for native ads, checked after the global ad checks.
     */
    public Boolean nativeAdsEnabled;

    /**
     * Builds a new AppLovin native view over the ad_native_applovin layout, binding headline,
     * body, advertiser, icon, media and call-to-action ids. It is used both for a fresh load and
     * for redrawing a cached ad, and takes AppConfig.context rather than the adapter's context.
     */
    public static MaxNativeAdView buildApplovinAdView() {
        MaxNativeAdViewBinder build = new MaxNativeAdViewBinder.Builder(R.layout.ad_native_applovin)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();
        return new MaxNativeAdView(build, AppConfig.context);
    }

    /**
     * Requests one AdMob native ad for list position i. On success the ad is drawn into a freshly
     * inflated ad_unified view that replaces the container's contents, and a new holder for i is
     * stored. On failure it either tries AppLovin once or empties and hides the container, so one
     * call makes at most two requests.
     */
    public final void loadAdmobNative(final LinearLayout linearLayout, final int i, final boolean fallBackToApplovin) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this.context, this.context.getString(R.string.native_ad_unit_id));
        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd nativeAd) {
                // getView starts a new request for a position each time it runs until a holder
                // exists, so two loads for the same position can overlap; when an AdMob ad is
                // already stored, the newer one is destroyed and the stored one is shown instead.
                NativeAdHolder existing = adHolders.get(i);
                if (existing != null && existing.nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = existing.nativeAd;
                }
                // The container is the one captured when the request was made; a row inflated
                // later for the same position picks the ad up from adHolders on its next getView.
                LayoutInflater layoutInflater = (LayoutInflater) EarthquakeAdapter.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView nativeAdView = (NativeAdView) layoutInflater.inflate(R.layout.ad_unified, null);
                EarthquakeAdapter.this.populateAdmobView(nativeAd, nativeAdView);
                linearLayout.removeAllViews();
                linearLayout.addView(nativeAdView);
                linearLayout.setVisibility(View.VISIBLE);
                NativeAdHolder holder = new NativeAdHolder();
                holder.nativeAd = nativeAd;
                holder.visibility = View.VISIBLE;
                adHolders.put(i, holder);
            }
        });
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        // Video ads start muted.
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptionsBuilder.build()).build());
        adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(LoadAdError error) {
                if (fallBackToApplovin) {
                    // Passing false stops the AppLovin path from falling back to AdMob again, so
                    // the two networks cannot call each other in a loop.
                    loadApplovinNative(linearLayout, i, false);
                } else {
                    linearLayout.removeAllViews();
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });
        AdLoader adLoader = adLoaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * AppLovin twin of loadAdmobNative: a new loader is created per call, the rendered view
     * replaces the container's contents, and the ad goes into a new holder for position i together
     * with its loader, which is needed later to redraw and to destroy the ad.
     */
    public final void loadApplovinNative(final LinearLayout linearLayout, final int i, final boolean fallBackToAdMob) {
        final MaxNativeAdLoader maxNativeAdLoader = new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native), AppConfig.context);
        maxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public final void onNativeAdClicked(MaxAd maxAd) {
            }

            @Override
            public final void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                // Unlike the AdMob path, the newer ad wins here: an ad already stored for this
                // position is destroyed through its own loader, first the ad and then the loader,
                // before the holder is replaced.
                NativeAdHolder existing = EarthquakeAdapter.this.adHolders.get(i);
                if (existing != null && existing.maxAd != null && existing.loader != null) {
                    existing.loader.destroy(existing.maxAd);
                    existing.loader.destroy();
                }
                NativeAdHolder holder = new NativeAdHolder();
                holder.maxAd = maxAd;
                holder.loader = maxNativeAdLoader;
                holder.visibility = View.VISIBLE;
                EarthquakeAdapter.this.adHolders.put(i, holder);
                linearLayout.removeAllViews();
                linearLayout.addView(maxNativeAdView);
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onNativeAdLoadFailed(String str, MaxError maxError) {
                // The failed loader is destroyed before any fallback, because it never reaches a
                // holder.
                maxNativeAdLoader.destroy();
                if (fallBackToAdMob) {
                    loadAdmobNative(linearLayout, i, false);
                } else {
                    linearLayout.removeAllViews();
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });
        maxNativeAdLoader.loadAd(buildApplovinAdView());
    }

    /**
     * Binds an AdMob ad to its view: each asset view is registered with nativeAdView, filled from
     * the ad, and hidden when the ad has no value for it. setNativeAd comes after the asset views
     * are registered and filled, as the AdMob native API expects. The hide button marks matching
     * holders GONE, so getView stops redrawing the ad.
     */
    public final void populateAdmobView(final NativeAd nativeAd, final NativeAdView nativeAdView) {
        ((Button) nativeAdView.findViewById(R.id.hidebutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Matches holders by ad instance rather than by position, and marks every holder
                // that holds this ad.
                for (NativeAdHolder holder : adHolders.values()) {
                    if (holder.nativeAd == nativeAd) {
                        holder.visibility = View.GONE;
                        nativeAdView.setVisibility(View.GONE);
                    }
                }
            }
        });
        MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.ad_media);
        nativeAdView.setMediaView(mediaView);
        // The SHOWADSPICTURE preference, true by default, only hides the media view; media content
        // is still set on it below.
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
            mediaView.setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
        }
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // A missing text asset is set INVISIBLE so it keeps its space in the layout, while a
        // missing icon below is set GONE and collapses.
        if (nativeAd.getBody() == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            nativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        nativeAdView.setNativeAd(nativeAd);
        // Lifecycle callbacks are attached only when the media content exists and has video.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController videoController = nativeAd.getMediaContent().getVideoController();
            videoController.setVideoLifecycleCallbacks(new MediaContentListener());
        }
    }

    /**
     * Shows str on the circle and colors it by magnitude band: up to 1, then each step of 1 up to
     * 7, and one band above 7. Bands up to 4 use black text and higher ones the write color. For
     * example "4.0" lands in the dortalti band with black text, and "4.1" lands in besalti with
     * write text.
     */
    public final void setMagnitudeColor(CircularTextView circularTextView, String str) {
        circularTextView.setText(str);
        // Null or empty text leaves the circle with no color change; a non-numeric string makes
        // Double.parseDouble throw NumberFormatException.
        if (str == null || str.length() == 0) {
            return;
        }
        double parseDouble = Double.parseDouble(str);
        // Exactly zero skips bold and coloring, so "0.0" keeps the view's default look; a negative
        // value falls into the first band.
        if (parseDouble != 0.0d) {
            circularTextView.setTypeface(null, Typeface.BOLD);
            if (parseDouble <= 1.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.biralti));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
            } else if (parseDouble > 1.0d && parseDouble <= 2.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.ikialti));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
            } else if (parseDouble > 2.0d && parseDouble <= 3.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.ucalti));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
            } else if (parseDouble > 3.0d && parseDouble <= 4.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.dortalti));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.colorBlack));
            } else if (parseDouble > 4.0d && parseDouble <= 5.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.besalti));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.write));
            } else if (parseDouble > 5.0d && parseDouble <= 6.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.altialti));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.write));
            } else if (parseDouble > 6.0d && parseDouble <= 7.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.yedialti));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.write));
            } else if (parseDouble > 7.0d) {
                circularTextView.setSolidColor(ContextCompat.getColor(this.context, R.color.yediustu));
                circularTextView.setTextColor(ContextCompat.getColor(this.context, R.color.write));
            }
        }
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public final int getCount() {
        // Each report is one row; ad slots live inside rows, so they add nothing to the count.
        return this.items.size();
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public final Object getItem(int i) {
        return null;
    }

    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public final long getItemId(int i) {
        return 0;
    }

    /**
     * convertView is ignored and a fresh row is inflated each time, so no state carries over from
     * a recycled row. context is reset from the list's own (activity) context on every call, so
     * that the row menu's popup, dialog and share chooser can open from it.
     */
    @Override // android.widget.Adapter, android.widget.BaseAdapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        this.context = viewGroup.getContext();
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_list_view_layout_germany, (ViewGroup) null);
        final QuakeAlertReport earthquakeItem = this.items.get(i);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.option);
        TextView textView = (TextView) inflate.findViewById(R.id.datetime);
        TextView textView2 = (TextView) inflate.findViewById(R.id.yerx);
        TextView textView3 = (TextView) inflate.findViewById(R.id.md);
        CircularTextView circularTextView = (CircularTextView) inflate.findViewById(R.id.mdtext);
        TextView textView4 = (TextView) inflate.findViewById(R.id.derinlik);
        CircularTextView circularTextView2 = (CircularTextView) inflate.findViewById(R.id.siddet);
        LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.nativeads);
        circularTextView.setStrokeWidth(1);
        circularTextView.setStrokeColor("#ffffff");
        // For example, magnitude type "ml" shows as "ML:".
        textView3.setText(earthquakeItem.magnitudeType.toUpperCase() + ":");
        // Rounds to one decimal with rounding mode 4, which is BigDecimal's half-up: 3.25 gives
        // 3.3 and 3.14 gives 3.1. toPlainString keeps exponent notation out of the text that
        // setMagnitudeColor parses.
        BigDecimal magnitude = new BigDecimal(earthquakeItem.magnitude).setScale(1, 4);
        setMagnitudeColor(circularTextView, magnitude.toPlainString());
        String plainString = magnitude.toPlainString();
        circularTextView2.setStrokeWidth(1);
        circularTextView2.setStrokeColor("#ffffff");
        // Both circles get the same rounded value, so both show identical text and colors.
        setMagnitudeColor(circularTextView2, plainString);
        textView4.setText(this.context.getString(R.string.derinlik) + ": " + earthquakeItem.depth + " km");
        textView.setText(earthquakeItem.getFormattedTime());
        textView2.setText(earthquakeItem.neighborhood);
        textView2.setOnClickListener(new ViewClickListener());
        // When either global check fails, the ad container is not touched here and keeps its
        // layout default.
        if (ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW", false)) {
            if (this.nativeAdsEnabled.booleanValue()) {
                if (this.adPositions.containsKey(i)) {
                    // A cached holder is redrawn into a new view because each row is freshly
                    // inflated; a holder marked GONE leaves the container empty.
                    NativeAdHolder holder = this.adHolders.get(i);
                    if (holder != null) {
                        linearLayout.removeAllViews();
                        if (holder.visibility == View.VISIBLE) {
                            // An AdMob ad is drawn when present; otherwise the cached AppLovin ad
                            // is rendered by the loader that loaded it.
                            if (holder.nativeAd != null) {
                                NativeAdView nativeAdView = (NativeAdView) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified, null);
                                populateAdmobView(holder.nativeAd, nativeAdView);
                                linearLayout.addView(nativeAdView);
                            } else if (!(holder.maxAd == null || holder.loader == null)) {
                                MaxNativeAdView buildApplovinAdView = buildApplovinAdView();
                                holder.loader.render(buildApplovinAdView, holder.maxAd);
                                linearLayout.addView(buildApplovinAdView);
                            }
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (Prefs.preferences.getString("ADMOB_TYPE", "admob").equals("applovin")) {
                        loadApplovinNative(linearLayout, i, true);
                    } else {
                        loadAdmobNative(linearLayout, i, true);
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
        // The position travels in the icon's tag so the click handler reads the row it belongs to.
        imageView.setTag(Integer.valueOf(i));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Uses the context field at click time, which is the context of the most recent
                // getView call.
                PopupMenu popupMenu = new PopupMenu(context, view);
                lastClickedPosition = ((Integer) view.getTag()).intValue();
                popupMenu.getMenuInflater().inflate(R.menu.option_menu_world, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MenuClickListener(EarthquakeAdapter.this));
                popupMenu.show();
            }
        });
        inflate.setTag(R.id.option, Integer.valueOf(i));
        LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.loadmore);
        // Only the last row shows the load-more button; with 20 items that is position 19, and the
        // button passes that report's timestamp.
        if (i == this.items.size() - 1) {
            linearLayout2.setVisibility(View.VISIBLE);
            Button button = (Button) inflate.findViewById(R.id.loadmorebutton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        loadMoreListener.loadMore(earthquakeItem.timestamp);
                    } catch (Exception e2) {
                        Toasty.error(context, context.getString(R.string.cannot_load_more), 0, true).show();
                    }
                }
            });
        } else {
            linearLayout2.setVisibility(View.GONE);
        }
        return inflate;
    }

    public EarthquakeAdapter() {
        throw null;
    }

    public EarthquakeAdapter(int i) {
    }
}
