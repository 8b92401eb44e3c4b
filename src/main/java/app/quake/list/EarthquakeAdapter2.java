/*
 * Binds earthquake rows: each getView inflates a new row showing magnitude rounded to one decimal
 * in two colour-banded circles, depth, tsunami flag, time and place, and records the row index in
 * the static selectedIndex when the options icon is tapped, for EarthquakeMenuListener. Positions
 * keyed in adLoadedPositions host a native ad: the first visit loads from the preferred network
 * with one fallback to the other, and each successful load is cached in adsByPosition so later
 * visits rebind it. The last row offers load-more with its quake's timestamp. The public fields
 * must be set by the creating code before rows are requested.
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
import com.GalvoTia.depremverileri.datastructure.QuakeUpdate;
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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * EarthquakeAdapter2 — List adapter for the earthquake list.
 *
 * Native ads (AdMob or AppLovin) are shown at the positions contained in
 * adLoadedPositions; the loaded ads are cached per position in adsByPosition.
 */
public final class EarthquakeAdapter2 extends BaseAdapter {

    // ── Fields ───────────────────────────────────────────────────────────────────
    public ArrayList<QuakeUpdate> quakes;
    /**
     * Read by loadAdmobAd, setMagnitudeStyle and EarthquakeMenuListener; getView replaces it with
     * the parent's context before any of those run for a row.
     */
    public Context context;
    /**
     * Receives the last quake's timestamp when the load-more button is pressed; any exception it
     * throws becomes an error toast.
     */
    public AdPager loadMoreListener;
    /**
     * Static, so it is shared by every adapter instance; set from the tapped icon's tag and read
     * by EarthquakeMenuListener as an index into quakes.
     */
    public static int selectedIndex;
    /**
     * Boxed Boolean that getView unboxes once ads are allowed and NATIVESHOW is on, so it must be
     * non-null by then.
     */
    public Boolean adsEnabled;

    /** Cache: list position → ad state (AdMob or AppLovin). */
    public HashMap<Integer, AdHolder> adsByPosition;
    /**
     * Only the keys are consulted: a position present here gets an ad slot, and the mapped Boolean
     * is never read.
     */
    public HashMap<Integer, Boolean> adLoadedPositions;

    // Unused constructor; always throws.
    public EarthquakeAdapter2() {
        throw null;
    }

    // The fields are assigned by the creating code.
    public EarthquakeAdapter2(int i) {}

    @Override
    public final int getCount() {
        // One row per quake; ads sit inside quake rows instead of adding rows, so the count never
        // includes them.
        return quakes.size();
    }

    @Override
    public final Object getItem(int position) {
        // Rows are not exposed through getItem; the menu listener reads quakes directly by index.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so the adapter provides no distinct ids.
        return 0;
    }

    // ── Main getView ─────────────────────────────────────────────────────────────

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        // The field is replaced with the list's own (activity) context on every row, so later
        // menu, dialog, share, toast, colour and AdMob calls use that context.
        context = parent.getContext();
        // convertView is ignored and a fresh row is inflated on each call, so listeners, tags and
        // ad views from a recycled row never carry over; with a null root the parent's layout
        // params are not applied at inflation.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.custom_list_view_layout_usa, null);

        final QuakeUpdate quake = quakes.get(position);

        ImageView seceneclimage  = convertView.findViewById(R.id.option);
        TextView  datetime       = convertView.findViewById(R.id.datetime);
        TextView  yerx           = convertView.findViewById(R.id.yerx);
        TextView  mdLabel        = convertView.findViewById(R.id.md);
        CircularTextView       md          = convertView.findViewById(R.id.mdtext);
        TextView                etiket      = convertView.findViewById(R.id.derinlik);
        TextView  tsunami        = convertView.findViewById(R.id.tsunami);
        CircularTextView                siddet      = convertView.findViewById(R.id.siddet);
        LinearLayout   nativeadviewlayout = convertView.findViewById(R.id.nativeads);


        md.setStrokeWidth(1);
        md.setStrokeColor("#ffffff");
        // The magnitude type, upper-cased, is the label, e.g. "ml" becomes "ML:".
        mdLabel.setText(quake.magnitudeType.toUpperCase() + ":");
        // magnitude is parsed as a decimal string and rounded half-up to one place: "4.25" shows
        // as "4.3" and "3" as "3.0"; a non-numeric string throws here. toPlainString keeps the
        // text free of exponent notation.
        BigDecimal mLocDec = new BigDecimal(quake.magnitude).setScale(1, RoundingMode.HALF_UP);
        setMagnitudeStyle(md, mLocDec.toPlainString());

        String magnitudeText = mLocDec.toPlainString();
        siddet.setStrokeWidth(1);
        siddet.setStrokeColor("#ffffff");
        // The second circle gets the same rounded text and therefore the same colour band.
        setMagnitudeStyle(siddet, magnitudeText);
        etiket.setText(context.getString(R.string.derinlik) + ": " + quake.depth + " km");
        // Only tsunami == 1 reads as tsunami yes; every other value, including 0, shows no.
        tsunami.setText(context.getString(R.string.tsunami) + " : " + (quake.tsunami == 1 ? context.getString(R.string.tsunami_yes) : context.getString(R.string.tsunami_no)));
        datetime.setText(quake.getFormattedTime());
        yerx.setText(quake.neighborhood);
        // Tapping the place text only plays the click effect.
        yerx.setOnClickListener(new ViewClickHandler());

        // Options Menu
        seceneclimage.setTag(position);
        seceneclimage.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, v);
            // The position comes from the view's tag and is copied into the static field before
            // the menu opens, because EarthquakeMenuListener reads only that field.
            selectedIndex = (int) v.getTag();
            popup.getMenuInflater().inflate(R.menu.option_menu_world, popup.getMenu());
            popup.setOnMenuItemClickListener(new EarthquakeMenuListener(EarthquakeAdapter2.this));
            popup.show();
        });
        // The row also carries its position, keyed by R.id.option.
        convertView.setTag(R.id.option, position);

        // ── Native Ad Loading ────────────────────────────────────────────────────
        if (ViewUtils.canShowAds()) {
            // With ads not allowed or NATIVESHOW off (its default), the container's visibility is
            // left as the layout declares it.
            if (Prefs.getBoolean("NATIVESHOW", false)) {
                if (adsEnabled) {
                    if (adLoadedPositions.containsKey(position)) {
                        // Retrieve ad state for this position from cache
                        AdHolder adHolder = adsByPosition.get(position);
                        // A holder is written only when a load succeeds, so a redraw before the
                        // callback arrives, or after both networks failed, starts another load.
                        // ADMOB_TYPE equal to "applovin" tries AppLovin first; any other value,
                        // including the "admob" default, tries AdMob first, and passing true
                        // allows one fallback to the other network.
                        if (adHolder == null) {
                            // No ad cached for this position yet — choose which ad flow to load.

                            if (Prefs.preferences.getString("ADMOB_TYPE", "admob").equals("applovin")) {
                                // AppLovin
                                loadApplovinAd(nativeadviewlayout, position, true);
                            } else {
                                // AdMob
                                loadAdmobAd(nativeadviewlayout, position, true);
                            }

                        } else {
                            // The state for this position was found in the cache — the ad will be redrawn if it hasn't been hidden before.
                            nativeadviewlayout.removeAllViews();

                            // State 8 is set only by the hide button bound in bindAdmobAd; in that
                            // case the container stays empty and its visibility is not changed.
                            if (adHolder.adState == 0) {
                                // State 0 → ad can be shown (8 = hidden by the user)

                                if (adHolder.nativeAd != null) {
                                    // ──  AdMob ──────────────────────────────
                                    NativeAdView adView = (NativeAdView) inflater
                                            .inflate(R.layout.ad_unified, null);
                                    // The cached NativeAd is bound to a newly inflated view
                                    // because the row itself is new on every call.
                                    bindAdmobAd(adHolder.nativeAd, adView);
                                    nativeadviewlayout.addView(adView);

                                } else if (adHolder.applovinAd != null && adHolder.applovinLoader != null) {
                                    // ── AppLovin ──────────────────────────────────────────
                                    MaxNativeAdView mNativeAdView = createApplovinAdView();
                                    // render needs the loader that produced the MaxAd, which is
                                    // why the holder keeps both.
                                    adHolder.applovinLoader.render(mNativeAdView, adHolder.applovinAd);
                                    nativeadviewlayout.addView(mNativeAdView);
                                }
                                nativeadviewlayout.setVisibility(View.VISIBLE);
                            }
                            // adState 8 → ad hidden, nothing is added.
                        }

                    } else {
                        // No ad slot at this position — the ad container is hidden.
                        nativeadviewlayout.setVisibility(View.GONE);
                    }
                } else {
                    // Ads are disabled — hide the container.
                    nativeadviewlayout.setVisibility(View.GONE);
                }
            }
        }

        // ── Infinite Scroll / Load More ──────────────────────────────────────────
        LinearLayout loadmorelayout = convertView.findViewById(R.id.loadmore);
        // Only the last row shows load-more; with 20 quakes that is position 19.
        if (position == quakes.size() - 1) {
            loadmorelayout.setVisibility(View.VISIBLE);
            Button loadmore = convertView.findViewById(R.id.loadmorebutton);
            loadmore.setOnClickListener(view -> {
                try {
                    // quake is the last quake here; any exception from the listener is shown as an
                    // error toast instead of propagating.
                    loadMoreListener.loadMore(quake.timestamp);
                } catch (Exception e) {
                    Toasty.error(context, context.getString(R.string.cannot_load_more), Toast.LENGTH_SHORT, true).show();
                }
            });
        } else {
            loadmorelayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    // ── Bind AdMob NativeAd into NativeAdView ────────────────────────────────────

    /** NativeAdView'e AdMob reklam verisini bağlar. */
    public final void bindAdmobAd(NativeAd nativeAd, NativeAdView adView) {
        final Button hidebutton = adView.findViewById(R.id.hidebutton);
        hidebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding scans every holder and marks each one holding this same NativeAd instance
                // with state 8, so getView leaves that position empty on later redraws; only AdMob
                // views get this button wired.
                for (AdHolder adHolder : adsByPosition.values()) {
                    if (adHolder.nativeAd == nativeAd) {
                        adHolder.adState = 8;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
        MediaView mMediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mMediaView);
        // SHOWADSPICTURE defaults to true; when false the media view is hidden but stays
        // registered with the ad view.
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
            mMediaView.setVisibility(View.VISIBLE);
        } else {
            mMediaView.setVisibility(View.GONE);
        }

        // Map properties to views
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

        // A missing optional asset becomes INVISIBLE and keeps its space, except the icon, which
        // becomes GONE.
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

        // setNativeAd is called after every asset view is registered and filled, so the SDK sees
        // the complete view.
        adView.setNativeAd(nativeAd);
        // Only ads with video content get the lifecycle callback.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new AdVideoCallback());
        }
    }

    // ── AppLovin Ad Yükleme ─────────────────────────────────────────────────────

    /**
     * AppLovin yerel reklamını yükler, AdHolder'a kaydeder ve konteynıra render eder.
     *
     * @param nativeadviewlayout Reklam konteyneri
     * @param position           List position (cache key)
     * @param admobfailed        true: AppLovin isterken AdMob ile geri döneceğini belirtir
     */
    public final void loadApplovinAd(
            final LinearLayout nativeadviewlayout,
            final int position,
            final boolean admobfailed
    ) {
        // Each call builds a new loader on the application context; on success the holder keeps it
        // for rendering and later destruction, and on failure it is destroyed at once.
        MaxNativeAdLoader loader = new MaxNativeAdLoader(
                AppConfig.context.getString(R.string.applovin_native),
                AppConfig.context
        );
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd mAd) {
                // Destroy the previous ad at this position if it exists
                AdHolder existingAd = adsByPosition.get(position);
                // A previous AppLovin ad at this position is destroyed together with its loader
                // before the holder is replaced.
                if (existingAd != null) {
                    MaxAd existingMaxAd = existingAd.applovinAd;
                    if (existingMaxAd != null) {
                        MaxNativeAdLoader existingLoader = existingAd.applovinLoader;
                        if (existingLoader != null) {
                            existingLoader.destroy(existingMaxAd);
                            existingLoader.destroy();
                        }
                    }
                }

                // Create a new ad state entry and write it to the cache.
                AdHolder adHolder = new AdHolder();
                adHolder.applovinAd = mAd;
                adHolder.applovinLoader = loader;
                adHolder.adState = 0;
                // The new holder replaces any earlier one and starts visible with state 0.
                adsByPosition.put(position, adHolder);

                // The view handed to the listener is shown directly; it was built from the
                // template passed to loadAd.
                nativeadviewlayout.removeAllViews();
                nativeadviewlayout.addView(nativeAdView);
                nativeadviewlayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                loader.destroy();
                // The flag allows exactly one hand-off: with ADMOB_TYPE set to applovin, getView
                // calls this with true, a failure calls loadAdmobAd with false, and if that fails
                // too the container is cleared and hidden.
                if (admobfailed) {
                    loadAdmobAd(nativeadviewlayout, position, false);
                } else {
                    nativeadviewlayout.removeAllViews();
                    nativeadviewlayout.setVisibility(View.GONE);
                }
            }

            @Override public void onNativeAdClicked(final MaxAd maxAd) {}
        });
        // The template from createApplovinAdView sets the layout the loaded ad is rendered into.
        loader.loadAd(createApplovinAdView());
    }

    // ── AdMob Ad Yükleme ────────────────────────────────────

    /**
     * AdMob yerel reklamını yükler, AdHolder'a kaydeder ve konteynıra render eder.
     *
     * @param nativeadviewlayout Reklam konteyneri
     * @param position           List position (cache key)
     * @param applovindailed     true: AdMob isterken AppLovin ile geri döneceğini belirtir
     */
    public final void loadAdmobAd(
            final LinearLayout nativeadviewlayout,
            final int position,
            final boolean applovindailed
    ) {
        // Unlike the AppLovin path, this uses the adapter's context field, which is the list's
        // context from the latest getView.
        AdLoader.Builder builder = new AdLoader.Builder(context,
                context.getString(R.string.native_ad_unit_id));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                AdHolder existingAd = adsByPosition.get(position);
                // If this position already holds an AdMob ad, the new one is destroyed and the
                // cached ad is rebound, so a position keeps its first AdMob ad; the replacement
                // holder resets adState to 0.
                if (existingAd != null && existingAd.nativeAd != null) {
                    ad.destroy();
                    ad = existingAd.nativeAd;
                }
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                bindAdmobAd(ad, adView);
                nativeadviewlayout.removeAllViews();
                nativeadviewlayout.addView(adView);
                nativeadviewlayout.setVisibility(View.VISIBLE);

                AdHolder adHolder = new AdHolder();
                adHolder.nativeAd = ad;
                adHolder.adState = 0;
                adsByPosition.put(position, adHolder);
            }
        });

        // Video ads start muted.
        VideoOptions.Builder adOptions = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions videoOptions = adOptions.build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Mirrors the AppLovin fallback: true hands off once to AppLovin with false, so
                // the two loaders cannot keep calling each other.
                if (applovindailed) {
                    loadApplovinAd(nativeadviewlayout, position, false);
                } else {
                    nativeadviewlayout.removeAllViews();
                    nativeadviewlayout.setVisibility(View.GONE);
                }
            }
        });

        AdLoader adLoader = builder.build();
        // Loading is asynchronous; results arrive through the listeners above after this method
        // has returned.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // ── Helper: AppLovin MaxNativeAdView Factory ────────────────────────────────

    /**
     * Creates an AppLovin native ad view bound to the ad_native_applovin layout.
     */
    public static MaxNativeAdView createApplovinAdView() {
        // Uses the same view ids as the AdMob layout, but only headline, body, advertiser, icon,
        // media and call-to-action are bound, so no hide button is wired for AppLovin ads.
        MaxNativeAdViewBinder viewBinder = new MaxNativeAdViewBinder.Builder(R.layout.ad_native_applovin)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();
        // Built on the application context, so it does not depend on the adapter's context field.
        return new MaxNativeAdView(viewBinder, AppConfig.context);
    }

    // ── Helper: Severity Color Coding ───────────────────────────────────────────
    public final void setMagnitudeStyle(CircularTextView view, String str) {
        // The text is set before any check, so an empty string still clears the circle's text
        // while its colours stay unchanged.
        view.setText(str);
        if (str == null || str.length() == 0) return;
        if (str == null) return;
        // parseDouble throws on non-numeric text; from getView the string always comes from a
        // BigDecimal, so it parses.
        double val = Double.parseDouble(str);
        // Exactly 0 keeps the default typeface and colours; negative values fall into the first
        // band.
        if (val != 0) {
            view.setTypeface(null, Typeface.BOLD);
            // Bands run up to 1, then (1,2] through (6,7], then above 7; for example 4.3 falls in
            // (4,5] with the besalti fill, and 7.0 still uses yedialti. Values up to 4 get black
            // text, higher ones the write colour.
            if (val <= 1)                     { view.setSolidColor(ContextCompat.getColor(context, R.color.biralti));  view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack)); }
            else if (val > 1   && val <= 2)  { view.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));  view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack)); }
            else if (val > 2   && val <= 3)  { view.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));   view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack)); }
            else if (val > 3   && val <= 4)  { view.setSolidColor(ContextCompat.getColor(context, R.color.dortalti)); view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack)); }
            else if (val > 4   && val <= 5)  { view.setSolidColor(ContextCompat.getColor(context, R.color.besalti));  view.setTextColor(ContextCompat.getColor(context, R.color.write)); }
            else if (val > 5   && val <= 6)  { view.setSolidColor(ContextCompat.getColor(context, R.color.altialti)); view.setTextColor(ContextCompat.getColor(context, R.color.write)); }
            else if (val > 6   && val <= 7)  { view.setSolidColor(ContextCompat.getColor(context, R.color.yedialti)); view.setTextColor(ContextCompat.getColor(context, R.color.write)); }
            else if (val > 7)                { view.setSolidColor(ContextCompat.getColor(context, R.color.yediustu)); view.setTextColor(ContextCompat.getColor(context, R.color.write)); }
        }
    }

    // ── Inner State Class ─────────────────────────────────────────────────────────

    /**
     * Ad status for each native list position.
     */
    public final class AdHolder {
        public int adState; // 0=Visible, 8=Hidden (View.GONE value)
        /**
         * Set together with applovinLoader by loadApplovinAd; a holder created by the AdMob path
         * leaves both null.
         */
        public MaxAd applovinAd;
        public MaxNativeAdLoader applovinLoader;
        /**
         * Set only by loadAdmobAd; getView checks it first to decide which network's ad to redraw.
         */
        public NativeAd nativeAd;
    }
}
