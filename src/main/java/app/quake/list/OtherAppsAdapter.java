/*
 * Fills a list with rows of QueryParams, each showing a name and a picture that open a store page
 * by package id, plus an option button that opens a popup menu. Pictures come from Firebase
 * Storage: a locally cached file is shown at once, then the file's metadata is fetched, and when
 * its update time differs from the time stored in Prefs for that file name,
 * DownloadSuccessListener downloads it again and CacheLoadListener stores the new time and redraws
 * the image. When ads are allowed, rows may also hold a native ad, cached per position in
 * nativeAds and drawn by populateNativeAd.
 */
package app.quake.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QueryParams;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import config.AppConfig;
import config.Prefs;

import util.ViewUtils;

public final class OtherAppsAdapter extends BaseAdapter {

    /**
     * Replaced by the parent's context on every getView call; popup menus and store intents use
     * whichever context was stored last.
     */
    public Context context;
    /**
     * Holds QueryParams rows: primary is the shown name, secondary the package id appended to the
     * store URL, and quaternary the storage path of the picture.
     */
    public ArrayList items;
    /**
     * Root that each row's quaternary path is resolved against; it must be set before the first
     * getView.
     */
    public StorageReference storageReference;
    /**
     * Static, so one value is shared by all instances; it holds the row whose option button last
     * opened the popup.
     */
    public static int selectedPosition;
    /**
     * Native ads keyed by row position; a position with an adShown key but no holder here still
     * has to be loaded.
     */
    public HashMap<Integer, NativeAdHolder> nativeAds;
    /**
     * Only rows whose position is a key here get an ad; getView never reads the stored Boolean
     * value itself.
     */
    public HashMap<Integer, Boolean> adShown;


    public static final class NativeAdHolder {

        /**
         * getView draws a cached ad again only when this is 0; any other value leaves the cleared
         * container empty.
         */
        public int layoutType;
        public NativeAd ad;

    }

    @Override
    public final int getCount() {
        // Each list entry is one row; ads sit inside rows and are not counted as extra rows.
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns null and 0 for every position, so callers must read items directly by position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {

        this.context = parent.getContext();
        // A new row is inflated on each call and the passed-in view is replaced, so every listener
        // and tag below is set again each time.
        view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_other_item, null);
        ArrayList data = this.items;
        QueryParams item = (QueryParams) data.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.option);
        TextView appName = (TextView) view.findViewById(R.id.name);
        appName.setText(((QueryParams) data.get(position)).primary);


        // The position is kept in the tag and read back on click, so the listener looks up items
        // at click time.
        appName.setTag(Integer.valueOf(position));
        appName.setOnClickListener(
                ( View v) -> {
                    int packageTag = (Integer) v.getTag();

                    openInPlayStore(OtherAppsAdapter.this,"market://details?id=" + ((QueryParams) OtherAppsAdapter.this.items.get(packageTag)).secondary);

                });

        ImageView pic = (ImageView) view.findViewById(R.id.pic);
        pic.setTag(Integer.valueOf(position));

        pic.setOnClickListener(
                (View v)-> {
                    int packageTag = (Integer) v.getTag();
                    openInPlayStore(OtherAppsAdapter.this,"market://details?id=" + ((QueryParams) OtherAppsAdapter.this.items.get(packageTag)).secondary);



                });
        imageView.setTag(Integer.valueOf(position));

        pic.setTag(Integer.valueOf(position));




        StorageReference listRef = this.storageReference.child(((QueryParams) items.get(position)).quaternary);



        // The whole row setup lives in this branch. For a reference at the bucket root, getView
        // returns null instead of a view.
        if (listRef.getParent() != null) {
            listRef.getDownloadUrl();
            imageView.setOnClickListener(
                    ( View v) -> {
                        PopupMenu popup = new PopupMenu(OtherAppsAdapter.this.context, v);
                        // The tag gives the row whose option button was tapped; it is stored
                        // before the menu is shown so a handler of the menu's items can read it.
                        OtherAppsAdapter.selectedPosition = ((Integer) v.getTag()).intValue();
                        popup.getMenuInflater().inflate(R.menu.apps_menu, popup.getMenu());
                        popup.show();

                        popup.setOnMenuItemClickListener(new DetailMenuListener(OtherAppsAdapter.this));

                    });
            //Get FileName from path
            String fileName = ((QueryParams) items.get(position)).quaternary.substring(((QueryParams) items.get(position)).quaternary.lastIndexOf('/') + 1);


            view.setTag(R.id.option, Integer.valueOf(position));

            String urlString = ((QueryParams) items.get(position)).quaternary;

            try {
                StorageReference storageReference = this.storageReference.child(urlString);
                ImageView cached = pic;
                String cachePath = AppConfig.context.getFilesDir() + "/" + fileName;
                final File imageFile = new File(cachePath);
                // A cached copy is drawn before any network result, so an outdated image shows
                // until the metadata check below finishes.
                if (imageFile.exists()) {
                    cached.setImageDrawable(Drawable.createFromPath(imageFile.getAbsolutePath()));
                }
                // Fetching metadata first lets the listener skip the download while the stored
                // update time still matches.
                Task storageMetadataTask = storageReference.getMetadata();
                DownloadSuccessListener successListener = new StorageFileTask();
                successListener.storageRef = storageReference;
                successListener.cacheKey = fileName;
                successListener.imageFile = imageFile;
                successListener.imageView = cached;
                // Failures of the metadata request go to ErrorLogListener, and any cached image
                // already drawn stays.
                storageMetadataTask.addOnSuccessListener(successListener).addOnFailureListener(new ErrorLogListener());
            } catch (Exception exception) {
            }

            LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.nativeads);
            // Ads need ads allowed (no subscription, a connection) and NATIVESHOW_APPS set to true.
            // A missing key means no ad, and the container keeps its layout visibility.
            boolean shouldShowAd = ViewUtils.canShowAds() && Prefs.getBoolean("NATIVESHOW_APPS", false);
            if (shouldShowAd) {
                String adUnit;

                // Three outcomes follow: a position with no adShown key hides the container, a key
                // without a cached holder starts a load, and a key with a holder draws the cached
                // ad again.
                if (adShown.containsKey(position)) {

                    //Get the cached ad
                    NativeAdHolder holder = nativeAds.get(position);

                    //Is this ad cached ?
                    if( holder == null){

                        // The ad loads with video muted; NativeAdLoadedHandler gets this adapter,
                        // the container and the position, and HideOnFailureListener gets the same
                        // container.
                        adUnit = context.getString(R.string.native_ad_unit_id);
                        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this.context, adUnit);
                        adLoaderBuilder.forNativeAd(new NativeAdLoadedHandler(this, adContainer, position));
                        VideoOptions.Builder adOptionsBuilder = new VideoOptions.Builder();
                        adOptionsBuilder.setStartMuted(true);
                        VideoOptions adOptions = adOptionsBuilder.build();
                        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());

                        adLoaderBuilder.withAdListener(new HideOnFailureListener(adContainer));
                        AdLoader adLoader = adLoaderBuilder.build();
                        // The row returns before the ad arrives.
                        adLoader.loadAd(new AdRequest.Builder().build());
                        return view;

                    }


                    //Add removed ad back again for seamless experience.
                    else{

                       //Avoid for show for more than one instances
                        adContainer.removeAllViews();

                        if(holder.layoutType == 0){


                            // A fresh ad_unified view is inflated and bound each time, because the
                            // row view itself is new on every call.
                            NativeAdView adView = (NativeAdView)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_unified,null);
                            populateNativeAd(holder.ad,adView);
                            adContainer.addView(adView);

                            adContainer.setVisibility(View.VISIBLE);



                        }

                    }



                }

                // Remove the ad because will not be used.
                else{
                    adContainer.setVisibility(View.GONE);

                }


            }
        } else {
            return null;
        }

        return view;
    }


    /**
     * Registers each asset view of the ad layout, fills the ones the ad provides and calls
     * setNativeAd last, after every asset view is set. A missing body, call to action, price,
     * store, rating or advertiser becomes INVISIBLE and keeps its space, while a missing icon
     * becomes GONE.
     */
    public final void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        ((Button) adView.findViewById( R.id.hidebutton)).setOnClickListener(new AdHideClickListener(this, nativeAd, adView));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // SHOWADSPICTURE defaults to true, so the media view is shown unless the key is stored as
        // false.
        boolean showAds = Prefs.getBoolean("SHOWADSPICTURE", true);
        if (showAds) {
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
            ((Button) adView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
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

        adView.setNativeAd(nativeAd);

        // The controller is null when the ad has no media content; the check below tests media
        // content again before using it.
        VideoController vc = nativeAd.getMediaContent() != null ? nativeAd.getMediaContent().getVideoController() : null;

        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            // EmptyMediaCallback is attached only when the ad's media has video.
            vc.setVideoLifecycleCallbacks(new EmptyMediaCallback());
        }


    }

    /**
     * Runs after a picture download succeeds: it stores the server update time under cacheKey,
     * then loads the downloaded file into imageView. All four fields must be set before the
     * listener is added to a task.
     */
    public static class CacheLoadListener<S> implements OnSuccessListener {

        public ImageView imageView;
        public File imageFile;
        public String cacheKey;
        public long timestamp;

        @Override
        public final void onSuccess(Object taskSnapshot) {

            FileDownloadTask.TaskSnapshot taskResult = (FileDownloadTask.TaskSnapshot) taskSnapshot;


            // The time is written only after a successful download, so a failed download keeps the
            // old time and the next metadata check downloads again.
            Prefs.editor.putLong(cacheKey, timestamp);
            Prefs.editor.apply();

            Drawable image = Drawable.createFromPath(imageFile.getAbsolutePath());
            imageView.setImageDrawable(image);


        }

    }

    /**
     * Compares the file's server update time with the time stored under cacheKey and downloads
     * again only when they differ.
     */
    public static class DownloadSuccessListener<S> implements OnSuccessListener {

        public File imageFile;
        public ImageView imageView;
        public StorageReference storageRef;
        public String cacheKey;

        @Override
        public final void onSuccess(Object o) {
            StorageMetadata metadata = (StorageMetadata) o;
            long serverTime = metadata.getUpdatedTimeMillis();
            // The default of 0 makes a file that was never downloaded differ: a server time of
            // 5000 against a stored 0 downloads, while 5000 against 5000 keeps the cached file.
            long localTime = Prefs.preferences.getLong(cacheKey, 0L);


            if (serverTime != localTime) {

                // The download overwrites imageFile, the same path getView draws the cached image
                // from.
                FileDownloadTask fileStreamTask = storageRef.getFile(imageFile);
                ImageView imageViewer = imageView;
                CacheLoadListener cacheLoadListener = new FirebaseStorageTask();
                cacheLoadListener.cacheKey = cacheKey;
                cacheLoadListener.timestamp = serverTime;
                cacheLoadListener.imageView = imageViewer;
                cacheLoadListener.imageFile = imageFile;
                fileStreamTask.addOnSuccessListener(cacheLoadListener);
                fileStreamTask.addOnFailureListener(new ErrorLogListener2());
                return;
            }
        }

    }

    /**
     * Opens the URL with a VIEW intent on the adapter's context; any Throwable, for example when
     * no installed app handles the URL, shows an error toast instead.
     */
    public static void openInPlayStore(OtherAppsAdapter $this, String url) {
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW");
            viewIntent.setData(Uri.parse(url));
            $this.context.startActivity(viewIntent);

        } catch (Throwable t) {
            Toasty.error(AppConfig.context, $this.context.getString(R.string.google_play_hata_news), Toast.LENGTH_SHORT).show();

        }
    }

}
