/*
 * List adapter that draws one row per QuakeRecord, with colour-coded magnitude badges, a per-row
 * option menu, a location click handler and a load-more button on the last row. Rows whose index
 * appears in the NATIVESEQ preference can also carry a native ad: getView checks cachedAds first
 * and otherwise starts an AdMob or AppLovin MAX request, and each may fall back once to the other
 * network. Load callbacks arrive later, put the ad into the row's container and store it in
 * cachedAds under the row index. Later getView calls then redraw from the cache instead of
 * requesting again. getView must run before any loader, because it sets the context they inflate
 * with.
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
import com.GalvoTia.depremverileri.datastructure.QuakeRecord;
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

import java.util.ArrayList;
import java.util.HashMap;

public final class NativeAdListAdapter2 extends BaseAdapter {

    /**
     * Static, so every instance shares it; the option icon's click handler writes the tapped row
     * index here before it shows the popup menu.
     */
    public static int lastClickedPosition;
    /**
     * Holds the caller's list itself, not a copy, so changes to it show after
     * notifyDataSetChanged; getCount and getView read it by index.
     */
    public final ArrayList<QuakeRecord> items;
    /**
     * Ad cache keyed by row index. Each entry created here holds either an AdMob nativeAd or a MAX
     * ad with its loader, never both, and every successful load overwrites the entry for its row.
     */
    public final HashMap<Integer, CachedAd> cachedAds = new HashMap<>();
    public Context context;
    /**
     * When false, getView hides every ad container; change it through setShowAds so that the list
     * redraws.
     */
    public Boolean showAds = true;
    /**
     * Row indices that may show an ad; only the keys are read, and every value stored is true.
     */
    public final HashMap<Integer, Boolean> adPositions = new HashMap<>();
    /**
     * Read only by the last row's load-more button, so it has to be assigned before that button is
     * tapped.
     */
    public paging.AdPager pager;
    public String label = "";

    /**
     * One cached ad per row. state is 0 while the ad should be drawn; the hide button sets it to
     * View.GONE, and getView then leaves the container empty.
     */
    public final class CachedAd {
        public int state;
        public NativeAd nativeAd;
        public MaxAd maxAd;
        public MaxNativeAdLoader maxLoader;
    }

    /**
     * Reads NATIVESEQ as a comma list of row indices: for example "3,10," splits into "3", "10"
     * and "", the empty token is skipped, and rows 3 and 10 become ad slots. A token that isn't an
     * integer makes parseInt throw out of the constructor.
     */
    public NativeAdListAdapter2(String label, ArrayList recordList) {
        items = recordList;
        this.label = label;
        String adSequence = config.Prefs.preferences.getString("NATIVESEQ", "");
        for (String i : adSequence.split(",")) {
            if (i.length() > 0) {
                adPositions.put(Integer.parseInt(i), true);
            }
        }
    }

    /**
     * Builds a MAX view from ad_native_applovin, binding each asset to its id there. It is called
     * for every load and every cached redraw, so each row gets its own view.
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

        return new MaxNativeAdView(binder, config.AppConfig.context);
    }

    /**
     * Requests one AdMob native ad for the row at position. On success the ad is drawn into
     * container and cached. On failure with fallback true it tries AppLovin once with fallback
     * false, so a row tries at most the two networks and never loops; otherwise the container is
     * emptied and hidden.
     */
    public final void loadAdmobAd(final LinearLayout container, final int position, final boolean fallback) {
        AdLoader.Builder adLoader = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
        NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // A second ad for a position that already holds one is released unshown, and the
                // cached one is shown instead.
                CachedAd oldAd = cachedAds.get(position);
                if (oldAd != null && oldAd.nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = oldAd.nativeAd;
                }
                LayoutInflater adInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView adView = (NativeAdView) adInflater.inflate(R.layout.ad_unified, null);
                populateAdView(nativeAd, adView);
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
                CachedAd cachedAd = new CachedAd();
                cachedAd.nativeAd = nativeAd;
                cachedAd.state = 0;
                // A new AdMob ad replaces any earlier entry for this position.
                cachedAds.put(position, cachedAd);
            }
        };
        adLoader.forNativeAd(nativeAdListener);
        // Video ads start muted.
        VideoOptions.Builder adoptions = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions adOptions = adoptions.build();
        adLoader.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());
        AdListener videoOptions = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                if (fallback) {
                    loadApplovinAd(container, position, false);
                } else {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }

            }
        };
        adLoader.withAdListener(videoOptions);
        AdLoader loader = adLoader.build();
        loader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * AppLovin MAX counterpart of loadAdmobAd with the same fallback rule: a failure with fallback
     * true tries AdMob once, with no further fallback.
     */
    public final void loadApplovinAd(final LinearLayout container, final int position, final boolean fallback) {
        // A new loader per request. On success it is kept in the cache, because getView later
        // needs it to render the same ad again and to destroy it.
        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(config.AppConfig.context.getString(R.string.applovin_native), config.AppConfig.context);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                CachedAd cachedAd = cachedAds.get(position);
                // Releases a MAX ad and its loader previously cached for this row before it is
                // replaced. If the old entry holds an AdMob ad, maxAd is null and nothing is destroyed.
                if (cachedAd != null && cachedAd.maxAd != null && cachedAd.maxLoader != null) {
                    cachedAd.maxLoader.destroy(cachedAd.maxAd);
                    cachedAd.maxLoader.destroy();
                }
                cachedAd = new CachedAd();
                cachedAd.maxAd = ad;
                cachedAd.maxLoader = nativeAdLoader;
                cachedAd.state = 0;
                cachedAds.put(position, cachedAd);

                container.removeAllViews();
                container.addView(nativeAdView);
                container.setVisibility(View.VISIBLE);

            }
            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // On failure no cache entry refers to this loader, so it is destroyed here.
                nativeAdLoader.destroy();
                if (fallback) {
                    loadAdmobAd(container, position, false);
                } else {
                    container.removeAllViews();
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });
        // The loader fills this view, and the success callback receives it as nativeAdView.
        MaxNativeAdView nativeAdView = createApplovinAdView();
        nativeAdLoader.loadAd(nativeAdView);
    }

    /**
     * Binds each asset view of ad_unified to the NativeAdView and fills it from nativeAd. A
     * missing optional asset is made INVISIBLE so that its space stays, except the icon, which is
     * made GONE.
     */
    public final void populateAdView(final NativeAd nativeAd, final NativeAdView adView) {

        Button hidebutton = adView.findViewById(R.id.hidebutton);

        // Every cache entry that holds this exact ad object is marked GONE, so later getView calls
        // clear the container instead of drawing it. If no entry holds the object yet, the tap
        // changes nothing.
        hidebutton.setOnClickListener(l -> {
            for (CachedAd cachedAd : cachedAds.values()) {
                if (cachedAd.nativeAd == nativeAd) {
                    cachedAd.state = View.GONE;
                    adView.setVisibility(View.GONE);
                }
            }
        });

        MediaView mv = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mv);

        // SHOWADSPICTURE, default true, decides whether the media area shows; the media content is
        // attached either way.
        if (config.Prefs.getBoolean("SHOWADSPICTURE", true)) {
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

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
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

        // Called after every asset view is registered and filled, so the ad is attached to the
        // complete view.
        adView.setNativeAd(nativeAd);

        // Only ads with video content get the lifecycle callbacks; image ads skip this step.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoCallbackListener());
        }
    }

    /**
     * notifyDataSetChanged makes each visible row run getView again, so the new flag takes effect
     * at once.
     */
    public final void setShowAds(Boolean showAds) {
        this.showAds = showAds;
        notifyDataSetChanged();
    }

    /**
     * Sets the badge text, then colours the badge by magnitude range, with each range including
     * its upper bound: "4.0" gets dortalti with colorBlack text, and "4.1" gets besalti with write
     * text. Null, empty and zero values keep the plain text with no colour and no bold. Any other
     * s must parse as a double; a value at or below 1, negatives included, takes biralti.
     */
    public final void setMagnitudeStyle(CircularTextView tv, String s) {
        tv.setText(s);
        if (s != null && s.length() == 0) {
            return;
        }
        if (s != null) {
            double magnitude = Double.parseDouble(s);
            // Catches every zero form, such as "0" and "0.0", because the check runs on the parsed
            // value.
            if (magnitude == 0) {
                return;
            }
            tv.setTypeface(null, Typeface.BOLD);

            if (magnitude <= 1) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
                tv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            if ((magnitude > 1) && (magnitude <= 2)) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
                tv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            if ((magnitude > 2) && (magnitude <= 3)) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
                tv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            if ((magnitude > 3) && (magnitude <= 4)) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
                tv.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                return;
            }
            if ((magnitude > 4) && (magnitude <= 5)) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
                tv.setTextColor(ContextCompat.getColor(context, R.color.write));
                return;
            }
            if ((magnitude > 5) && (magnitude <= 6)) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
                tv.setTextColor(ContextCompat.getColor(context, R.color.write));
                return;
            }
            if ((magnitude > 6) && (magnitude <= 7)) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
                tv.setTextColor(ContextCompat.getColor(context, R.color.write));
                return;
            }
            if ((magnitude > 7)) {
                tv.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
                tv.setTextColor(ContextCompat.getColor(context, R.color.write));
            }
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        // This is the only place context is assigned. The ad loaders and setMagnitudeStyle depend
        // on it being set first. The list's own (activity) context, so that the row menu's popup,
        // dialog and share chooser can open from it.
        context = viewGroup.getContext();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = mInflater.inflate(R.layout.custom_list_view_layout, null);
        final QuakeRecord record = items.get(i);

        ImageView iconimageView = myView.findViewById(R.id.option);
        TextView datetimeView = myView.findViewById(R.id.datetime);
        TextView locationView = myView.findViewById(R.id.yerx);
        CircularTextView mdtextView = myView.findViewById(R.id.mdtext);
        CircularTextView mltextView = myView.findViewById(R.id.mltext);
        CircularTextView mwtextView = myView.findViewById(R.id.mwtext);
        TextView derinlikView = myView.findViewById(R.id.derinlik);
        CircularTextView siddetView = myView.findViewById(R.id.siddet);

        LinearLayout nativeAdsContainer = myView.findViewById(R.id.nativeads);

        // The three magnitude badges get a white outline of width 1 before they are styled.
        mdtextView.setStrokeWidth(1);
        mdtextView.setStrokeColor("#ffffff");
        mltextView.setStrokeWidth(1);
        mltextView.setStrokeColor("#ffffff");
        mwtextView.setStrokeWidth(1);
        mwtextView.setStrokeColor("#ffffff");

        setMagnitudeStyle(mdtextView, record.getMd());
        setMagnitudeStyle(mltextView, record.getMl());
        setMagnitudeStyle(mwtextView, record.getMw());

        // Picks the greatest of the three values by string comparison; on ties, md wins. The
        // result drives the siddet badge colour.
        String maxString = record.getMd().compareTo(record.getMl()) >= 0 ?
                (record.getMd().compareTo(record.getMw()) >= 0 ? record.getMd() : record.getMw()) :
                (record.getMl().compareTo(record.getMd()) >= 0 ?
                        (record.getMl().compareTo(record.getMw()) >= 0) ?
                                record.getMl() : record.getMw() :
                        record.getMw().compareTo(record.getMd()) >= 0 ?
                                (record.getMw().compareTo(record.getMl()) >= 0) ?
                                        record.getMw() : record.getMd() : record.getMd());
        siddetView.setStrokeWidth(1);
        siddetView.setStrokeColor("#ffffff");
        setMagnitudeStyle(siddetView, maxString);


        String depth = context.getString(R.string.Derinlik) + ": " + record.getDepth() + " km";
        derinlikView.setText(depth);
        String time = record.getFormattedDate();
        datetimeView.setText(time);

        locationView.setText(record.getLocation());
        // Tapping the location text goes to ViewUtils.onLocationClick through ItemClickListener.
        locationView.setOnClickListener(new ItemClickListener());
        // The row index rides on the icon's tag, and the click handler reads it back with an int
        // cast.
        iconimageView.setTag(i);
        iconimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, v);

                lastClickedPosition = (int) v.getTag();
                popup.getMenuInflater().inflate(R.menu.option_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new ToolbarMenuListener(NativeAdListAdapter2.this));
                popup.show();
            }
        });
        // The row view also carries its index, under the R.id.option key.
        myView.setTag(R.id.option, i);
        // An ad needs canShowAds, NATIVESHOW (default false), showAds and a listed row index. When
        // either of the first two checks fails, the container keeps its visibility as inflated.
        if (util.ViewUtils.canShowAds() && config.Prefs.getBoolean("NATIVESHOW", false)) {
            if (showAds) {
                if (adPositions.containsKey(i)) {
                    CachedAd cachedAd = cachedAds.get(i);
                    if (cachedAd == null) {
                        // ADMOB_TYPE picks the first network: "applovin" starts with AppLovin and
                        // any other value with AdMob, and the other network serves as the
                        // fallback.
                        final String aType = config.Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        if (aType.equals("applovin")) {
                            loadApplovinAd(nativeAdsContainer, i, true);
                        } else {
                            loadAdmobAd(nativeAdsContainer, i, true);
                        }
                    } else {
                        // On a cache hit the ad is redrawn into this new row's container with no
                        // request; a hidden entry leaves the container cleared.
                        nativeAdsContainer.removeAllViews();
                        if (cachedAd.state == 0) {
                            if (cachedAd.nativeAd != null) {
                                LayoutInflater adInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                NativeAdView adView = (NativeAdView) adInflater.inflate(R.layout.ad_unified, null);
                                populateAdView(cachedAd.nativeAd, adView);
                                nativeAdsContainer.addView(adView);
                            } else if (cachedAd.maxAd != null && cachedAd.maxLoader != null) {
                                MaxNativeAdView nativeAdView = createApplovinAdView();
                                // The loader kept in the cache renders the cached MAX ad into a
                                // fresh view.
                                cachedAd.maxLoader.render(nativeAdView, cachedAd.maxAd);
                                nativeAdsContainer.addView(nativeAdView);
                            }
                            nativeAdsContainer.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    nativeAdsContainer.setVisibility(View.GONE);
                }
            } else {
                nativeAdsContainer.setVisibility(View.GONE);
            }
        }

        LinearLayout loadmoreLayout = myView.findViewById(R.id.loadmore);
        // Only the last row shows the load-more button. The cursor is parsed as a long and passed
        // as the paging cursor.
        if (i == (items.size() - 1)) {
            loadmoreLayout.setVisibility(View.VISIBLE);
            Button loadmorebutton = myView.findViewById(R.id.loadmorebutton);
            loadmorebutton.setOnClickListener(l -> {
                try {
                    // Any exception here, including a cursor that isn't a number or a pager not
                    // yet assigned, ends in the error toast.
                    pager.loadMore(Long.parseLong(record.getCursor()));
                } catch (Exception ex) {
                    Toasty.error(context, context.getString(R.string.cannot_load_more), Toast.LENGTH_SHORT, true).show();
                }
            });
        } else {
            loadmoreLayout.setVisibility(View.GONE);
        }
        return myView;
    }
}
