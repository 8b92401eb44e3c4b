/*
 * Turns a list of QuakeNotice objects into rows with two rounded magnitude badges, depth, time and
 * location, a popup menu handled by MenuItemHandler, an optional native ad slot and, on the last
 * row only, a load-more button. Ads come from Google Mobile Ads or AppLovin MAX as chosen by the
 * ADMOB_TYPE preference; when the first network fails, the other is tried once, and if that also
 * fails the slot is hidden. Each loaded ad is cached in nativeAds by row position, so a row built
 * again re-binds its cached ad rather than requesting a new one.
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
import com.GalvoTia.depremverileri.datastructure.QuakeNotice;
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
import java.util.Collection;
import java.util.HashMap;

public final class NativeAdListAdapter extends BaseAdapter {
    /**
     * Read in getView only when ads may be shown; when false, every ad slot is hidden, and it must
     * not be null at that point because it is unboxed.
     */
    public Boolean nativeAdsEnabled;
    /**
     * Position-keyed ad cache, filled by both loaders on success, read by getView to re-bind, and
     * scanned by the AdMob hide button.
     */
    public HashMap<Integer, NativeAdEntry> nativeAds;
    /**
     * Row data; its size is the row count, and its last index gets the load-more button.
     */
    public ArrayList<QuakeNotice> earthquakes;
    /**
     * Stays null until the first getView call unless assigned, so loadAdmobAd and
     * setMagnitudeStyle need a row to have been built first.
     */
    public Context context;
    /**
     * Static, so one value is shared by every adapter instance; the row menu button writes it from
     * its tag and MenuItemHandler reads it.
     */
    public static int selectedPosition;
    public AdPager loadMoreListener;

    /**
     * Only the keys matter: a position that is a key gets an ad slot, and any other position has
     * its slot set GONE.
     */
    public HashMap<Integer, Boolean> nativeAdShown;

    /**
     * Builds an empty AppLovin template from ad_native_applovin, mapping the title, body,
     * advertiser, icon, media and call-to-action ids; it uses AppConfig.context, and a fresh view
     * is made for each load and for each re-render of a cached ad.
     */
    public static MaxNativeAdView createMaxAdView() {
        int layout = R.layout.ad_native_applovin;
        int title = R.id.ad_headline;
        int body = R.id.ad_body;
        int advertiser = R.id.ad_advertiser;
        int icon = R.id.ad_app_icon;
        int media = R.id.ad_media;
        int call = R.id.ad_call_to_action;
        MaxNativeAdViewBinder binder =
                new MaxNativeAdViewBinder.Builder(layout)
                .setTitleTextViewId(title)
                .setBodyTextViewId(body)
                .setAdvertiserTextViewId(advertiser)
                .setIconImageViewId(icon)
                .setMediaContentViewGroupId(media)
                .setCallToActionButtonId(call)
                .build();
        Context context = AppConfig.context;
        return new MaxNativeAdView(binder, context);}

    /**
     * Requests one AppLovin native ad for the container of the row at position, using a new loader
     * per call and the applovin_native string as the ad unit id.
     */
    public final void loadApplovinAd(LinearLayout layout, int position, boolean useFallback) {
        String unitId = AppConfig.context.getString(R.string.applovin_native);
        Context loaderContext = AppConfig.context;
        MaxNativeAdLoader loader = new MaxNativeAdLoader(unitId, loaderContext);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                // On success, an earlier cached AppLovin ad for this position is destroyed
                // together with its loader; an entry without a MaxAd is simply replaced by the put
                // below.
                NativeAdEntry old = nativeAds.get(position);
                if (old != null) {
                    MaxAd oldAd = old.maxAd;
                    if (oldAd != null) {
                        MaxNativeAdLoader loader = old.loader;
                        if (loader != null) {
                            loader.destroy(oldAd);
                            loader.destroy();
                        }
                    }
                }
                NativeAdEntry entry = new NativeAdEntry();
                entry.maxAd = ad;
                // This is the outer loader that produced the ad; getView later calls render on it
                // to draw the cached ad in a new row view, so it is kept, not destroyed.
                entry.loader = loader;
                entry.visibility = View.VISIBLE;
                nativeAds.put(position, entry);
                layout.removeAllViews();
                layout.addView(view);
                layout.setVisibility(View.VISIBLE);
            }

            // this method is called when native ad load fails
            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // Example: with ADMOB_TYPE 'applovin' and a failed load, this loader is destroyed
                // and loadAdmobAd runs with useFallback false; if that also fails, its listener
                // hides the slot, so one getView makes at most two requests.
                loader.destroy();
                if (useFallback) {
                    loadAdmobAd(layout, position, false);
                    return;
                }
                layout.removeAllViews();
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {

            }
        });
        loader.loadAd(createMaxAdView());
    }

    /**
     * Requests one Google native ad with the adapter's context and the native_ad_unit_id string,
     * with video starting muted. On success it inflates ad_unified, binds the ad and caches it as
     * VISIBLE; on failure it either tries AppLovin once or hides the slot.
     */
    public final void loadAdmobAd(LinearLayout layout, int position, boolean useFallback) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd nativeAd) {
                NativeAdEntry old = nativeAds.get(position);
                // If a different AdMob ad is already cached here, the just-loaded one is destroyed
                // and the cached one is shown, so a position keeps its first AdMob ad.
                if (old != null && old.ad != null && old.ad != nativeAd) {
                    nativeAd.destroy();
                    nativeAd = old.ad;
                }
                int id = R.layout.ad_unified;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView adView = (NativeAdView) inflater.inflate(id, null);
                bindNativeAd(nativeAd, adView);
                layout.removeAllViews();
                layout.addView(adView);
                layout.setVisibility(View.VISIBLE);

                NativeAdEntry entry = new NativeAdEntry();
                entry.ad = nativeAd;
                entry.visibility = View.VISIBLE;
                // A fresh entry replaces the old one, so visibility is VISIBLE again even if the
                // hide button had set it to GONE.
                nativeAds.put(position, entry);
            }
        });
        VideoOptions options;
        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        videoBuilder.setStartMuted(true);
        options = videoBuilder.build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(options).build());
        builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The fallback call passes false, so the two networks cannot keep handing
                        // off to each other.
                        if(useFallback){
                            loadApplovinAd(layout,position,false);
                            return;
                        }
                        layout.removeAllViews();
                        layout.setVisibility(View.GONE);
                    }
                });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sets the badge text, then styles it by numeric value: null, empty or zero values leave the
     * text unstyled; anything else turns bold with one fill colour per one-unit band, black text
     * up to 4.0 and the write colour above that. A non-numeric string makes Double.parseDouble
     * throw NumberFormatException.
     */
    public final void setMagnitudeStyle(CircularTextView magnitudeText, String mMagnitude) {
        magnitudeText.setText(mMagnitude);
        if(mMagnitude == null || mMagnitude.length() == 0 || mMagnitude == null || Double.parseDouble(mMagnitude) == 0) return;

        double currentDepth = Double.parseDouble(mMagnitude);
        magnitudeText.setTypeface(null, Typeface.BOLD);

        // Each band includes its upper bound: 2.0 gets ikialti, 2.1 gets ucalti, 7.0 gets yedialti
        // and 7.1 gets yediustu; every value up to 1.0, negatives included, gets biralti.
        if (currentDepth <= 1.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentDepth > 1.0 && currentDepth <= 2.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentDepth > 2.0 && currentDepth <= 3.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentDepth > 3.0 && currentDepth <= 4.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (currentDepth > 4.0 && currentDepth <= 5.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (currentDepth > 5.0 && currentDepth <= 6.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (currentDepth > 6.0 && currentDepth <= 7.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (currentDepth > 7.0) {
            magnitudeText.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
            magnitudeText.setTextColor(ContextCompat.getColor(context, R.color.write));
        }
    }

    /**
     * Maps ad_unified's child views onto the NativeAdView and fills them from the ad. A missing
     * icon is set GONE, while a missing body, call to action, price, store, rating or advertiser
     * becomes INVISIBLE and keeps its space.
     */
    public final void bindNativeAd(final NativeAd nativeAd, final NativeAdView adView) {
        Button hide = adView.findViewById(R.id.hidebutton);
        hide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hide compares each cached entry with this ad by reference, marks each match GONE
                // and hides this view; getView then leaves those slots empty on later rebuilds.
                Collection<NativeAdEntry> hold = nativeAds.values();
                for (NativeAdEntry holder : hold) {
                    if (holder.ad == nativeAd) {
                        holder.visibility = View.GONE;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // SHOWADSPICTURE defaults to true; when it is false, only the media view is hidden, and
        // media content is still set on it below.
        boolean showPicture = Prefs.getBoolean("SHOWADSPICTURE",true);
        if (showPicture) {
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
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new MediaVideoCallback());
        }

    }

    /**
     * Cache record for one position: an AdMob ad in ad, or an AppLovin ad in maxAd with the loader
     * that can render it; visibility is VISIBLE after a load and GONE after the AdMob hide button.
     */
    public final class NativeAdEntry {
        public NativeAd ad;
        public MaxAd maxAd;
        public MaxNativeAdLoader loader;
        public int visibility;
    }


    @Override
    public int getCount() {
        // Ads never add rows of their own; they sit inside quake rows, so the count is just the
        // quake count.
        return this.earthquakes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row resets context to the list's own (activity) context; the popup menu,
        // MenuItemHandler (dialog, share chooser) and the ad loaders all use it.
        context = parent.getContext();
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so the ad slot is
        // rebuilt each time from the nativeAds cache rather than reloaded.
        View view = mLayoutInflater.inflate(R.layout.custom_list_view_layout_ssn, null);
        QuakeNotice quake = this.earthquakes.get(position);

        ImageView imageMenu = view.findViewById(R.id.option);

        TextView mDateTime = view.findViewById(R.id.datetime);
        TextView mLocation = view.findViewById(R.id.yerx);
        TextView mMagnitude = view.findViewById(R.id.md);
        CircularTextView mMagnitudeText = view.findViewById(R.id.mdtext);
        TextView mDepth = view.findViewById(R.id.derinlik);
        CircularTextView mIntensity = view.findViewById(R.id.siddet);
        LinearLayout nativeads = view.findViewById(R.id.nativeads);


        //HERE STARTS MAGNITUDE

        mMagnitudeText.setStrokeWidth(1);
        mMagnitudeText.setStrokeColor("#ffffff");


        String text = quake.magnitudeType.toUpperCase();
        text += ":";
        mMagnitude.setText(text);
        // Rounds the stored magnitude string to one decimal, half up: '3.45' becomes '3.5' and
        // '4.05' becomes '4.1'; both badges then show this same value and are coloured by it.
        BigDecimal bd = new BigDecimal(quake.magnitude).setScale(1, BigDecimal.ROUND_HALF_UP);
        setMagnitudeStyle(mMagnitudeText, bd.toPlainString());
        //ENDS MAGNITUDE

        //Startts intensity
        String text2 = bd.toPlainString();
        mIntensity.setStrokeWidth(1);
        mIntensity.setStrokeColor("#ffffff");
        setMagnitudeStyle(mIntensity, text2);
        //ENDS INTENSITY

        //DEPTH
        String text3 = context.getString(R.string.derinlik);
        text3 += ": ";
        text3 += quake.depth;
        text3 += " km";
        mDepth.setText(text3);
        mDateTime.setText(quake.getFormattedTime());
        mLocation.setText(quake.neighborhood);
        mLocation.setOnClickListener(new ViewClickListener());

        // The position rides on the tag so the menu click can tell which row it came from.
        imageMenu.setTag(position);
        imageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, view);
                //inflating menu from xml resource
                selectedPosition=(int)view.getTag();
                // selectedPosition has already been written from the tag before the menu is built,
                // so MenuItemHandler acts on this row.
                popup.getMenuInflater().inflate(R.menu.option_menu_world, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new MenuItemHandler(NativeAdListAdapter.this));
                //displaying the popup
                popup.show();
            }
        });

        view.setTag(R.id.option, position);

        // NATIVESHOW defaults to false; when this check fails, the slot is not touched at all and
        // keeps the visibility from the row layout.
        boolean visible = ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW", false);
        if (visible) {
            String admobType;
            if (nativeAdsEnabled) {
                // Example: a position in nativeAdShown with nothing cached requests an ad; one
                // with a cached entry is re-bound; a position not in nativeAdShown gets a hidden
                // slot.
                boolean containsKey = nativeAdShown.containsKey(position);
                if (containsKey) {
                    NativeAdEntry holder = this.nativeAds.get(position);
                    if (holder == null) {
                        // Any ADMOB_TYPE other than 'applovin', including the default 'admob',
                        // tries AdMob first with AppLovin as the fallback.
                        admobType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        boolean useAppLovin = admobType.equals("applovin");
                        if (useAppLovin) {
                            loadApplovinAd(nativeads, position, true);
                        } else {
                           loadAdmobAd(nativeads,position,true);
                        }
                    } else {
                        // With a cached entry the container is emptied first; an entry marked GONE
                        // by the hide button leaves it empty, and its visibility is not changed
                        // here.
                        nativeads.removeAllViews();
                        if(holder.visibility == View.VISIBLE){
                            if (holder.ad != null) {
                                //Admob
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                                bindNativeAd(holder.ad, adView);
                                nativeads.addView(adView);
                            } else if (holder.maxAd != null && holder.loader != null) {
                                //Applovin
                                MaxNativeAdView maxAdView = createMaxAdView();
                                // The cached AppLovin ad is drawn into a new template through the
                                // loader that loaded it, without a new request.
                                holder.loader.render(maxAdView, holder.maxAd);
                                nativeads.addView(maxAdView);
                            }
                            nativeads.setVisibility(View.VISIBLE);}
                    }
                } else {
                    nativeads.setVisibility(View.GONE);
                }

            } else {
                nativeads.setVisibility(View.GONE);
            }
        }
        //LOAD MORE
        LinearLayout mLoadMore = view.findViewById(R.id.loadmore);
        // Only the last row gets load more: with 20 quakes, only position 19 does, and every other
        // row hides the button area.
        int lastPosition = earthquakes.size() - 1;
        if (position == lastPosition) {
            mLoadMore.setVisibility(View.VISIBLE);
            Button mLoadMoreButton = view.findViewById(R.id.loadmorebutton);
            mLoadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        // Passes the timestamp of this last quake; any exception from the pager,
                        // including a null listener, becomes a cannot_load_more toast.
                        loadMoreListener.loadMore(quake.timestamp);
                    } catch (Exception e) {
                        Toasty.error(context, context.getString(R.string.cannot_load_more), Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
        } else {
            mLoadMore.setVisibility(View.GONE);
        }
        return view;

    }

    // Not meant to be called.
    public NativeAdListAdapter() {
        throw null;
    }

    /**
     * Assigns nothing, so every public field starts null until the caller sets it.
     */
    public NativeAdListAdapter(int i) {}

}
