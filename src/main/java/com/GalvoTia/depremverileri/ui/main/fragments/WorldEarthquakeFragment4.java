/*
 * Shows a list of world earthquakes fetched over HTTP, with magnitude filter chips, a last-update
 * label, link buttons and banner ads. Fetches run on plain worker threads: fetchData or
 * FetchMaxRunnable blocks on Retrofit, reports progress through sendStatus to progressHandler, and
 * posts the JSON to resultHandler with what 0 for a fresh list or what 1 for more rows.
 * degreeFilter is shared between the chip listener on the main thread and those workers, and
 * loading keeps chip changes made during setup from starting fetches. The static adapter and
 * AppConfig.firstLoad tie successive views together: the first onCreateView builds the adapter and
 * fetches, and later ones reuse it. The paths that add ads or links check or clear their container
 * first, because they can run repeatedly.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeDigest;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldNotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import app.quake.list.QuakeListAdapter;
import common.BaseFragment;
import util.ViewUtils;
import config.AppConfig;
import config.Prefs;
import links.PageLink;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WorldEarthquakeFragment4 extends BaseFragment {
    /**
     * Compared against requestCode in onActivityResult: 1 re-applies the ENABLEADS choice on
     * return, and webLinksRequestCode 2 re-applies the web link settings.
     */
    public final int settingsRequestCode = 1;
    public final int webLinksRequestCode = 2;
    /**
     * Used when starting WorldNotificationActivity; onActivityResult has no branch for 15, so that
     * result only reaches super.
     */
    public final int notificationRequestCode = 15;
    /**
     * Holds the checked chip's text, for example "4+". The fetch code turns an empty value into
     * "0+" and strips the plus before sending it as the degree parameter. It is written by the
     * chip listener on the main thread and read and written by worker threads.
     */
    public String degreeFilter = "";
    /**
     * Set in onAttach and again in onCreate; progressHandler and the chip listener check it for
     * null before showing a toast.
     */
    public Context context;

    //ads
    public AdView admobBanner;
    public MaxAdView applovinBanner;
    public BannerView smaatoBanner;
    /**
     * Holds at most one banner in the shown paths: loadAds returns when it already has children,
     * and the banner loaders clear it before adding.
     */
    public LinearLayout adContainer;

    /**
     * Assigned to the static adapter as loadMoreCallback in onCreateView, so paging requests reach
     * this fragment instance.
     */
    public final EmscRefreshCallback refreshCallback = new EmscRefreshCallback(this);
    /**
     * Static, so it outlives any single view. It is created only while AppConfig.firstLoad is set,
     * and EmscResultHandler writes received quakes straight into its items.
     */
    public static QuakeListAdapter adapter;
    /**
     * A fresh list is made on each onCreateView, but it becomes the adapter's items only on the
     * first load, so later views keep the list from that first creation.
     */
    public ArrayList<QuakeDigest> items;
    /**
     * Stays true for most of onCreateView and while a chip is re-checked in code, so chip
     * callbacks fired meanwhile do not start a fetch.
     */
    public Boolean loading = false;

    public LinearLayout linksContainer;
    public ListView listView;
    public TextView lastUpdateView;

    public Button settingsButton;
    public Button refreshButton;
    public ProgressBar progressBar;
    public ChipGroup chipGroup;
    public HorizontalScrollView filterScroll;
    /**
     * Its refresh indicator is stopped by status 0 in progressHandler.
     */
    public SwipeRefreshLayout swipeRefresh;

    /**
     * True while onCreateView restores the saved chip, so restoring the selection shows no
     * "selected" toast; it is set to false once the chips are set up.
     */
    public Boolean suppressToast = true;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread, so worker threads change the spinner and refresh indicator only by posting
     * here. Messages carry a status string under "data": "1" shows the spinner, "0" hides it and
     * stops the swipe indicator, and "2" shows the data error toast. Other strings and a missing
     * key are ignored.
     */
    public final Handler progressHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            if (data != null) {
                if (data.compareTo("1") == 0) {
                    (progressBar).setVisibility(View.VISIBLE);
                } else if (data.compareTo("0") == 0) {
                    (progressBar).setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else if (data.compareTo("2") == 0) {
                    //hata bildirim yolla...
                    if (context != null) {

                        Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();

                    }

                }
            }
        }
    };


    /**
     * Can be called from any thread. Each status goes into a new Message under "data", and
     * messages are handled in the order they were sent; the error paths send 2 then 0, so the
     * toast appears and then the spinner hides.
     */
    public final void sendStatus(String status) {
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("data", status);
        msg.setData(data);
        progressHandler.sendMessage(msg);
    }


    /**
     * Moves the view down by its own current height over 3 s, then HideAfterAnimationListener sets
     * it GONE. A view that has not been laid out yet has height 0, so it does not visibly move but
     * is still hidden at the end.
     */
    public final void slideOutView(final View view) {

        // Define the slide-out animation
        Animation slideOutAnimation = new TranslateAnimation(
                0, 0, 0, view.getHeight());  // Move from 0 down by the view's height
        slideOutAnimation.setDuration(3000); // Duration of the slide-out animation
        slideOutAnimation.setFillAfter(true); // Keep animation state after it's finished

        // Hide the view once the animation has finished
        slideOutAnimation.setAnimationListener(new HideAfterAnimationListener(view));

        // Start the slide-out animation
        view.startAnimation(slideOutAnimation);
    }

    /**
     * Request for the first page: max is the TOPLAMVERI row count and degree is the filter text
     * without the plus, both sent as query strings.
     */
    public interface WorldQueryApi {
        @GET("/deprem/getdepremjsonworldcities.php")
        Call<ResponseBody> fetchWorldQuakes(
                @Query("max") String max,
                @Query("degree") String degree
        );
    }

    /**
     * Paging variant of the request; currentmax is the long given to EmscRefreshCallback.loadMore,
     * sent as its decimal text.
     */
    public interface WorldQueryApiMax {
        @GET("/deprem/getdepremjsonworldcities_max.php")
        Call<ResponseBody> fetchMaxQuakes(
                @Query("max") String max,
                @Query("degree") String degree,
                @Query("currentmax") String currentmax
        );
    }

    // --- Fetch Data with Retrofit ---
    public static void fetchData(WorldEarthquakeFragment4 fragment) {
        // Blocks on call.execute, so it must run off the main thread; every shown caller starts a
        // new Thread for it. Status 1 goes out first so the spinner shows while the request is
        // pending.
        fragment.sendStatus("1");

        // RetrofitFactory receives the server scheme followed by "://", the host and a ".com"
        // suffix, plus a new Retrofit builder on every call.
        WorldQueryApi api = (WorldQueryApi) RetrofitFactory.createService(
                new StringBuilder().append(AppConfig.server.scheme).append("://"),
                AppConfig.server.host, ".com", new Retrofit.Builder(), WorldEarthquakeFragment4.WorldQueryApi.class);


        // The empty-filter default keeps the degree parameter from ever being empty; this write to
        // the shared field happens on the worker thread.
        if (fragment.degreeFilter.length() == 0) {
            fragment.degreeFilter = "0+";
        }
        // For example, "4+" becomes "4" and the default "0+" becomes "0".
        String filtre_derece_wq = fragment.degreeFilter.replace("+", "");
        // Row count from preferences, 200 when unset, sent as its decimal string.
        long toplamveri = Prefs.preferences.getLong("TOPLAMVERI", 200);
        String jsonResponse;
        // Both failure paths, a null body or any exception thrown while calling or reading the
        // body, send 2 then 0 and return without posting anything to resultHandler.
        try {
            Call<ResponseBody> call = api.fetchWorldQuakes(String.valueOf(toplamveri), filtre_derece_wq);
            Response<ResponseBody> response = call.execute();
            // Retrofit returns a null body for non-success HTTP codes, so those count as failures
            // here.
            if (response.body() != null) {
                jsonResponse = response.body().string(); // The response body as a string
            } else {
                // Handle error
                fragment.sendStatus("2");
                fragment.sendStatus("0");
                return;
            }
        } catch (Exception e) {
            // Handle network or other errors
            fragment.sendStatus("2");
            fragment.sendStatus("0");
            return;
        }
        Message msg = new Message();
        // EmscResultHandler reads the JSON back from the "data" key.
        androidx.fragment.app.MessageBundles.setStringData("data", jsonResponse, msg);
        // what 0 marks a full reload; FetchMaxRunnable posts the same kind of message with what 1.
        msg.what = 0;
        fragment.resultHandler.sendMessage(msg);
    }

    /**
     * Static and null-tolerant: it does nothing without the label, and skips both text and
     * animation when the fragment has no context or activity.
     */
    public static void updateLastUpdate(WorldEarthquakeFragment4 fragment) {
        // Turkish locale, with the day/month/year date followed by the 24-hour time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();

        if (fragment.lastUpdateView != null) {
            // Stops any slide still in progress before the label gets new text and a new
            // animation.
            fragment.lastUpdateView.clearAnimation();
            if (fragment.context != null && fragment.getActivity() != null) {
                // When ALWAYS_SHOW_LAST_UPDATE is set, the label stays visible. Otherwise it
                // slides in over 2 s and is then slid out and hidden by slideOutView.
                if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                    fragment.lastUpdateView.setVisibility(View.VISIBLE);
                    android.support.v4.media.session.TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme), " : ", (sdf.format(date)), (fragment.lastUpdateView));
                } else {

                    android.support.v4.media.session.TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme), " : ", (sdf.format(date)), (fragment.lastUpdateView));

                    fragment.lastUpdateView.setVisibility(View.VISIBLE);
                    // Slide the label in from below
                    Animation slideInAnimation;
                    // The Y offset goes from the label's height to 0, so the label rises into
                    // place from below; if the label has height 0 before layout, there is no
                    // visible motion.
                    slideInAnimation = new TranslateAnimation(
                            0, 0, fragment.lastUpdateView.getHeight(), 0);
                    slideInAnimation.setDuration(2000); // Duration of the slide-in animation
                    slideInAnimation.setFillAfter(true); // Keep animation state after it's finished

                    final View label = fragment.lastUpdateView;
                    slideInAnimation.setAnimationListener(new OnAnimationEnd(() -> fragment.slideOutView(label)));
                    fragment.lastUpdateView.startAnimation(slideInAnimation);
                }

            }
        }
    }

    /**
     * what 0 replaces the list contents and what 1 appends to them; see EmscResultHandler.
     */
    public final EmscResultHandler resultHandler = new EmscResultHandler(this);


    /**
     * Builds the link buttons only while the container is empty, so repeated calls add no
     * duplicates. Links appear only once USAGE_COUNT exceeds usageThreshold; a threshold of 0
     * or below turns them off.
     */
    public final void renderWebLinks() {

        // A container that already has children is left untouched, so clearLinks must run first
        // for the links to be rebuilt. For example, with usageThreshold 5, links appear only from
        // a USAGE_COUNT of 6.
        if (linksContainer != null && linksContainer.getChildCount() <= 0) {
            if (Prefs.preferences.getLong("USAGE_COUNT", 0) > AppConfig.server.usageThreshold
                    && AppConfig.server.usageThreshold > 0) {
                // Links are loaded only during the first creation; later calls reuse whatever
                // AppConfig.pageLinks already holds.
                if (AppConfig.firstLoad) {
                    AppConfig.pageLinks = ViewUtils.loadPageLinks();
                }
                if (AppConfig.pageLinks != null)
                    if (AppConfig.pageLinks.length > 0) {
                        linksContainer.removeAllViews();
                        // counter becomes each button's tag ("0", "1", and so on), which the click
                        // handler parses back into an index.
                        int counter = 0;
                        for (PageLink pageLink : AppConfig.pageLinks) {
                            TextView myButton = new TextView(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // These margins are raw pixels, not dp.
                            layoutParams.setMargins(10, 10, 10, 10);
                            myButton.setText(pageLink.title);
                            //set text size in sp
                            myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                            myButton.setPaintFlags(myButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            myButton.setTag("" + counter);
                            myButton.setGravity(Gravity.CENTER_HORIZONTAL);
                            myButton.setLayoutParams(layoutParams);

                            counter++;
                            myButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The index is looked up in AppConfig.pageLinks when the
                                    // button is clicked; for example, tag "2" opens pageLinks[2]
                                    // from whatever array that field holds at that moment.
                                    String tag = (v.getTag().toString());
                                    Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(tag)].title, Toast.LENGTH_LONG).show();
                                    String pagetitle = AppConfig.pageLinks[Integer.parseInt(tag)].title;
                                    String pageurl = AppConfig.pageLinks[Integer.parseInt(tag)].url;
                                    String[] jsArray = AppConfig.pageLinks[Integer.parseInt(tag)].jsArray;
                                    // BrowserActivity receives the link's title, URL and script
                                    // array as the extras pagetitle, pageurl and jsArray.
                                    Intent intent = new Intent(context, BrowserActivity.class);
                                    intent.putExtra("pagetitle", pagetitle);
                                    intent.putExtra("pageurl", pageurl);
                                    intent.putExtra("jsArray", jsArray);
                                    startActivity(intent);
                                }
                            });
                            // Custom styling is applied only when both colors are set; otherwise
                            // the button keeps the default text color and background.
                            if (pageLink.color != null) {
                                if (pageLink.secondaryColor != null) {

                                    // All four corners use the same radius from
                                    // R.dimen.corner_radius, and the 0 selects the rounded corner
                                    // family.
                                    float radius = context.getResources().getDimension(R.dimen.corner_radius);
                                    ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                                            .toBuilder()
                                            .setBottomLeftCorner(0, radius)
                                            .setBottomRightCorner(0, radius)
                                            .setTopLeftCorner(0, radius)
                                            .setTopRightCorner(0, radius)
                                            .build();
                                    MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(
                                            shapeAppearanceModel);
                                    // Colors are stored without a leading '#', so "FF5722" is
                                    // parsed as #FF5722; Color.parseColor throws
                                    // IllegalArgumentException for text that is not a valid color.
                                    shapeDrawable.setColorFilter(Color.parseColor("#" + pageLink.color),
                                            PorterDuff.Mode.SRC_ATOP);
                                    myButton.setTextColor(Color.parseColor("#" + pageLink.secondaryColor));
                                    ViewCompat.setBackground(myButton, shapeDrawable);
                                }
                            }
                            linksContainer.addView(myButton);
                        }
                    }
            }
        }
    }

    @Override
    public final void destroyAds() {
        // Each banner is destroyed and its field nulled, and the container is emptied, so a later
        // loadAds finds no children and can request a fresh banner.
        if (admobBanner != null) {
            admobBanner.destroy();
            admobBanner = null;
        }
        if (smaatoBanner != null) {
            smaatoBanner.destroy();
            smaatoBanner = null;
        }
        if (applovinBanner != null) {
            applovinBanner.destroy();
            applovinBanner = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        // Native ad rows in the list are turned off as well; the cast expects the list's adapter
        // to be a QuakeListAdapter.
        if (listView!=null)
        if (listView.getAdapter() != null) {
            ((QuakeListAdapter) (listView.getAdapter())).nativeAdsEnabled = false;
            ((QuakeListAdapter) (listView.getAdapter())).notifyDataSetChanged();
        }
    }

    @Override
    public final void clearLinks() {
        if (linksContainer != null)
            linksContainer.removeAllViews();
    }

    @Override
    public final void refreshLinks() {
        renderWebLinks();
    }

    @Override
    public final void refreshList() {
        // Redraws the rows from the adapter's current data without starting a fetch.
        if (listView!=null)
        if (listView.getAdapter() != null) {
            ((BaseAdapter) (listView.getAdapter())).notifyDataSetChanged();
        }
    }

    @Override
    public final void loadAds() {
        // Ad-free status and FORCEADSREMOVAL stop all loading; ENABLEADS and ADMOB both count as
        // true when unset.
        if (ViewUtils.isAdFree()) return;
        if (Prefs.getBoolean("FORCEADSREMOVAL", false)) return;

        // With ENABLEADS off, this method neither loads nor removes any banner.
        if (Prefs.getBoolean("ENABLEADS", true)) {
            if (Prefs.getBoolean("ADMOB", true)) {
                if (adContainer != null) {
                    // A banner already in the container means no second one is requested.
                    if (adContainer.getChildCount() > 0) return;
                    // ADMOB_TYPE selects the ad network; any value other than admob, applovin or
                    // smaato loads nothing.
                    String adType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                    switch (adType) {
                        case "admob":
                            loadBannerAd(true);
                            break;
                        case "applovin":
                            loadApplovinAd(true);
                            break;
                        case "smaato":
                            // Unlike the other two loaders, this path adds the banner without
                            // clearing the container; the child-count check above has already
                            // found the container empty.
                            smaatoBanner = new BannerView(context);
                            smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                            smaatoBanner.setEventListener(new AboutSmaatoListener());
                            adContainer.addView(smaatoBanner);
                            break;
                    }
                }

            } else {
                // With ADMOB off, existing banners are hidden, destroyed and removed.
                if (admobBanner != null) {
                    admobBanner.setVisibility(View.GONE);
                    admobBanner.destroy();
                    admobBanner = null;
                }
                if (smaatoBanner != null) {
                    smaatoBanner.setVisibility(View.GONE);
                    smaatoBanner.destroy();
                    smaatoBanner = null;
                }
                if (applovinBanner != null) {
                    applovinBanner.setVisibility(View.GONE);
                    applovinBanner.destroy();
                    applovinBanner = null;
                }
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
            }


        }
    }

    @Override
    public final void animateLastUpdate() {
        // Runs the same slide-in and slide-out as updateLastUpdate, but leaves the label text
        // unchanged and does not check for an attached activity.
        if (lastUpdateView != null) {
            lastUpdateView.clearAnimation();
            if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                lastUpdateView.setVisibility(View.VISIBLE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                // Slide the label in from below, then slide it out again
                Animation slideInAnimation = new TranslateAnimation(
                        0, 0, lastUpdateView.getHeight(), 0);
                slideInAnimation.setDuration(2000);
                slideInAnimation.setFillAfter(true);
                final View label = lastUpdateView;
                slideInAnimation.setAnimationListener(new OnAnimationEnd(() -> slideOutView(label)));
                lastUpdateView.startAnimation(slideInAnimation);
            }
        }
    }




    /**
     * Uses the fixed AdSize.BANNER when there is no activity. Otherwise it asks for an anchored
     * adaptive banner as wide as the screen in dp; for example, 1080 px at density 2.625 gives 411
     * dp.
     */
    public final void loadBannerAd(boolean b) {
        admobBanner = new AdView(context);
        AdSize adSize = AdSize.BANNER;
        admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_emsc));
        AdRequest.Builder b_builder = new AdRequest.Builder();
        AdRequest adRequest = b_builder.build();
        if (getActivity() != null) {
            DisplayMetrics displayMetrics = androidx.lifecycle.DisplayUtils.getMetrics(getActivity().getWindowManager().getDefaultDisplay());
            float density = displayMetrics.density;
            float adWidthPixels = displayMetrics.widthPixels;
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        }
        admobBanner.setAdSize(adSize);
        if (adContainer != null) {
            // Replaces whatever the container held, so only this banner is shown.
            adContainer.removeAllViews();
            adContainer.addView(admobBanner);
        }
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new HistoryAdLoadListener(this, b));


    }


    /**
     * The height is 50 dp converted to pixels, for example 150 px at density 3, at full container
     * width; the listener is attached before loadAd is called.
     */
    public final void loadApplovinAd(boolean b) {
        applovinBanner = new MaxAdView(getString(R.string.applovin_banner), context);
        applovinBanner.setListener(new HistoryBannerAdListener(this, b));

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        applovinBanner.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinBanner);
        }
        applovinBanner.loadAd();

    }

    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        Prefs.putBoolean("ENABLEADS", true);
                        AppConfig.controller.enableAds();


                    } catch (Exception ignored) {

                    }
                    break;
                case 2:
                    Prefs.putBoolean("ENABLEADS", false);

                    AppConfig.controller.disableAds();

                    break;
                case 100101:
                    Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                    break;
                case 100102:
                    Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                    break;
            }
        }

    };

    /**
     * Only request codes 1 and 2 are handled, and both re-read preferences when the launched
     * screen returns.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == settingsRequestCode) {

            // With ENABLEADS off, ads are disabled through AppConfig.controller and native ad rows
            // are switched off; otherwise both are switched back on and the rows are redrawn.
            if (!Prefs.getBoolean("ENABLEADS", true)) {
                AppConfig.controller.disableAds();

                if (listView.getAdapter() != null) {
                    ((QuakeListAdapter) (listView.getAdapter())).nativeAdsEnabled = false;
                    ((QuakeListAdapter) (listView.getAdapter())).notifyDataSetChanged();
                }
            } else {
                AppConfig.controller.enableAds();


                if (listView.getAdapter() != null) {

                    ((QuakeListAdapter) (listView.getAdapter())).nativeAdsEnabled = true;
                    ((QuakeListAdapter) (listView.getAdapter())).notifyDataSetChanged();
                }
            }

        } else if (requestCode == webLinksRequestCode) {
            // Settings are reloaded before SHOWWEBLINKS is read, and the list is then invalidated
            // so its rows are rebuilt.
            AppConfig.controller.reloadSettings();
            if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
                AppConfig.controller.showWebLinks();
            } else {
                AppConfig.controller.hideWebLinks();
            }
            if (listView.getAdapter() != null) {
                ((QuakeListAdapter) (listView.getAdapter())).notifyDataSetInvalidated();
            }

        }
    }


    public WorldEarthquakeFragment4() {
        // Required empty public constructor
    }


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Raised before the chips are touched, so any checked-change callback during setup starts
        // no fetch; it is lowered near the end, after the optional first-load fetch has been
        // started.
        loading = true;
        View v = inflater.inflate(R.layout.fragment_main_world, container, false);
        // Prefs must be initialised before the saved filter and the other preferences below are
        // read.
        Prefs.init(getContext());
        linksContainer = v.findViewById(R.id.linksadd);
        //get selected filters
        degreeFilter = Prefs.preferences.getString("filtre_derece_wq", "0+");
        String mVersionName = "";
        try {
            PackageInfo pInfo =
                    AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
            mVersionName = pInfo.versionName;
            String infojson = getString(R.string.version_news);

        } catch (PackageManager.NameNotFoundException ignored) {

        }

        progressBar = v.findViewById(R.id.spin_kit);


        // The spinner starts hidden, and status 1 from a fetch shows it.
        progressBar.setVisibility(View.INVISIBLE);
        TextView tvCountdown=v.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = v.findViewById(R.id.cardAdFreeTimer);

        swipeRefresh = v.findViewById(R.id.pullToRefresh);

        // The fetch runs off the main thread. The refresh indicator is cleared by EmscResultHandler
        // when a what 0 result arrives.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetch new data from the server
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData(WorldEarthquakeFragment4.this);
                    }
                }).start();

            }
        });

        settingsButton = v.findViewById(R.id.ayarlar);
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);
        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.playClickEffect(v);
                // The settings button only toggles the row of filter chips; filterScroll is looked
                // up below, before any click can arrive.
                if (filterScroll.getVisibility() == View.VISIBLE) {
                    filterScroll.setVisibility(View.GONE);
                } else {
                    filterScroll.setVisibility(View.VISIBLE);
                }


            }
        });
        filterScroll = v.findViewById(R.id.filtre);
        Button notificationButton = v.findViewById(R.id.notification_button);
        notificationButton.setTransformationMethod(null);
        notificationButton.setSelected(true);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.playClickEffect(v);
                startActivityForResult(new Intent(context, WorldNotificationActivity.class), notificationRequestCode);
            }
        });

        listView = v.findViewById(R.id.custom_list_view);


        lastUpdateView = v.findViewById(R.id.sonGuncelleme);


        refreshButton = v.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.playClickEffect(v);
                // A manual refresh reloads the first page on a new worker thread, the same way
                // pull-to-refresh does.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData(WorldEarthquakeFragment4.this);
                    }
                }).start();
            }
        });


        items = new ArrayList<QuakeDigest>();
        // The adapter is static, so it is built and given its ad settings only on the first
        // creation; later views reuse it together with its data.
        if (AppConfig.firstLoad) {
            QuakeListAdapter listAdapter = new QuakeListAdapter(0);
            listAdapter.nativeAds = new HashMap<>();
            listAdapter.nativeAdsEnabled = true;
            listAdapter.adShown = new HashMap<>();
            listAdapter.items = items;
            // NATIVESEQ is a comma-separated list of integers; for example, "3,10" maps 3 and 10
            // to true in adShown. Empty parts from an empty string or doubled commas are skipped,
            // while a non-numeric part makes parseInt throw NumberFormatException.
            String natseq = Prefs.preferences.getString("NATIVESEQ", "");
            String[] parts = natseq.split(",");
            for (String s : parts) {
                if (s.length() > 0)
                    listAdapter.adShown.put(Integer.parseInt(s), true);
            }
            adapter = listAdapter;
        }
        // Re-pointed on every view creation, so paging calls from the shared adapter reach the
        // current fragment.
        if (adapter != null) {
            adapter.loadMoreCallback = refreshCallback;
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new NoOpItemClickListener());


        adContainer = v.findViewById(R.id.adView);


        suppressToast = true;
        chipGroup = v.findViewById(R.id.chipgroup_derece);
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Captured once per callback, so a change made while loading is true, including
                // the re-check below, starts no fetch.
                final boolean wasLoading = loading;
                // Rebuilt from the group, so it ends as the text of the last checked chip, or
                // stays empty when no chip is checked.
                degreeFilter = "";
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        if (chip.isChecked()) {
                            degreeFilter = chip.getText().toString();

                            Prefs.putString("filtre_derece_wq", degreeFilter);

                            // One worker is started per checked chip, each calling fetchData,
                            // which reads degreeFilter only when it runs.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!wasLoading) {
                                        fetchData(WorldEarthquakeFragment4.this);
                                    }
                                }
                            }).start();


                        }
                    }
                }
                // The toast wording depends on whether a chip is now checked; both toasts are
                // muted while suppressToast is true.
                if (degreeFilter.length() > 0) {
                    if (!suppressToast) {
                        if (context != null) {
                            Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    if (!suppressToast) {
                        if (context != null) {
                            Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                // If nothing is checked, for example after the user taps the active chip off, the
                // first child is re-checked with loading raised. Any callback fired for that
                // re-check then fetches nothing, and this call saves the chip's text and fetches
                // once itself. The cast expects the first child to be a Chip.
                if (degreeFilter.length() == 0) {
                    Chip chip = (Chip) group.getChildAt(0);
                    loading = true;
                    chip.setChecked(true);
                    loading = wasLoading;
                    degreeFilter = chip.getText().toString();
                    Prefs.putString("filtre_derece_wq", degreeFilter);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!wasLoading) {
                                fetchData(WorldEarthquakeFragment4.this);
                            }
                        }
                    }).start();
                }

            }
        });
        // Restores the saved selection by matching text, so "4+" checks the chip labelled 4+; no
        // chip is checked when none matches. Every chip also gets zero start and end padding.
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View view = chipGroup.getChildAt(i);
            if (view instanceof Chip) {
                Chip chip = (Chip) view;
                if (chip.getText().toString().compareTo(degreeFilter) == 0) {
                    chip.setChecked(true);
                }
                chip.setChipStartPadding(0f);
                chip.setChipEndPadding(0f);
            }
        }
        suppressToast = false;
        // Only the first creation loads data automatically; later views rely on the data already
        // held by the static adapter.
        if (AppConfig.firstLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchData(WorldEarthquakeFragment4.this);
                }
            }).start();

        }
        loading = false;
        // Ads are requested after loading is cleared. Links are drawn unless SHOWWEBLINKS is
        // false, in which case the container is emptied instead.
        loadAds();
        if (!Prefs.getBoolean("SHOWWEBLINKS", true)) {
            linksContainer.removeAllViews();
        } else {
            renderWebLinks();
        }
        // Cleared last, so the adapter setup, link loading and first fetch above all saw the
        // first-load flag.
        AppConfig.firstLoad = false;
        return v;

    }


}
