/*
 * Builds one row per disaster report, with a magnitude badge colored by band, depth, time, a
 * tappable location, an overflow menu, an optional native ad slot and, on the last row, a
 * load-more button. Native ads come from AdMob or AppLovin depending on the "ADMOB_TYPE"
 * preference; when a request with retry set fails, the other network is tried once with retry
 * cleared. Loaded ads are cached per position in adSlots, so rebinding a row renders the cached ad
 * instead of requesting a new one. A row only shows or requests an ad when adsLoaded is true and
 * its position is a key in adRequested, which this class only reads. The static selectedIndex is
 * set from the tapped option view's tag just before the popup menu opens, so the menu's handler
 * can read it.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.GalvoTia.depremverileri.CircularTextView;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.DisasterReport;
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
import java.util.Collection;
import java.util.HashMap;

import config.AppConfig;
import config.Prefs;
import paging.AdPager;
import util.ViewUtils;

public final class QuakeListAdapter2 extends BaseAdapter
{
    /**
     * Static, so it is shared by every adapter instance and overwritten on each option tap; it
     * holds the position of the last tapped row, not of the last bound row.
     */
    public static int selectedIndex;
    /**
     * Only the keys are checked; a position must be present before getView will request or show an
     * ad for it, and the Boolean values are never read here.
     */
    public HashMap<Integer, Boolean> adRequested;
    /**
     * Per-position ad cache: an entry holds either an AdMob NativeAd or an AppLovin loader and ad
     * pair, and its adVisibility is switched to View.GONE by the ad's hide button.
     */
    public HashMap<Integer, AdSlot> adSlots;
    /**
     * Unboxed in getView, so it must be non-null before a row is bound while ads are enabled.
     */
    public Boolean adsLoaded;
    public ArrayList<DisasterReport> items;
    /**
     * Called with the timestamp of the last listed report when its load-more button is pressed.
     */
    public AdPager loadMoreCallback;
    /**
     * Replaced on every getView with the list's context; ad inflation, badge colors and the popup
     * menu all read whichever value was set last.
     */
    public Context context;
    /**
     * Requests one AdMob native ad for the row at position and places it in ads. With retry true a
     * failure hands over to loadApplovinAd with retry false, so each chain tries each network at
     * most once; with retry false a failure empties and hides the container.
     */
    public void loadAdmobAd(final LinearLayout ads,final int position,final boolean retry)
    {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
        NativeAd.OnNativeAdLoadedListener nativeListener = new NativeAd.OnNativeAdLoadedListener()
        {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // If this position already caches a different AdMob ad, the new one is destroyed
                // and the cached one shown, so a position keeps its first ad. The slot is rebuilt
                // below with adVisibility 0, which clears an earlier hide.
                AdSlot old = adSlots.get(position);
                if (old != null && old.nativeAd != null && old.nativeAd != ad) {
                    ad.destroy();
                    ad = old.nativeAd;
                }
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                NativeAdView adch = (NativeAdView) inflater.inflate(R.layout.ad_unified, null);
                populateAdView(ad,adch);
                ads.removeAllViews();
                ads.addView(adch);
                ads.setVisibility(View.VISIBLE);
                AdSlot slot = new AdSlot();
                slot.nativeAd = ad;
                // 0 is the value of View.VISIBLE, which getView compares against to decide whether
                // to redraw the cached ad.
                slot.adVisibility = 0;//View.VISIBLE;
                adSlots.put(position,slot);
            }
        };

        builder.forNativeAd(nativeListener);
        // Video ads start muted.
        final VideoOptions.Builder b = new VideoOptions.Builder().setStartMuted(true);
        VideoOptions videoOptions = b.build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        AdListener adlistener = new AdListener()
        {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                if (retry) {
                    loadApplovinAd(ads, position, false);
                } else {
                    ads.removeAllViews();
                    ads.setVisibility(View.GONE);
                }
            }
        };
        builder.withAdListener(adlistener);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    /**
     * AppLovin counterpart of loadAdmobAd with the same retry handover. A new loader is made per
     * call and stored in the slot together with its ad, because rendering and destroying later
     * need the loader that loaded it. Unlike the AdMob path, a newer ad replaces the cached one,
     * and the old ad and loader are destroyed first.
     */
    public void loadApplovinAd(final LinearLayout ads,final int position,final boolean retry)
    {
        // Uses the application-wide AppConfig.context, not the adapter's context.
        final MaxNativeAdLoader loader = new MaxNativeAdLoader(AppConfig.context.getString(R.string.applovin_native),AppConfig.context);
        loader.setNativeAdListener(new MaxNativeAdListener() {
        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
            AdSlot slot = adSlots.get(position);
            if (slot != null && slot.maxAd != null && slot.maxLoader != null) {
                slot.maxLoader.destroy(slot.maxAd);
                slot.maxLoader.destroy();
            }
            slot = new AdSlot();
            slot.maxAd = ad;
            slot.maxLoader = loader;
            slot.adVisibility = 0;//View.VISIBLE;
            adSlots.put(position,slot);
            ads.removeAllViews();
            ads.addView(nativeAdView);
            ads.setVisibility(View.VISIBLE);
        }
        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
            // On failure the loader is destroyed, since no slot keeps a reference to it.
            loader.destroy();
            if (retry) {
                loadAdmobAd(ads, position, false);
            } else {
                ads.removeAllViews();
                ads.setVisibility(View.GONE);
            }
        }
        @Override
        public void onNativeAdClicked(final MaxAd ad) {
        }
        });
        // The listener receives the view built here, already filled with the loaded ad.
        loader.loadAd(buildMaxAdView());
    }
    /**
     * Registers each asset view of the ad_unified layout with the NativeAdView, fills it from the
     * ad and only then calls setNativeAd. Missing text assets are made INVISIBLE so they keep
     * their space, while a missing icon is made GONE and collapses.
     */
    public void populateAdView(NativeAd nativeAd, NativeAdView adView) {

        Button hidebutton = adView.findViewById(R.id.hidebutton);
        hidebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every slot that holds this ad is marked GONE, so later binds of that position
                // leave the ad out; the view on screen is hidden at once as well.
                Collection<AdSlot> slots = adSlots.values();
                for (AdSlot slot : slots) {
                    if (slot.nativeAd == nativeAd) {
                        slot.adVisibility = View.GONE;
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Set the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // "SHOWADSPICTURE" defaults to true; when false only the media view is hidden, and media
        // content is still set on it below.
        Boolean showImage = Prefs.getBoolean("SHOWADSPICTURE", true);
        if (showImage) {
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

        // The remaining assets are checked for null before they are displayed.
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
        adView.setNativeAd(nativeAd);
        // Video callbacks are attached only when the media content exists and has video.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new NoOpAdCallback());
        }
    }

    private static final class LocationClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(final View view)
        {
            ViewUtils.onLocationClick(view);
        }
    }
    /**
     * Always sets the text first; coloring runs only for a non-empty string that parses to a
     * non-zero number. Bands have inclusive upper bounds: "4.0" falls in (3,4] and gets dortalti
     * with black text, "5.1" falls in (5,6] and gets altialti with write text. Values above 4
     * switch the text color to write, and negatives land in the lowest band.
     */
    public void styleMagnitudeBadge(final CircularTextView view,final String mg)
    {
        String mgraw = mg;
        view.setText(mgraw);
        // Returns for a null or empty string, leaving the badge unstyled.
        if (mgraw != null && mgraw.length() == 0 || mgraw == null) {
            return;
        }
        // Text that is not a number throws NumberFormatException, which this method does not
        // catch.
        double md = Double.parseDouble(mgraw);
        // A magnitude of exactly zero keeps its text but gets no bold or colors.
        if (md == 0) {
            return;
        }
        view.setTypeface(null, Typeface.BOLD);
        if (md <= 1) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.biralti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (md > 1 && md <= 2) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.ikialti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (md > 2 && md <= 3) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.ucalti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (md > 3 && md <= 4) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.dortalti));
            view.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        } else if (md > 4 && md <= 5) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.besalti));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (md > 5 && md <= 6) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.altialti));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (md > 6 && md <= 7) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.yedialti));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        } else if (md > 7) {
            view.setSolidColor(ContextCompat.getColor(context, R.color.yediustu));
            view.setTextColor(ContextCompat.getColor(context, R.color.write));
        }
    }
    @Override
    public int getCount()
    {
        // Ad slots and the load-more button live inside rows, so the row count equals the report
        // count.
        return items.size();
    }

    @Override
    public Object getItem(final int position)
    {
        // Returns null for every position, and getItemId returns 0, so rows are told apart only by
        // position.
        return null;
    }

    @Override
    public long getItemId(final int position)
    {
        return 0;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no view state carries over
     * between positions; cached ads survive only through adSlots.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The list's own (activity) context, so that the row menu's popup, dialog and share chooser
        // can open from it.
        context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.custom_list_view_layout_chile, null);

        // Referanslar:

        final DisasterReport item = items.get(position);
        ImageView option = (ImageView) rowView.findViewById(R.id.option);

        TextView veriler = (TextView) rowView.findViewById(R.id.datetime);
        TextView yerx = (TextView) rowView.findViewById(R.id.yerx);

        TextView md = (TextView) rowView.findViewById(R.id.md);
        CircularTextView mdtext = (CircularTextView) rowView.findViewById(R.id.mdtext);
        TextView derinlik = (TextView) rowView.findViewById(R.id.derinlik);
        CircularTextView siddet = (CircularTextView) rowView.findViewById(R.id.siddet);

        // Ads:
        final LinearLayout nativeads = rowView.findViewById(R.id.nativeads);

        mdtext.setStrokeWidth(1);
        mdtext.setStrokeColor("#ffffff");
        // magnitudeType must be non-null, since it is uppercased directly.
        md.setText(item.magnitudeType.toUpperCase() + ":");
        BigDecimal a = new BigDecimal(item.magnitude);
        // Rounds half-up to one decimal before styling: 4.25 becomes 4.3 and 3 becomes 3.0, so
        // both badges show exactly one decimal.
        BigDecimal round = a.setScale(1, BigDecimal.ROUND_HALF_UP);
        styleMagnitudeBadge(mdtext, round.toPlainString());

        String mg = round.toPlainString();
        siddet.setStrokeWidth(1);
        siddet.setStrokeColor("#ffffff");

        // Both badges receive the same rounded value, so they always share the same color band.
        styleMagnitudeBadge(siddet, mg);

        derinlik.setText(context.getString(R.string.derinlik) + ": " + item.depth + " km");
        veriler.setText(item.getFormattedTime());

        yerx.setText(item.neighborhood);
        yerx.setOnClickListener(new LocationClickListener());

        // The tag carries the row position into the shared click code, which copies it into
        // selectedIndex only when the icon is tapped.
        option.setTag(position);

        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The popup is anchored on the tapped icon and built with the list's context
                // stored above.
                PopupMenu popupMenu = new PopupMenu(context, view);
                QuakeListAdapter2.selectedIndex = (int) view.getTag();
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.option_menu_world, popupMenu.getMenu());
                // Menu clicks are handled by OptionMenuListener2, which is given this adapter.
                popupMenu.setOnMenuItemClickListener(new OptionMenuListener2(QuakeListAdapter2.this));
                popupMenu.show();

            }
        });

        // The row view also carries its position, under the R.id.option key.
        rowView.setTag(R.id.option, position);

        // Native ad slot:
        if (ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW",false)) {
            if (adsLoaded) {
                // A requested position with no slot starts a new request on each bind until a load
                // stores a slot; with a slot, the cached ad is redrawn, and a hidden slot leaves
                // the container empty.
                if (adRequested.containsKey(position)) {
                    // Daha önce reklam çağırılmış. Bir göze bakalım, slotda bir şey varmı:
                    AdSlot slot = adSlots.get(position);
                    if (slot == null) {
                        // Only the exact value "applovin" selects AppLovin; any other value,
                        // including the default "admob", selects AdMob.
                        if (Prefs.preferences.getString("ADMOB_TYPE", "admob").equals("applovin")) {
                            loadApplovinAd(nativeads, position, true);
                        } else {
                            loadAdmobAd(nativeads, position, true);
                        }
                    } else {
                        nativeads.removeAllViews();
                        if (slot.adVisibility == View.VISIBLE) {
                            // A cached AdMob ad is bound into a freshly inflated view; a cached
                            // AppLovin ad is rendered into a new view by the loader that loaded
                            // it.
                            if (slot.nativeAd != null) {
                                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                NativeAdView adview = (NativeAdView) inflater2.inflate(R.layout.ad_unified, null);
                                populateAdView(slot.nativeAd, adview);
                                nativeads.addView(adview);
                            } else if (slot.maxAd != null && slot.maxLoader != null) {
                                MaxNativeAdView adview = buildMaxAdView();
                                slot.maxLoader.render(adview, slot.maxAd);
                                nativeads.addView(adview);
                            }
                            nativeads.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    nativeads.setVisibility(View.GONE);
                }
            } else {
                nativeads.setVisibility(View.GONE);
            }
        }

        // Load more:
        LinearLayout loadmore = (LinearLayout) rowView.findViewById(R.id.loadmore);
        // Only the last row shows load-more, which passes that row's timestamp; any exception from
        // loadMore, including an unset callback, becomes an error toast.
        if (position == items.size() - 1) {
            loadmore.setVisibility(View.VISIBLE);
            Button loadmorebutton = rowView.findViewById(R.id.loadmorebutton);
            loadmorebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    try {
                        loadMoreCallback.loadMore(item.timestamp);
                    } catch (Exception e) {
                        Toasty.error(context, context.getString(R.string.cannot_load_more), Toast.LENGTH_SHORT, true).show();
                    }
                }
            });
        } else {
            loadmore.setVisibility(View.GONE);
        }

        return rowView;
    }

    // Video callbacks are left at their defaults.
    private static final class NoOpAdCallback extends VideoController.VideoLifecycleCallbacks
    {
    }
    /**
     * Maps the ad_native_applovin layout's ids, which reuse the AdMob layout's ids, onto
     * AppLovin's asset slots. Each call returns a new view, so each load or render gets its own.
     */
    public static MaxNativeAdView buildMaxAdView()
    {
        final MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.ad_native_applovin)
                .setTitleTextViewId(R.id.ad_headline)
                .setBodyTextViewId(R.id.ad_body)
                .setAdvertiserTextViewId(R.id.ad_advertiser)
                .setIconImageViewId(R.id.ad_app_icon)
                .setMediaContentViewGroupId(R.id.ad_media)
                .setCallToActionButtonId(R.id.ad_call_to_action)
                .build();
        return new MaxNativeAdView( binder, AppConfig.context );
    }

    public QuakeListAdapter2()
    {
        throw null;
    }

    /**
     * Ignores its argument and sets no field; items, context, adSlots, adRequested, adsLoaded and
     * loadMoreCallback must be assigned before the list binds rows or loads ads.
     */
    public QuakeListAdapter2(int i)
    {
    }

    /**
     * Non-static, so each slot belongs to an adapter instance. A slot filled by AdMob sets only
     * nativeAd, and one filled by AppLovin sets maxLoader and maxAd.
     */
    public final class AdSlot {
        public NativeAd nativeAd;
        public MaxNativeAdLoader maxLoader;
        public MaxAd maxAd;
        public int adVisibility;
    }
}
