/*
 * Fills a ListView with one earthquake row per QuakeDigest in items, showing time, location,
 * depth, two magnitude circles colored by band, a popup menu and, on the last row, a load-more
 * button. Rows whose position is a key of adShown also get a native ad slot. The ad comes from
 * AdMob or AppLovin, chosen by the ADMOB_TYPE preference, and a failure gets one fallback to the
 * other network. Each loaded ad is cached in nativeAds by row position, so later getView calls
 * rebuild the ad view from the cache instead of loading again. getView also sets context, which
 * the AdMob loader and the menu read afterwards.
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
import com.GalvoTia.depremverileri.datastructure.QuakeDigest;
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
import util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class QuakeListAdapter extends BaseAdapter
{
    /**
     * Unboxed in getView's ad branch, so it must be non-null before a row is drawn while ads are
     * allowed and NATIVESHOW is on.
     */
    public Boolean nativeAdsEnabled;
    /**
     * Set at the start of every getView, before any ad load in that call reads it.
     */
    public Context context;
    /**
     * Static, so one value is shared by all adapter instances; the last row whose menu was opened
     * wins.
     */
    public static int selectedPosition;
    /**
     * Cache keyed by row position. Each holder stores the ad of one network, and a later
     * successful load for the same position replaces the holder.
     */
    public HashMap<Integer, NativeAdHolder> nativeAds;
    /**
     * getView only tests for the key, so a position mapped to false still gets an ad slot.
     */
    public HashMap<Integer, Boolean> adShown;
    /**
     * Row data; getCount is its size, and the last index gets the load-more button.
     */
    public ArrayList<QuakeDigest> items;
    public paging.AdPager loadMoreCallback;
    /**
     * Builds a fresh AppLovin native view from ad_native_applovin, bound to the same view ids that
     * populateAdmobView uses for AdMob. It is built on AppConfig.context, not the adapter's
     * context. A new view is made for every load and for every cached redraw.
     */
    public static MaxNativeAdView createNativeAdView()
    {
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_native_applovin)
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
     * position is the row position used as the key in nativeAds. fallBackToApplovin allows a single
     * fallback to AppLovin. The fallback passes false, so an AdMob and AppLovin pair tries at most
     * twice and never loops.
     */
    public final void loadAdmobNativeAd(final LinearLayout linearLayout, int position, boolean fallBackToApplovin) {
        // The ad unit id is read through the adapter's context, so getView must have set context
        // first.
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd nativeAd) {
                // If a load for this position has already stored an AdMob ad, the new ad is
                // destroyed and the stored one is shown, so at most one AdMob ad object stays
                // alive per row. getView can start several loads for a row before the first result
                // arrives.
                NativeAdHolder cached = nativeAds.get(position);
                if (cached != null && cached.admobAd != null) {
                    nativeAd.destroy();
                    nativeAd = cached.admobAd;
                }
                // Inflated with no parent. The root of ad_unified must be a NativeAdView, or the
                // cast throws.
                NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified, null);
                populateAdmobView(nativeAd, adView);
                linearLayout.removeAllViews();
                linearLayout.addView(adView);
                linearLayout.setVisibility(View.VISIBLE);
                // A new holder replaces any earlier one for the position. Visibility 0 is
                // View.VISIBLE, the value getView requires before it redraws from this cache.
                NativeAdHolder holder = new NativeAdHolder();
                holder.admobAd = nativeAd;
                holder.visibility = 0;
                nativeAds.put(position, holder);
            }
        });
        // Video ads start muted.
        VideoOptions.Builder reklamOptions = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions reklamOps = reklamOptions.build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(reklamOps).build());

        builder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(LoadAdError adError) {
                if (fallBackToApplovin) {
                    loadApplovinNativeAd(linearLayout, position, false);
                } else {
                    // With no fallback left, the slot is emptied and collapsed. Nothing is cached,
                    // so the next getView for this row tries again.
                    linearLayout.removeAllViews();
                    linearLayout.setVisibility(View.GONE);
                }
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Mirrors loadAdmobNativeAd with AppLovin first: a failure with fallBackToAdMob true makes one
     * AdMob attempt that passes false, so the pair never loops. Each call makes its own loader and
     * keeps it in the holder, because the cached ad is later rendered and destroyed through it.
     * The ad unit id and loader use AppConfig.context.
     */
    public final void loadApplovinNativeAd(final LinearLayout linearLayout, int position, boolean fallBackToAdMob) {
        MaxNativeAdLoader applovinLoader = new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native), AppConfig.context);
        applovinLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd maxAd) {
                // Unlike the AdMob path, the newer AppLovin result wins. The previous ad and its
                // loader are destroyed before the new holder replaces them, and this happens only
                // when both were stored.
                NativeAdHolder mevcutAd = nativeAds.get(position);
                if (mevcutAd != null) {
                    MaxAd oldAd = mevcutAd.applovinAd;
                    MaxNativeAdLoader oldLoader = mevcutAd.applovinLoader;
                    if (oldAd != null && oldLoader != null) {
                        oldLoader.destroy(oldAd);
                        oldLoader.destroy();
                    }
                }
                NativeAdHolder holder = new NativeAdHolder();
                holder.applovinAd = maxAd;
                holder.applovinLoader = applovinLoader;
                holder.visibility = View.VISIBLE;

                nativeAds.put(position, holder);
                linearLayout.removeAllViews();
                // The listener receives the view that createNativeAdView built for the load call,
                // now filled, and it is shown directly.
                linearLayout.addView(maxNativeAdView);
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                // The loader is destroyed here because no holder keeps it after a failure.
                applovinLoader.destroy();
                if (fallBackToAdMob) {
                    loadAdmobNativeAd(linearLayout, position, false);
                } else {
                    linearLayout.removeAllViews();
                    linearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
            }
        });
        applovinLoader.loadAd(createNativeAdView());
    }

    /**
     * Binds the asset views of the ad_unified layout to the NativeAdView, fills them from the ad,
     * hides those whose asset is missing, then attaches the ad. It serves both fresh loads and
     * redraws of a cached ad into a newly inflated row.
     */
    public final void populateAdmobView(final NativeAd nativeAd, final NativeAdView adView) {
        View gizlegitsin = adView.findViewById(R.id.hidebutton);
        final Button gizlebtn = (Button) gizlegitsin;
        // The hide button marks every cached holder that holds this same ad object as GONE and
        // hides this view. Later getView calls then add no view for that row, since only VISIBLE
        // holders are redrawn.
        gizlebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                for (NativeAdHolder holder : nativeAds.values()) {
                    if (holder.admobAd == nativeAd) {
                        holder.visibility = View.GONE;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
        MediaView mv = adView.findViewById(R.id.ad_media);
        // The media view is registered and given content even when the SHOWADSPICTURE preference
        // (default true) hides it.
        adView.setMediaView(mv);
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
            mv.setVisibility(View.VISIBLE);
        } else {
            mv.setVisibility(View.GONE);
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
        // Missing optional assets are hidden with INVISIBLE, which keeps their space. The icon is
        // the exception: it uses GONE and frees its space.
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
        // Attached only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
        // The controller is null when there is no media content. The check below repeats that
        // test, so a null controller is never used, and the callback is set only for video
        // content.
        VideoController vController = nativeAd.getMediaContent() != null ? nativeAd.getMediaContent().getVideoController() : null;
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            vController.setVideoLifecycleCallbacks(new VideoCallbackListener());
        }
    }

    /**
     * The text is always set first. A null, empty or zero value then keeps the default style. Text
     * that is not a number throws NumberFormatException. The bands are up to 1, then (1,2], (2,3]
     * and so on up to (6,7], then above 7. For example "4.0" gets dortalti and "4.01" gets
     * besalti.
     */
    public final void setMagnitudeColor(CircularTextView mtext, String currMag)
    {
        mtext.setText(currMag);

        if(currMag!=null)
        {
            if (currMag.length() == 0) {
                return;
            }
        }
        else
        {
            return;
        }
        // Double.parseDouble trims surrounding whitespace, so " 4.2 " is read as 4.2.
        double currentMagnitude = Double.parseDouble(currMag);
        if (currentMagnitude == 0)
            return;
        mtext.setTypeface(null, Typeface.BOLD);
        // "NaN" parses but fails every comparison below, so it gets bold text and no color.
        // Negative values land in this first band.
        if (currentMagnitude <= 1) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentMagnitude > 1 && currentMagnitude <= 2) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentMagnitude > 2 && currentMagnitude <= 3) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentMagnitude > 3 && currentMagnitude <= 4) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentMagnitude > 4 && currentMagnitude <= 5) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (currentMagnitude > 5 && currentMagnitude <= 6) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (currentMagnitude > 6 && currentMagnitude <= 7) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (currentMagnitude > 7) {
            mtext.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
            mtext.setTextColor(ContextCompat.getColor(context, R.color.write));
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        // getView reads rows from items by position, so no item object is exposed here and callers
        // get null.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Ignores convertView and inflates a new row every time. As a side effect it sets context to
     * the list's own (activity) context, which the row menu's popup, dialog and share chooser need.
     */
    @Override
    public final View getView(final int i, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = (LayoutInflater) (context = parent.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the row is always new, cached ads must be re-added below into its empty
        // nativeads layout.
        convertView = layoutInflater.inflate(R.layout.custom_list_view_layout_world, null);
        // Taken by index with no bounds guard, so only positions below getCount may be asked for.
        final QuakeDigest digest = (QuakeDigest)items.get(i);
        TextView textseconds = (TextView) convertView.findViewById(R.id.datetime);
        TextView loc = (TextView) convertView.findViewById(R.id.yerx);
        TextView mag = (TextView) convertView.findViewById(R.id.md);
        CircularTextView mt = (CircularTextView) convertView.findViewById(R.id.mdtext);
        TextView magf = (TextView) convertView.findViewById(R.id.derinlik);
        CircularTextView mgf = (CircularTextView) convertView.findViewById(R.id.siddet);
        final ImageView option = convertView.findViewById(R.id.option);
        final LinearLayout nativeAdLayout = convertView.findViewById(R.id.nativeads);
        mt.setStrokeWidth(1);
        mt.setStrokeColor("#ffffff");
        // magnitudeType must be non-null. Its uppercased text gets a trailing colon, so "ml"
        // becomes "ML:".
        mag.setText(digest.magnitudeType.toUpperCase() + ":");
        // Both circles get the same magnitudeText and therefore the same band color.
        setMagnitudeColor(mt, digest.magnitudeText);
        mgf.setStrokeWidth(1);
        mgf.setStrokeColor("#ffffff");
        setMagnitudeColor(mgf, digest.magnitudeText);
        magf.setText(context.getString(R.string.derinlik)+ ": " + digest.depthText + " km");
        loc.setText(digest.location);
        textseconds.setText(digest.getFormattedTime());
        // Tapping the location text goes to ViewUtils.onLocationClick through LinkClickListener.
        loc.setOnClickListener(new LinkClickListener());
        // The position goes in the tag, and the click handler reads it back from the view rather
        // than from i.
        option.setTag(Integer.valueOf(i));
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                selectedPosition = (Integer) view.getTag();
                popup.getMenuInflater().inflate(R.menu.option_menu_world, popup.getMenu());
                popup.setOnMenuItemClickListener(new OptionMenuClickListener(QuakeListAdapter.this));
                popup.show();
            }
        });
        convertView.setTag(R.id.option, i);
        // The ad slot is touched only when ViewUtils.canShowAds() is true and the NATIVESHOW
        // preference (default false) is on. Otherwise it keeps the visibility the row layout gives
        // it.
        if (ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW", false)) {
            if (nativeAdsEnabled) {
                // Positions not in adShown get a collapsed slot.
                if (adShown.containsKey(i)) {
                    NativeAdHolder holder = nativeAds.get(i);
                    // No cached ad yet, so one is loaded. Until a load callback stores a holder,
                    // each getView for this row starts another load. The success callbacks handle
                    // the extra results: AdMob keeps the first ad, AppLovin keeps the newest.
                    if (holder == null) {
                        // Any ADMOB_TYPE value other than "applovin", including the default
                        // "admob", starts with AdMob. The first network always gets one fallback.
                        String admobap = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        if (admobap.equals("applovin")) {
                            loadApplovinNativeAd(nativeAdLayout, i, true);
                        } else {
                            loadAdmobNativeAd(nativeAdLayout, i, true);
                        }
                    } else {
                        //YERLİŞTIR
                        nativeAdLayout.removeAllViews();
                        // A hidden (GONE) holder leaves the cleared slot empty. A visible one is
                        // rebuilt into a fresh view: AdMob by inflating and populating, AppLovin
                        // by rendering the stored ad through its stored loader.
                        if (holder.visibility == View.VISIBLE) {
                            if (holder.admobAd != null) {
                                NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified, null);
                                populateAdmobView(holder.admobAd, adView);
                                nativeAdLayout.addView(adView);
                            } else if (holder.applovinAd != null && holder.applovinLoader != null) {
                                MaxNativeAdView maxListAdView = createNativeAdView();
                                holder.applovinLoader.render(maxListAdView, holder.applovinAd);
                                nativeAdLayout.addView(maxListAdView);
                            }
                            nativeAdLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    nativeAdLayout.setVisibility(View.GONE);
                }
            } else {
                nativeAdLayout.setVisibility(View.GONE);
            }
        }
        LinearLayout loadmore = convertView.findViewById(R.id.loadmore);
        // Load-more shows only on the last row. The quality field of that row, parsed as a long,
        // is passed to loadMore. A parse failure or a null callback shows the error toast
        // instead.
        if (i == items.size() - 1) {
            loadmore.setVisibility(View.VISIBLE);
            Button lmbtn = convertView.findViewById(R.id.loadmorebutton);
            lmbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        QuakeListAdapter.this.loadMoreCallback.loadMore(Long.parseLong(digest.cursor));
                    } catch (Exception e) {
                        Toasty.error(QuakeListAdapter.this.context, QuakeListAdapter.this.context.getString(R.string.cannot_load_more), Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
        } else {
            loadmore.setVisibility(View.GONE);
        }
        return convertView;
    }

    public QuakeListAdapter() {
        // This constructor is not usable and always throws.
        throw null;
    }

    /**
     * Sets nothing and does not store its argument. items, nativeAds, adShown, nativeAdsEnabled
     * and the callback stay null until the caller assigns them, and getCount needs items.
     */
    public QuakeListAdapter(int i) {
    }

    /**
     * One cached ad per row. The loaders fill either admobAd or the AppLovin ad with its loader,
     * never both, and getView checks admobAd first. visibility stays View.VISIBLE until the hide
     * button sets View.GONE. As an inner class, each holder keeps a reference to its adapter.
     */
    public final class NativeAdHolder {
        public NativeAd admobAd;
        public MaxAd applovinAd;
        public MaxNativeAdLoader applovinLoader;
        public int visibility;
    }
}
