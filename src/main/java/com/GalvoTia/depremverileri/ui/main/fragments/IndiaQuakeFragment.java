/*
 * Lists earthquakes from the server's India feed in a ListView, with degree-filter chips, swipe
 * and button refresh, web link buttons and banner ads. Refresh triggers start a thread running
 * fetchQuakes, which calls QuakeService synchronously and posts the JSON body to dataHandler with
 * what 0; the adapter's load-more callback runs QuakeFetchTask, which posts what 1. Progress and
 * errors travel as strings through sendStatus to statusHandler. Row data lives in the static
 * sharedAdapter, built only on the first onCreateView while AppConfig.firstLoad holds; that method
 * clears the flag at its end, so later views reuse the adapter and skip the automatic fetch.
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
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeSummary;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldINDIANotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import config.AppConfig;
import config.Prefs;
import links.PageLink;
import common.BaseFragment;
import util.ViewUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.quake.list.EarthquakeListAdapter;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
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

public class IndiaQuakeFragment extends BaseFragment {

    /**
     * Static so the list and its adapter outlive this fragment's view. It is created only while
     * AppConfig.firstLoad is true; later views reuse it and the items list of the fragment that
     * created it, and each view sets its own loadMoreCallback.
     */
    public static EarthquakeListAdapter sharedAdapter;
    /**
     * Containers from the layout for the banner and the link buttons; both stay null until
     * onCreateView assigns them, and loadAds, buildLinks and clearLinks check for that.
     */
    public LinearLayout adContainer, linksContainer;
    public ArrayList<QuakeSummary> quakes;

    public ListView listView;
    public ProgressBar progressBar;
    public TextView lastUpdateText;
    public Button settingsButton, refreshButton;
    public HorizontalScrollView filterScroll;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Holds the checked chip's text, e.g. "4+"; fetches send it with "+" removed and turn an empty
     * value into "0+".
     */
    public String degreeFilter = "";
    /**
     * Request codes for startActivityForResult; onActivityResult branches on filterRequest and
     * webLinksRequest, and the notification button starts its activity with notificationRequest.
     */
    public final int filterRequest = 1, webLinksRequest = 2, notificationRequest = 18;
    /**
     * Set in onAttach and again from getContext() in onCreate; toasts, link buttons and ad views
     * built here use it.
     */
    public Context context;

    public AdView admobView;
    public BannerView smaatoView;
    public MaxAdView applovinView;

    /**
     * True while onCreateView restores the saved chip, so that restore shows no selection toast.
     */
    public Boolean suppressToasts = true;
    public ChipGroup degreeChipGroup;
    /**
     * Given to sharedAdapter as loadMoreCallback in each onCreateView, so load-more requests
     * report to this instance.
     */
    public final QuakeFetchListener fetchListener  = new QuakeFetchListener(this);
    /**
     * True only while onCreateView runs. The chip listener reads it when the chip changes, and its
     * fetch threads skip the fetch if it was set then.
     */
    public Boolean isLoading = false;


    /**
     * Made with the no-argument Handler constructor, so it runs on the looper of the thread that
     * builds the fragment; statusHandler below is built the same way.
     */
    final Handler adHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message message) {
            super.dispatchMessage(message);

            // 1 and 2 save ENABLEADS before showing or hiding, so loadAds and onActivityResult
            // later read the same state. Any other code besides 100101 and 100102 is ignored.
            if(message.what == 1) {
                try {
                    // If enableAds throws, the exception is swallowed and ENABLEADS stays true.
                    Prefs.putBoolean("ENABLEADS",true);
                    AppConfig.controller.enableAds();
                } catch (Exception ignore) {
                }
            }
            else if(message.what == 2) {
                Prefs.putBoolean("ENABLEADS",false);
                AppConfig.controller.disableAds();
            }
            else if(message.what  == 100101) {
                Toasty.info(context, getString(R.string.your_mail_is_sent)+"["+ AppConfig.server.mailAddress+"]", Toast.LENGTH_SHORT, true).show();
            }
            else if(message.what  == 100102) {
                Toasty.error(context, getString(R.string.please_try_again_later)+"["+ AppConfig.server.mailAddress+"]", Toast.LENGTH_SHORT, true).show();
            }
        }
    };

    /**
     * Full-list request: max is the row count from TOPLAMVERI and degree is the filter without
     * "+".
     */
    public interface QuakeService {
        @GET("/deprem/getdepremjsonindia.php")
        Call<ResponseBody> getQuakes(@Query("max") String max,@Query("degree") String degree);
    }

    /**
     * Load-more request; currentmax carries the value the adapter passes to loadMore.
     */
    public interface QuakeMaxService {
        @GET("/deprem/getdepremjsonindia_max.php")
        Call<ResponseBody> getQuakesMax(@Query("max") String max,@Query("degree") String degree,@Query("currentmax") String currentmax);
    }

    // Shows or hides the progress bar and reports fetch errors on the UI thread.
    public final Handler statusHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message message) {
            super.dispatchMessage(message);
            // Messages without a "data" string, or with a value other than "0", "1" or "2", change
            // nothing.
            String data = message.getData().getString("data");
            if(data != null) {
                if (data.compareTo("1") == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                if (data.compareTo("0") == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Also stops the swipe spinner, since a failed fetch never reaches the data
                    // handler that stops it otherwise.
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // "2" only shows the toast; each sender here follows it with "0" to hide the
                // progress bar.
                if (data.compareTo("2") == 0) {
                    if(context != null)
                        Toasty.error(context,context.getString(R.string.veriler_alinamadi),Toast.LENGTH_LONG).show();
                }

            }
        }
    };


    // The fetch runs on a network thread; this handler processes the result on the UI thread.
    public final IndiaDataHandler dataHandler = new IndiaDataHandler(this);


    /**
     * Nulls each banner field and empties the container, so a later loadAds passes its
     * empty-container check and can load again.
     */
    @Override
    public final void destroyAds() {
        if (admobView != null) {
            admobView.destroy();
            admobView = null;
        }
        if (smaatoView != null) {
            smaatoView.destroy();
            smaatoView = null;
        }
        if (applovinView != null) {
            applovinView.destroy();
            applovinView = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

        // Turn off ads inside the list adapter.
        if (listView != null && listView.getAdapter() != null) {
            // The cast relies on onCreateView having set an EarthquakeListAdapter on this list.
            EarthquakeListAdapter a = (EarthquakeListAdapter) listView.getAdapter();
            a.adsEnabled = false;
            a.notifyDataSetChanged();
        }
    }

    @Override
    public final void clearLinks() {
        // Emptying the container lets the next buildLinks run, since it returns while any child is
        // present.
        if (linksContainer != null)
            linksContainer.removeAllViews();
    }
    @Override
    public final void refreshLinks() {
        // Rebuilds only if the container is empty, so clearLinks must run first to replace
        // existing links.
        buildLinks();
    }


    @Override
    public final void refreshList() {
        // Redraws rows from the adapter's current items without fetching.
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }


    @Override
    public final void loadAds() {
        // Checks run in order: ad-free status, forced removal, then ENABLEADS, which defaults to
        // true. Any of them stops loading and leaves existing banners in place.
        if (ViewUtils.isAdFree())
            return;

        if (Prefs.getBoolean("FORCEADSREMOVAL", false))
            return;


        if (!Prefs.getBoolean("ENABLEADS", true))
            return;

        // With ADMOB off, existing banners are hidden, destroyed and removed; no new one is loaded.
        if (!Prefs.getBoolean("ADMOB", true)) {
            if (admobView != null) {
                admobView.setVisibility(View.GONE);
                admobView.destroy();
                admobView = null;
            }
            if (smaatoView != null) {
                smaatoView.setVisibility(View.GONE);
                smaatoView.destroy();
                smaatoView = null;
            }
            if (applovinView != null) {
                applovinView.setVisibility((View.GONE));
                applovinView.destroy();
                applovinView = null;
            }
            if (adContainer != null)
                adContainer.removeAllViews();

            return;
        }

        // Only load a banner when the container exists and is still empty.
        if (adContainer == null || adContainer.getChildCount() > 0)
            return;

        // ADMOB_TYPE picks the network and defaults to "admob"; any other value loads no banner.
        final String networkType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
        switch (networkType) {
            case "smaato":
                // The container was just checked empty, so the Smaato view is added without
                // clearing it first.
                smaatoView = new BannerView((context));
                smaatoView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                smaatoView.setEventListener(new MapSmaatoListener());
                adContainer.addView(smaatoView);
                break;
            case "admob":
                loadAdmob(true);
                break;
            case "applovin":
                loadApplovin(true);
                break;
        }

    }

    @Override
    public final void animateLastUpdate() {
        if(lastUpdateText != null) {
            lastUpdateText.clearAnimation();
            boolean alwaysShow = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);
            if(alwaysShow) {
                lastUpdateText.setVisibility(View.VISIBLE);
            }
            else {
                lastUpdateText.setVisibility(View.VISIBLE);
                // Slides in from its own height below to its place over 2000 ms. getHeight is 0
                // before layout, so then the label just appears; hideAfter then chains the
                // slide-out.
                TranslateAnimation anim = new TranslateAnimation(0, 0, lastUpdateText.getHeight(), 0);
                anim.setDuration(2000);
                anim.setFillAfter(true);
                hideAfter(anim, lastUpdateText);
                lastUpdateText.startAnimation(anim);
            }
        }
    }

    public final void buildLinks(){
        // Returns when links are already present, so repeated calls add no duplicates.
        if(linksContainer == null || linksContainer.getChildCount() > 0) {
            return;
        }
        long usage = Prefs.preferences.getLong("USAGE_COUNT", (long) 0);
        // Links appear only after more uses than a positive threshold, e.g. a threshold of 5 shows
        // them from USAGE_COUNT 6. A threshold of 0 or less never shows them.
        if (usage > AppConfig.server.usageThreshold && AppConfig.server.usageThreshold > 0) {
            // firstLoad reloads the pages; onCreateView calls this before it clears the flag.
            if (AppConfig.firstLoad) {
                AppConfig.pageLinks = ViewUtils.loadPageLinks();
            }
            if (AppConfig.pageLinks != null) {
                if (AppConfig.pageLinks.length > 0) {
                    linksContainer.removeAllViews();
                    int cnt = 0;
                    for (PageLink p : AppConfig.pageLinks) {
                        TextView b = new TextView(context);
                        View.OnClickListener listener;
                        LinearLayout.LayoutParams b_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins are in pixels, 10 on each side; the text size below is 20 sp.
                        b_params.setMargins(10, 10, 10, 10);
                        b.setText(p.title);
                        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                        b.setPaintFlags(b.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // The tag holds the page's index in AppConfig.pageLinks as text, e.g. "0",
                        // "1". The click handler looks the page up again by that index at click
                        // time.
                        b.setTag(cnt++ + "");
                        b.setGravity(Gravity.CENTER_HORIZONTAL);


                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String pageIndex = view.getTag().toString();
                                Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(pageIndex)].title, Toast.LENGTH_LONG).show();
                                String pageTitle = AppConfig.pageLinks[Integer.parseInt(pageIndex)].title;
                                String pageLink = AppConfig.pageLinks[Integer.parseInt(pageIndex)].url;
                                String[] jsArray = AppConfig.pageLinks[Integer.parseInt(pageIndex)].jsArray;
                                // BrowserActivity receives the title, URL and jsArray under these
                                // extra keys.
                                Intent i = new Intent(context, BrowserActivity.class);
                                i.putExtra("pagetitle", pageTitle);
                                i.putExtra("pageurl", pageLink);
                                i.putExtra("jsArray", jsArray);
                                startActivity(i);
                            }
                        };

                        b.setLayoutParams(b_params);
                        b.setOnClickListener(listener);

                        String backColor = p.color;
                        String textColor = p.secondaryColor;

                        // Colors are hex without "#", e.g. "FF0000" becomes "#FF0000". Both must
                        // be present for any styling, and Color.parseColor throws on a malformed
                        // value.
                        if (backColor != null && textColor != null) {
                            float radius = context.getResources().getDimension(R.dimen.corner_radius);
                            ShapeAppearanceModel shapeModel = new ShapeAppearanceModel().toBuilder()
                                    .setAllCorners(CornerFamily.ROUNDED, radius).build();
                            final MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeModel);
                            // SRC_ATOP fills the rounded shape with the background color.
                            shapeDrawable.setColorFilter(Color.parseColor("#" + backColor), PorterDuff.Mode.SRC_ATOP);
                            b.setTextColor(Color.parseColor("#" + textColor));
                            ViewCompat.setBackground(b, shapeDrawable);
                        }

                        linksContainer.addView(b);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and views created later; onCreate sets it again from getContext().
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }


    public final void loadAdmob(boolean secondTry) {
        // Each call creates a new AdView; the container is cleared below before the view is added.
        admobView = new AdView(context);
        admobView.setAdUnitId(getString(R.string.banner_ad_unit_id_india));

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize;


        // Size the banner to the screen width in dp
        if (getActivity() != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;

            // Get the density of the screen
            float density = outMetrics.density;

            // Adaptive banner width in dp, e.g. 1080 px at density 2.75 gives 392 dp after
            // truncation.
            int widthDp = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, widthDp);
        } else {
            // Without an activity there are no display metrics to read, so the fixed BANNER size
            // is used.
            adSize = AdSize.BANNER;
        }


        admobView.setAdSize(adSize);

        // With no container the banner still loads but is never attached.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(admobView);

        }
        admobView.loadAd(adRequest);
        admobView.setAdListener(new ListAdLoadListener(this, secondTry));
    }


    // Loads an AppLovin banner into the ad container.
    public final void loadApplovin(boolean secondtry) {
        applovinView = new MaxAdView(getString(R.string.applovin_banner), context);

        applovinView.setListener(new ListBannerAdListener(this, secondtry));

        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 50 dp converted to pixels, e.g. 150 px at density 3.
        int heightPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());


        applovinView.setLayoutParams(new LinearLayout.LayoutParams(width, heightPx));

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinView);

        }
        applovinView.loadAd();
    }



    /**
     * Blocks on the network, so callers run it on a worker thread, because Android rejects network
     * calls on the main thread. Results and status reach the UI only through dataHandler and
     * statusHandler.
     */
    public static void fetchQuakes(@NonNull IndiaQuakeFragment holder) {
        // Status goes through statusHandler because this code runs off the UI thread.
        holder.sendStatus("1");
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // A new Retrofit service is built for every fetch from the server scheme, host and ".com".
        QuakeService qs = RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"),
                AppConfig.server.host, ".com", retrofitBuilder, QuakeService.class);
        Call<ResponseBody> call;
        Response<ResponseBody> apiResponse;


        String response = "";

        // The default is stored back on the fragment, so later fetches send the same value.
        if (holder.degreeFilter.length() == 0) {
            holder.degreeFilter = "0+";
        }


        final String degree = holder.degreeFilter.replace("+", "");
        // Row count to request: 200 unless TOPLAMVERI is set.
        final long toplam = Prefs.preferences.getLong("TOPLAMVERI", 200);

        try {
            call = qs.getQuakes("" + toplam, degree);
            apiResponse = call.execute();

            // Retrofit gives a null body for a non-success status. The pair "2" then "0" shows the
            // error toast, then hides the spinner.
            if (apiResponse.body() == null) {
                holder.sendStatus("2");
                holder.sendStatus("0");
                return;
            }

            // string() reads the whole body, which can be consumed only once.
            response = apiResponse.body().string();

        } catch (Exception e) {
            holder.sendStatus("2");
            holder.sendStatus("0");
            return;
        }

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", response);
        message.setData(bundle);
        // what 0 makes IndiaDataHandler replace the list rather than append to it.
        message.what = 0;
        holder.dataHandler.sendMessage(message);

    }

    /**
     * Callable from worker threads, because the value reaches the UI through statusHandler. "1"
     * shows progress, "0" hides it and stops the swipe spinner, and "2" shows the error toast.
     */
    public final void sendStatus(String data) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        msg.setData(bundle);
        statusHandler.sendMessage(msg);
    }
    /**
     * Called after each successful list update; it stamps the current time in the pattern
     * dd/MM/yyyy HH:mm:ss with the tr-TR locale.
     */
    public static void showLastUpdate(@NonNull IndiaQuakeFragment holder) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Date date = Calendar.getInstance().getTime();
        final boolean alwaysShow;
        if(holder.lastUpdateText != null) {
            holder.lastUpdateText.clearAnimation();
            // Without a context or activity only the animation is cleared, and the text keeps its
            // old value.
            if (holder.context != null && holder.getActivity() != null) {
                alwaysShow = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);
                // By default the label slides in and is then slid out and hidden; with
                // ALWAYS_SHOW_LAST_UPDATE it just stays visible.
                if(!alwaysShow) {
                    holder.lastUpdateText.setText(holder.getActivity().getString(R.string.son_guncelleme) + " : " + dateFormat.format(date));
                    holder.lastUpdateText.setVisibility(View.VISIBLE);
                    final TranslateAnimation anim = new TranslateAnimation(0, 0, holder.lastUpdateText.getHeight(), 0);
                    final TextView textView = holder.lastUpdateText;
                    anim.setDuration(2000);
                    anim.setFillAfter(true);
                    holder.hideAfter(anim, holder.lastUpdateText);
                    textView.startAnimation(anim);
                }
                else {
                    holder.lastUpdateText.setVisibility(View.VISIBLE);
                    holder.lastUpdateText.setText(holder.getActivity().getString(R.string.son_guncelleme) + " : " + dateFormat.format(date));
                }
            }
        }

    }

    public final void hideWithAnimation(@NonNull final View view) {
        // Slide the view down, then hide it
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, view.getHeight());
        // fillAfter keeps the view at its moved position until the listener sets it GONE.
        anim.setDuration(3000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new HideAnimationListener(view));
        // Start animation
        view.startAnimation(anim);
    }

    private void hideAfter(Animation animation, final View view) {
        // An Animation holds one listener, so this replaces any earlier one; the lambda starts the
        // 3000 ms slide-out.
        animation.setAnimationListener(new OnAnimationEnd(() -> hideWithAnimation(view)));
    }



    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        isLoading = true;
        View root = inflater.inflate(R.layout.fragment_main_world, container,false);
        // Prefs must be initialized before the preference reads below.
        Prefs.init(getContext());

        linksContainer = root.findViewById(R.id.linksadd);
        // Saved chip text, "0+" if never set; the chip loop below checks the matching chip.
        degreeFilter = Prefs.preferences.getString("filtre_derece_india", "0+");


        try {
            PackageManager manager = AppConfig.context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(AppConfig.context.getPackageName(), 0);
            String versionName = info.versionName;
            String toShow = getString(R.string.version_news);

        } catch (PackageManager.NameNotFoundException ignore) {
        }


        progressBar = root.findViewById(R.id.spin_kit);
        progressBar.setVisibility(View.INVISIBLE);

        TextView txtCountdown = root.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = root.findViewById(R.id.cardAdFreeTimer);

        refreshLayout = root.findViewById(R.id.pullToRefresh);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public final void onRefresh() {
                        // fetchQuakes blocks on the network, so every trigger starts it on a new
                        // thread. IndiaDataHandler stops the swipe spinner when a full list arrives.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                fetchQuakes(IndiaQuakeFragment.this);
                            }
                        });
                        t.start();

                    }
                }
        );

        settingsButton = root.findViewById(R.id.ayarlar);
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);

        settingsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ViewUtils.playClickEffect(v);
                        // filterScroll is assigned after this listener is set; it is read only at
                        // click time, by when it holds the view.
                        if(filterScroll.getVisibility() == View.VISIBLE) {
                            filterScroll.setVisibility(View.GONE);
                        }
                        else {
                            filterScroll.setVisibility(View.VISIBLE);
                        }

                    }
                }
        );

        filterScroll = root.findViewById(R.id.filtre);

        final Button mapButton = root.findViewById(R.id.notification_button);
        mapButton.setTransformationMethod(null);
        mapButton.setSelected(true);
        mapButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ViewUtils.playClickEffect(v);
                        Intent i = new Intent(context, WorldINDIANotificationActivity.class);
                        startActivityForResult(i,notificationRequest);

                    }
                }
        );

        listView = root.findViewById(R.id.custom_list_view);

        lastUpdateText = root.findViewById(R.id.sonGuncelleme);

        refreshButton =  root.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        refreshButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        ViewUtils.playClickEffect(v);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                fetchQuakes(IndiaQuakeFragment.this);
                            }
                        });
                        t.start();
                    }
                }
        );

        quakes = new ArrayList<QuakeSummary>();
        // Generate the adapter only for first ever launch.
        if(AppConfig.firstLoad) {
            EarthquakeListAdapter adapter = new EarthquakeListAdapter(0);
            adapter.adCache = new HashMap<>();
            adapter.adsEnabled = Boolean.TRUE;
            adapter.adLoadedMap = new HashMap<>();
            adapter.items = quakes;
            // Positions of native ads in the list, stored as a comma separated list.
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                if (position.length() > 0) {
                    // e.g. "3,10" marks positions 3 and 10. An empty setting splits to one empty
                    // string, which the length check skips; a non-numeric entry makes parseInt
                    // throw.
                    adapter.adLoadedMap.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
            sharedAdapter = adapter;
        }
        // Each new view points load-more at its own fetchListener, so appended rows go to this
        // instance's handlers.
        if (sharedAdapter != null) sharedAdapter.loadMoreCallback = this.fetchListener;

        listView.setAdapter(sharedAdapter);
        listView.setOnItemClickListener(new ItemClickListener());

        adContainer =  root.findViewById(R.id.adView);


        suppressToasts = true;
        degreeChipGroup = root.findViewById(R.id.chipgroup_derece);
        final IndiaQuakeFragment holder = this;

        degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(ChipGroup chipGroup, int i) {
                // Read when the change happens, so changes made while onCreateView runs skip
                // fetching.
                final boolean skipFetch = holder.isLoading;
                // Cleared first so it stays empty when no chip is checked.
                holder.degreeFilter = "";
                for(int j = 0; j < chipGroup.getChildCount(); j++) {
                    View child = chipGroup.getChildAt(j);
                    if(child instanceof Chip) {
                        Chip c = (Chip) child;
                        if(c.isChecked()) {
                            holder.degreeFilter = c.getText().toString();
                            // Save persistent.
                            Prefs.putString("filtre_derece_india", holder.degreeFilter);
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public final void run() {
                                    if(!skipFetch) {
                                        fetchQuakes(holder);
                                    }
                                }
                            });

                            t.start();
                        }
                    }
                }
                if(holder.degreeFilter.length() > 0) {
                    // suppressToasts hides this toast while onCreateView restores the saved chip.
                    if(!suppressToasts) {
                        if(holder.context != null)
                            Toasty.info(holder.context, holder.degreeFilter + " " + holder.context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    if(!suppressToasts) {
                        if(holder.context != null)
                            Toasty.info(holder.context, holder.context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                    }
                }
                // Unchecking every chip re-checks the first child, which is cast to Chip, so the
                // filter does not stay empty.
                if(holder.degreeFilter.length() == 0) {
                    Chip c = (Chip) chipGroup.getChildAt(0);
                    // isLoading is raised so that if setChecked fires this listener again, the
                    // nested call skips its fetch. The outer call then starts the single fetch
                    // below, unless it was itself skipping.
                    holder.isLoading = true;
                    c.setChecked(true);
                    holder.isLoading = skipFetch;
                    holder.degreeFilter = c.getText().toString();
                    // Save persistent.
                    Prefs.putString("filtre_derece_india", holder.degreeFilter);
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            if(!skipFetch) {
                                fetchQuakes(holder);
                            }
                        }
                    });

                    t.start();
                }
            }
        });

        // Restores the saved filter: the matching chip is checked while isLoading and
        // suppressToasts are true, so its listener neither fetches nor toasts.
        for(int j = 0; j < degreeChipGroup.getChildCount(); j++) {
            View child = degreeChipGroup.getChildAt(j);
            if(child instanceof Chip) {
                Chip c = (Chip) child;
                if(c.getText().toString().compareTo(degreeFilter) == 0) {
                    c.setChecked(true);
                }
                c.setChipStartPadding(0);
                c.setChipEndPadding(0);
            }

        }
        // From here on, chip changes made by the user show a selection toast.
        suppressToasts = false;

        // Only the first view fetches on its own; later views show the rows sharedAdapter already
        // holds.
        if(AppConfig.firstLoad) {
            Runnable r = new Runnable() {
                @Override
                public final void run() {
                    fetchQuakes(IndiaQuakeFragment.this);
                }
            };
            Thread t = new Thread(r);
            t.start();
        }

        // From now on the chip listener's threads fetch.
        isLoading = false;

        // Runs after adContainer is assigned, since loadAds returns early when the container is
        // null.
        loadAds();

        // Links are built when SHOWWEBLINKS, default true, is set; otherwise the container is
        // emptied.
        if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
            buildLinks();
        } else {
            linksContainer.removeAllViews();
        }
        // Cleared last, because buildLinks above and the adapter setup still need it true on the
        // first run.
        AppConfig.firstLoad = false;
        return root;
    }


    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from filter settings syncs the controller and the adapter's inline ads with
        // the saved ENABLEADS value.
        if (requestCode == filterRequest) {
            if (!Prefs.getBoolean("ENABLEADS", true)) {
                AppConfig.controller.disableAds();
                if(listView.getAdapter() != null) {
                    EarthquakeListAdapter a = ((EarthquakeListAdapter) listView.getAdapter());
                    a.adsEnabled = false;
                    a.notifyDataSetChanged();
                }

            } else {
                AppConfig.controller.enableAds();
                if(listView.getAdapter() != null) {
                    EarthquakeListAdapter a = ((EarthquakeListAdapter) listView.getAdapter());
                    a.adsEnabled = true;
                    a.notifyDataSetChanged();
                }

            }
        } else if (requestCode == webLinksRequest) {
            // After the links settings screen, settings reload and the links are shown or hidden.
            // The list is then invalidated so its rows are rebuilt.
            AppConfig.controller.reloadSettings();
            if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
                AppConfig.controller.showWebLinks();
            } else {
                AppConfig.controller.hideWebLinks();
            }
            if(listView.getAdapter() != null) {
                EarthquakeListAdapter a = ((EarthquakeListAdapter) listView.getAdapter());
                a.notifyDataSetInvalidated();
            }
        }
    }
}
