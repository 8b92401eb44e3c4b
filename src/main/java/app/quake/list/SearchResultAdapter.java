/*
 * Shows search results as list rows, each with the result's texts, an optional picture loaded from
 * the result's itemId URL, highlighting of the search terms and, at chosen positions, a native ad.
 * getView binds a new or recycled row through ViewHolder and fills its picture from bitmapCache.
 * For positions not yet tried it starts a BitmapLoadTask, which caches the result and calls
 * notifyDataSetChanged so the row is bound again. Each row's "more" icon stores the row's position
 * in the static selectedPosition and opens a menu served by SearchMenuClickListener, which also
 * uses this adapter's language, country, tts and ttsReady. Ads are requested per position, kept in
 * adCache and drawn by populateAdView.
 */
package app.quake.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeMeta;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import language.LanguageList;

import config.Prefs;

import util.ViewUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Neither constructor sets the public fields, so whoever creates the adapter must assign context,
 * items, searchText, nativeAdsEnabled and the three maps before the first getView, and tts and
 * ttsReady before the menu is used.
 */
public final class SearchResultAdapter extends ArrayAdapter<QuakeMeta> {
    /**
     * Static, so one value is shared by every instance; it holds the position of the row whose
     * menu was opened last.
     */
    public static int selectedPosition;
    public Context context;
    public String country;
    public String language;
    public LanguageList languages;
    public Boolean ttsReady;
    public ArrayList items;
    /**
     * Space-separated terms to highlight; an empty string turns highlighting off.
     */
    public String searchText;

    public TextToSpeech tts;
    public int spinnerPosition;
    public Boolean nativeAdsEnabled;
    /**
     * Positions that should carry an ad; when ads are allowed, a position missing here gets its ad
     * container hidden.
     */
    public HashMap<Integer, Boolean> adPending;
    /**
     * Loaded ads per position; when there is no entry for a pending position, a load is started on
     * bind.
     */
    public HashMap<Integer, NativeAdEntry> adCache;
    /**
     * Pictures per position: a missing key means the download has not been tried, and a null value
     * means it failed, so the picture stays hidden and is not fetched again.
     */
    public HashMap<Integer, Bitmap> bitmapCache;

    public static final class ViewHolder {
        public TextView content;
        public TextView date;
        public TextView desc;
        public ImageView image;
        public ImageView more;
        public TextView title;
        public LinearLayout adContainer;
    }

    public static final class NativeAdEntry {
        public NativeAd nativeAd;
        /**
         * getView draws only status 0; any other value leaves the container empty.
         */
        public int status;
    }

    public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        public final Integer position;

        public BitmapLoadTask(Integer num) {
            this.position = num;
        }

        @Override // android.os.AsyncTask
        public final Bitmap doInBackground(String... strArr) {
            // Any failure to open or decode the URL yields null; try-with-resources closes the
            // stream either way.
            try (InputStream inputStream = new URL(strArr[0]).openStream()) {
                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception unused) {
                return null;
            }
        }

        @Override // android.os.AsyncTask
        public final void onPostExecute(Bitmap bitmap) {
            Bitmap bitmap2 = bitmap;
            try {
                // Runs on the main thread; a null bitmap is stored too, which marks the position
                // as tried.
                SearchResultAdapter.this.bitmapCache.put(this.position, bitmap2);
            } catch (Exception unused) {
            }
            // Rebinds the visible rows so getView takes the new entry from the cache.
            SearchResultAdapter.this.notifyDataSetChanged();
        }
    }

    // Not meant to be used; always throws.
    public SearchResultAdapter() {
        super(null, 0);
        throw null;
    }

    public SearchResultAdapter(Context context, int i, List list) {
        super(context, i, list);
    }

    /**
     * Existing background highlight spans are removed first, so a recycled row keeps no marks from
     * earlier terms.
     */
    public static void highlight(TextView textView, String str) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (BackgroundColorSpan backgroundColorSpan : (BackgroundColorSpan[]) spannableString.getSpans(0, spannableString.length(), BackgroundColorSpan.class)) {
            spannableString.removeSpan(backgroundColorSpan);
        }
        // Splitting on single spaces gives empty pieces for repeated spaces, and those are
        // skipped. Matching is case-sensitive, so "Izmir  dep" marks "Izmir" in "Deprem Izmir" but
        // not "Dep".
        for (String str2 : str.split(" ")) {
            str2 = str2.trim();
            if (str2.isEmpty()) {
                continue;
            }
            // Each search resumes just past the current match, so matches never overlap: "aa" in
            // "aaaa" marks 0 to 2 and 2 to 4.
            for (int indexOf = spannableString.toString().indexOf(str2.trim()); indexOf != -1; indexOf = spannableString.toString().indexOf(str2, str2.length() + indexOf)) {
                spannableString.setSpan(new BackgroundColorSpan(-256), indexOf, str2.length() + indexOf, 33);
            }
        }
        textView.setText(spannableString);
    }

    /**
     * Each asset view is registered with the NativeAdView and filled in before setNativeAd is
     * called at the end.
     */
    public final void populateAdView(NativeAd nativeAd, NativeAdView nativeAd2) {
        ((Button) nativeAd2.findViewById(R.id.hidebutton)).setOnClickListener(new HideAdClickListener(this, nativeAd, nativeAd2));
        MediaView mediaView = (MediaView) nativeAd2.findViewById(R.id.ad_media);
        nativeAd2.setMediaView(mediaView);
        // The "SHOWADSPICTURE" preference, true by default, decides whether the media view is
        // shown (0) or removed from the layout (8).
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
            mediaView.setVisibility(0);
        } else {
            mediaView.setVisibility(8);
        }
        nativeAd2.setHeadlineView(nativeAd2.findViewById(R.id.ad_headline));
        nativeAd2.setBodyView(nativeAd2.findViewById(R.id.ad_body));
        nativeAd2.setCallToActionView(nativeAd2.findViewById(R.id.ad_call_to_action));
        nativeAd2.setIconView(nativeAd2.findViewById(R.id.ad_app_icon));
        nativeAd2.setPriceView(nativeAd2.findViewById(R.id.ad_price));
        nativeAd2.setStarRatingView(nativeAd2.findViewById(R.id.ad_stars));
        nativeAd2.setStoreView(nativeAd2.findViewById(R.id.ad_store));
        nativeAd2.setAdvertiserView(nativeAd2.findViewById(R.id.ad_advertiser));
        ((TextView) nativeAd2.getHeadlineView()).setText(nativeAd.getHeadline());
        nativeAd2.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // A missing optional asset is made invisible (4) so it keeps its space; only the icon is
        // removed instead (8).
        if (nativeAd.getBody() == null) {
            nativeAd2.getBodyView().setVisibility(4);
        } else {
            nativeAd2.getBodyView().setVisibility(0);
            ((TextView) nativeAd2.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAd2.getCallToActionView().setVisibility(4);
        } else {
            nativeAd2.getCallToActionView().setVisibility(0);
            ((Button) nativeAd2.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            nativeAd2.getIconView().setVisibility(8);
        } else {
            ((ImageView) nativeAd2.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAd2.getIconView().setVisibility(0);
        }
        if (nativeAd.getPrice() == null) {
            nativeAd2.getPriceView().setVisibility(4);
        } else {
            nativeAd2.getPriceView().setVisibility(0);
            ((TextView) nativeAd2.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAd2.getStoreView().setVisibility(4);
        } else {
            nativeAd2.getStoreView().setVisibility(0);
            ((TextView) nativeAd2.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            nativeAd2.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) nativeAd2.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            nativeAd2.getStarRatingView().setVisibility(0);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAd2.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) nativeAd2.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            nativeAd2.getAdvertiserView().setVisibility(0);
        }
        nativeAd2.setNativeAd(nativeAd);
        // Video callbacks are attached only when media content exists and holds video.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController videoControl = nativeAd.getMediaContent().getVideoController();
            videoControl.setVideoLifecycleCallbacks(new EmptyVideoCallback());
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final int getCount() {
        // The count comes from items, while getItem reads the list given to the ArrayAdapter
        // constructor, so both must hold the same rows.
        return this.items.size();
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        final HashMap<Integer, Bitmap> hashMap = this.bitmapCache;
        Context context = this.context;
        QuakeMeta quakeMeta = getItem(i);
        // A row is inflated only when there is no view to recycle; the holder is kept in the
        // view's tag so later binds skip the lookups.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.searchitem, viewGroup, false);
            viewHolder.more = (ImageView) view.findViewById(R.id.more);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.desc = (TextView) view.findViewById(R.id.desc);
            viewHolder.date = (TextView) view.findViewById(R.id.date);
            viewHolder.image = (ImageView) view.findViewById(R.id.image);
            viewHolder.adContainer = (LinearLayout) view.findViewById(R.id.nativeads);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.title.setText(quakeMeta.pageId);
        viewHolder.content.setText(quakeMeta.cityKey);
        viewHolder.desc.setText(quakeMeta.dateKey);
        viewHolder.date.setText(quakeMeta.tag);
        // The position goes into the icon's tag, so the click handler reads the row the icon is
        // bound to at click time.
        viewHolder.more.setTag(Integer.valueOf(i));
        viewHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                SearchResultAdapter searchResultAdapter = SearchResultAdapter.this;
                PopupMenu popupMenu = new PopupMenu(searchResultAdapter.context, view2);
                // Set before the menu appears, because SearchMenuClickListener reads it for every
                // action.
                SearchResultAdapter.selectedPosition = ((Integer) view2.getTag()).intValue();
                popupMenu.getMenuInflater().inflate(R.menu.search_menu, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new SearchMenuClickListener(searchResultAdapter));
            }
        });
        // Hidden first because a recycled row may still show another row's picture; it is shown
        // again only when a cached bitmap exists.
        viewHolder.image.setVisibility(8);
        if (quakeMeta.itemId != null && quakeMeta.itemId.length() > 0) {
            if (hashMap.get(Integer.valueOf(i)) != null) {
                viewHolder.image.setImageBitmap(hashMap.get(Integer.valueOf(i)));
                viewHolder.image.setVisibility(0);
            } else if (!hashMap.containsKey(Integer.valueOf(i))) {
                new BitmapLoadTask(Integer.valueOf(i)).execute(quakeMeta.itemId);
            }
        }
        // Only title, content and desc are highlighted; the date field stays plain.
        if (this.searchText.length() > 0) {
            highlight(viewHolder.title, this.searchText);
            highlight(viewHolder.content, this.searchText);
            highlight(viewHolder.desc, this.searchText);
        }
        LinearLayout linearLayout = viewHolder.adContainer;
        // When ads are not allowed or "NATIVESHOW" is off (its default), the container is left as
        // it was.
        if (ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW", false)) {
            if (this.nativeAdsEnabled.booleanValue()) {
                if (!this.adPending.containsKey(Integer.valueOf(i))) {
                    linearLayout.setVisibility(8);
                } else {
                    NativeAdEntry nativeAdEntry = this.adCache.get(Integer.valueOf(i));
                    // No ad is cached for this position yet, so a load starts with video muted,
                    // and NativeAdLoadListener receives the container and position.
                    if (nativeAdEntry == null) {
                        AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, context.getString(R.string.native_ad_unit_id));
                        loaderBuilder.forNativeAd(new NativeAdLoadListener(this, linearLayout, i));
                        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
                        videoBuilder.setStartMuted(true);
                        VideoOptions videoSettings = videoBuilder.build();
                        loaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoSettings).build());
                        loaderBuilder.withAdListener(new AdViewCollapseListener(linearLayout));
                        AdLoader loader = loaderBuilder.build();
                        loader.loadAd(new AdRequest.Builder().build());
                    } else {
                        // The container is cleared before an ad is added, so a recycled row never
                        // holds two ads; it stays empty when the status is not 0.
                        linearLayout.removeAllViews();
                        if (nativeAdEntry.status == 0) {
                            NativeAdView adView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified, null);
                            populateAdView(nativeAdEntry.nativeAd, adView);
                            linearLayout.addView(adView);
                            linearLayout.setVisibility(0);
                        }
                    }
                }
            } else {
                linearLayout.setVisibility(8);
            }
        }
        return view;
    }
}
