/*
 * Shows a list of worldwide quake reports from the app's server, filtered by a magnitude chip,
 * with pull-to-refresh, a refresh button, paged loading, banner ads and optional web links.
 * Network work runs on plain threads: fetchData, and FetchMaxTask for later pages, block on a
 * Retrofit call and post the JSON to resultHandler, which fills the static adapter. Spinner and
 * error toasts go through sendProgress and progressHandler. The adapter and the initial fetch are
 * created only while AppConfig.firstLoad is true, so later view recreations reuse the loaded rows.
 * The loading flag keeps chip changes made inside onCreateView from starting fetches.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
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

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.TremorReport;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGEONETNotificationActivity;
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
import app.quake.list.EarthquakeAdapter5;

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

public class
WorldQuakeFragment extends BaseFragment {

    /**
     * Static, so it outlives one fragment instance and its views; ResultHandler reaches it through
     * the class, and it is replaced only on a first load.
     */
    public static EarthquakeAdapter5 adapter;
    public ListView listView;
    public Context context;
    public SwipeRefreshLayout swipeRefresh;
    public Button refreshButton;
    public Button settingsButton;
    public TextView lastUpdateText;
    /**
     * Text of the checked magnitude chip, such as "4+"; empty means none. Requests strip the "+",
     * and fetchData turns an empty value into "0+".
     */
    public String degreeFilter = "";
    public LinearLayout adContainer;
    /**
     * A fresh list is made on each onCreateView, but it becomes the adapter's items only on a
     * first load; after that the adapter keeps the list it already has.
     */
    public ArrayList<TremorReport> quakes;

    /**
     * Banner references stay null until loadAds or the load methods create them; destroyAds and
     * the ADMOB-off branch of loadAds destroy them and set them back to null.
     */
    public AdView admobBanner;
    public com.smaato.sdk.banner.widget.BannerView smaatoBanner;
    public MaxAdView applovinBanner;
    /**
     * ProgressBar
     */
    public ProgressBar spinner;
    /**
     * Derece filtre dizisi
     */
    public ChipGroup degreeChipGroup;
    /**
     * Toast mesajı bastırılsın mı?
     */
    public Boolean suppressFilterToast = true;

    // Bildirim
    public final int notificationRequestCode = 18;
    /**
     * adsRequestCode and linksRequestCode select the two branches of onActivityResult.
     */
    public final int adsRequestCode = 1;
    public final int linksRequestCode = 2;
    public LinearLayout linksContainer;
    /**
     * Magnitude chip strip that the settings button shows and hides.
     */
    public HorizontalScrollView filterScroll;
    /**
     * Given to the adapter as its load-more listener each time this fragment's view is created.
     */
    public final MaxCountRequester maxCountRequester;
    /**
     * True while onCreateView builds the view; the chip listener reads it at callback time and
     * starts no fetch while it is set.
     */
    public Boolean loading = false;

    public WorldQuakeFragment() {
        // Created once per fragment object and reattached to the static adapter on each
        // onCreateView, so load-more pages reach this instance.
        maxCountRequester = new MaxCountRequester(this);
        new Handler() {
            public final void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);

                if (msg.what == 1) {
                    try {
                        Prefs.putBoolean("ENABLEADS", true);
                        AppConfig.controller.enableAds();
                    } catch (Exception ex) {
                    }
                } else if (msg.what == 2) {
                    Prefs.putBoolean("ENABLEADS", false);
                    AppConfig.controller.disableAds();
                } else if (msg.what == 100101) {
                    Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                } else if (msg.what == 100102) {
                    Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
    }

    /**
     * Turns progress codes into UI changes: "1" shows the spinner, "0" hides it and stops
     * pull-to-refresh, and "2" shows the fetch-failed toast. It is built with the no-argument
     * Handler constructor, so it runs on the looper of the thread that constructs the fragment,
     * and worker threads change views through it.
     */
    public final Handler progressHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String r = msg.getData().getString("data");

            // A message without a "data" string, or with any other code, changes nothing.
            if (r != null) {
                if (r.compareTo("1") == 0) {
                    spinner.setVisibility(View.VISIBLE);
                } else if (r.compareTo("0") == 0) {
                    spinner.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else if (r.compareTo("2") == 0) {
                    // Before onAttach or after detaching, context may be null; the toast is then
                    // dropped.
                    if (context != null) {
                        Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Receives parsed-data messages from fetchData (what 0) and FetchMaxTask (what 1); it is
     * created during field setup like progressHandler, so the two share a looper.
     */
    public final ResultHandler resultHandler = new ResultHandler(this);

    /**
     * max carries the TOPLAMVERI count and degree carries the filter without its "+".
     */
    public interface GeonetService {
        @GET("/deprem/getdepremjsongeonet.php")
        Call<ResponseBody> fetchQuakes(
                @Query("max") String max,
                @Query("degree") String degree
        );
    }


    /**
     * The same query as GeonetService plus currentmax, the count the adapter passed to loadMore,
     * so the server can return the next page.
     */
    public interface GeonetMaxService {
        @GET("/deprem/getdepremjsongeonet_max.php")
        Call<ResponseBody> fetchMax(
                @Query("max") String max,
                @Query("degree") String degree,
                @Query("currentmax") String currentMax
        );
    }

    /**
     * Blocking full reload: the request uses execute(), so it must run off the main thread, where
     * Android refuses network calls; each caller here wraps it in a new Thread. Results go to
     * resultHandler with what 0, which replaces the list.
     */
    public static void fetchData(WorldQuakeFragment fragment) {

        fragment.sendProgress("1");
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        GeonetService api = (GeonetService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, GeonetService.class);
        // The default is written back to the field, so later requests and chip checks see "0+"
        // rather than an empty string.
        if (fragment.degreeFilter.length() == 0) {
            fragment.degreeFilter = "0+";
        }
        // E.g. degreeFilter "4+" sends degree "4", and "0+" sends "0".
        String degree = fragment.degreeFilter.replace("+", "");
        // Number of rows requested; 200 when TOPLAMVERI was never stored.
        long total = Prefs.preferences.getLong("TOPLAMVERI", 200L);

        // call the API
        String raw;
        try {
            Response<ResponseBody> resp = api.fetchQuakes(
                    String.valueOf(total),
                    degree
            ).execute();

            // Retrofit returns a null body for unsuccessful HTTP status codes; the UI then gets
            // the error toast ("2") and the spinner is cleared ("0"), in that order.
            if (resp.body() == null) {
                fragment.sendProgress("2");
                fragment.sendProgress("0");
                return;
            }

            // string() reads the whole body into memory; an IOException while reading lands in the
            // catch below.
            raw = resp.body().string();
        } catch (Exception e) {
            // Any failure while calling or reading, such as no network or a timeout, ends the same
            // way as a null body.
            fragment.sendProgress("2");
            fragment.sendProgress("0");
            return;
        }

        Message m = new Message();
        m.getData().putString("data", raw);
        // what 0 selects ResultHandler's replace branch; the spinner is hidden there after
        // parsing.
        m.what = 0;
        fragment.resultHandler.sendMessage(m);
    }

    /**
     * Releases all three banner views, empties their container and turns off ads inside the list,
     * redrawing it so ad rows disappear. Each null check lets it run when a view was never created
     * or was already removed.
     */
    @Override public final void destroyAds() {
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
        // The cast expects the list's adapter to be the EarthquakeAdapter5 set in onCreateView.
        if (listView != null && listView.getAdapter() != null) {
            ((EarthquakeAdapter5) listView.getAdapter()).adsEnabled = false;
            ((EarthquakeAdapter5) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * addLinks builds only into an empty container, so call clearLinks first to rebuild; while
     * links are shown this call changes nothing.
     */
    @Override public final void refreshLinks() {
        addLinks();
    }

    @Override public final void refreshList() {
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Shows a banner only when the app is not ad-free, FORCEADSREMOVAL is false and ENABLEADS is
     * true, each with the default given when the key is absent. With ADMOB true it fills an empty
     * container with the banner type named by ADMOB_TYPE; with ADMOB false it tears down any
     * banner.
     */
    @Override public final void loadAds() {
        if (!ViewUtils.isAdFree()) {
            if (!Prefs.getBoolean("FORCEADSREMOVAL", false)) {
                if (Prefs.getBoolean("ENABLEADS", true)) {
                    if (Prefs.getBoolean("ADMOB", true)) {
                        // The empty-container check keeps repeated calls from stacking a second
                        // banner.
                        if (adContainer != null && adContainer.getChildCount() <= 0) {
                            String adType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                            // An ADMOB_TYPE other than smaato, admob or applovin adds nothing and
                            // leaves the container empty.
                            switch (adType) {
                                case "smaato":
                                    // Built inline here; the admob and applovin cases call methods
                                    // that also clear the container before adding.
                                    smaatoBanner = new BannerView(context);
                                    smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                                    smaatoBanner.setEventListener(new SilentBannerListenerA());
                                    adContainer.addView(smaatoBanner);
                                    break;
                                case "admob":
                                    loadAdmobBanner(true);
                                    break;
                                case "applovin":
                                    loadApplovinBanner(true);
                                    break;
                            }
                        }
                    } else {
                        // ADMOB is off: each banner is hidden, destroyed and dropped, so a later
                        // loadAds with ADMOB on starts from an empty container.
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
        }
    }

    @Override public final void clearLinks() {
        if (linksContainer != null) {
            linksContainer.removeAllViews();
        }
    }

    /**
     * Slides the last-update text up into place over 2 s, then slideOutAfter moves it back down
     * and out of the layout; with ALWAYS_SHOW_LAST_UPDATE it is only made visible.
     */
    @Override public final void animateLastUpdate() {
        if (lastUpdateText != null) {
            // Cancels any slide still running, so the new one starts from the resting position.
            lastUpdateText.clearAnimation();

            if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                lastUpdateText.setVisibility(View.VISIBLE);
            } else {
                lastUpdateText.setVisibility(View.VISIBLE);
                // Y moves from the view's own height to 0, that is, from one height below into
                // place; a view not yet measured has height 0 and so does not move.
                Animation animation = new TranslateAnimation(
                        0,
                        0,
                        lastUpdateText.getHeight(),
                        0
                );
                animation.setDuration(2000);
                // Holds the end position after finishing, so the view does not jump back before
                // the slide-out starts.
                animation.setFillAfter(true);
                // The listener must be set before startAnimation so the end callback belongs to
                // this run.
                slideOutAfter(animation, lastUpdateText);
                lastUpdateText.startAnimation(animation);
            }
        }
    }

    /**
     * Sets on the animation a listener that is given a callback calling slideOutAndHide(view);
     * this replaces any listener the animation already had.
     */
    private void slideOutAfter(Animation animation, final View view) {
        animation.setAnimationListener(new OnAnimationEnd(() -> slideOutAndHide(view)));
    }

    /**
     * Moves the view down by its own height over 3 s and holds it there; HideAnimationListener
     * then sets it GONE so it no longer takes space.
     */
    public final void slideOutAndHide(View view) {
        Animation animation = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight()
        );

        animation.setDuration(3000);
        animation.setFillAfter(true);

        animation.setAnimationListener(new HideAnimationListener(view));

        view.startAnimation(animation);
    }

    /**
     * Builds the view in a fixed order. It sets loading, binds views and listeners, attaches the
     * shared adapter, and checks the saved chip, which fires the chip listener but starts no
     * fetch. It then fetches once on a first load, clears loading, loads ads and links, and
     * finally clears AppConfig.firstLoad.
     */
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Chip changes made while this is set start no fetch. It is cleared again just before
        // loadAds.
        loading = true;
        View rootView = inflater.inflate(R.layout.fragment_main_world, container, false);

        // load preferences
        Prefs.init(getContext());
        // update linearlayout
        linksContainer = rootView.findViewById(R.id.linksadd);

        // Degree filter cache
        degreeFilter = Prefs.preferences.getString("filtre_derece_geonet", "0+");

        try {
            String versionName = AppConfig.context.getPackageManager()
                    .getPackageInfo(AppConfig.context.getPackageName(), 0).versionName;
            String versionNews = getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException e) {
        }

        spinner = rootView.findViewById(R.id.spin_kit);
        // INVISIBLE keeps the spinner's space in the layout, so the list does not shift when it
        // appears.
        spinner.setVisibility(View.INVISIBLE);

        TextView txtAdFreeCountdown = rootView.findViewById(R.id.txtAdFreeCountdown);

        // initialize view
        adFreeTimerCard = rootView.findViewById(R.id.cardAdFreeTimer);

        // build swipe refresh
        swipeRefresh = rootView.findViewById(R.id.pullToRefresh);

        // add listener to follow a task for swipe refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh runs a full reload on a new thread; the indicator stops when
                // progress "0" arrives or when ResultHandler handles what 0.
                new Thread(new Runnable() {
                    public final void run() {
                        fetchData(WorldQuakeFragment.this);
                    }
                }).start();
            }
        });

        // build settings menu button
        settingsButton = rootView.findViewById(R.id.ayarlar);
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);
        // Toggles the filter strip; filterScroll is bound a few lines below, before any click can
        // arrive.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ViewUtils.playClickEffect(view);

                if (filterScroll.getVisibility() == View.VISIBLE) {
                    filterScroll.setVisibility(View.GONE);
                } else {
                    filterScroll.setVisibility(View.VISIBLE);
                }
            }
        });
        // Bound after the click listener above, which reads the field only when clicked.
        filterScroll = rootView.findViewById(R.id.filtre);

        Button notification_button = rootView.findViewById(R.id.notification_button);
        notification_button.setTransformationMethod(null);
        notification_button.setSelected(true);
        notification_button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ViewUtils.playClickEffect(view);
                // Opens the notification settings screen with notificationRequestCode as the
                // request code.
                startActivityForResult(new Intent(context, WorldGEONETNotificationActivity.class), notificationRequestCode);
            }
        });

        listView = rootView.findViewById(R.id.custom_list_view);
        lastUpdateText = rootView.findViewById(R.id.sonGuncelleme);

        refreshButton = rootView.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        // Same full reload as pull-to-refresh, on its own thread.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                ViewUtils.playClickEffect(view);
                new Thread(new Runnable() {
                    public final void run() {
                        fetchData(WorldQuakeFragment.this);
                    }
                }).start();
            }
        });

        quakes = new ArrayList<>();

        // The adapter is built only on the first load in the process; later views reuse the static
        // adapter and its rows, so this run's quakes list is then not attached.
        if (AppConfig.firstLoad) {
            EarthquakeAdapter5 quakeAdapter = new EarthquakeAdapter5(0);
            quakeAdapter.nativeAds = new HashMap<>();
            quakeAdapter.adsEnabled = Boolean.TRUE;
            quakeAdapter.adRequested = new HashMap<>();
            quakeAdapter.items = quakes;
            // native ad positions, comma separated
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                // NATIVESEQ lists native ad positions separated by commas: "3,10" marks positions
                // 3 and 10 in adRequested. An empty value splits to one empty string that this
                // check skips; a non-numeric entry makes parseInt throw.
                if (position.length() > 0) {
                    quakeAdapter.adRequested.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
            adapter = quakeAdapter;
        }
        // adapter is still null if no first load has happened in this process; then no listener is
        // set and the list gets a null adapter.
        if (adapter != null) {
            adapter.loadMoreListener = maxCountRequester;
        }
        listView.setAdapter(adapter);
        // Row taps do nothing.
        listView.setOnItemClickListener(new NoOpItemClickListener());


        adContainer = rootView.findViewById(R.id.adView);

        // Build degree filter
        suppressFilterToast = true;
        // suppressFilterToast is true at this point, so the programmatic chip checks below show no
        // toast; it goes back to false after the loop.
        degreeChipGroup = rootView.findViewById(R.id.chipgroup_derece);

        // Recomputes degreeFilter from the checked chips, saves it, and starts a reload unless
        // loading was set when the change came in. If no chip is left checked, it checks the first
        // one instead, so a chip stays selected.
        degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                // Captured once per callback, so the threads started below see the state at the
                // time of the change rather than a later value of loading.
                final boolean wasLoading = loading;
                degreeFilter = "";
                for (int j = 0; j < chipGroup.getChildCount(); j++) {
                    View view = chipGroup.getChildAt(j);
                    if ((view instanceof Chip)) {
                        Chip chip = (Chip) view;
                        if (chip.isChecked()) {
                            // If several chips are checked, the last one in child order wins, and
                            // one reload thread is started for each checked chip.
                            degreeFilter = chip.getText().toString();
                            Prefs.putString("filtre_derece_geonet", degreeFilter);
                            // reload data
                            new Thread(new Runnable() {
                                // The thread is started even during setup; it skips fetchData when
                                // wasLoading is true.
                                public final void run() {
                                    if (!wasLoading) {
                                        fetchData(WorldQuakeFragment.this);
                                    }
                                }
                            }).start();

                        }
                    }
                }


                // The toast names the new filter, e.g. "4+" followed by the selected string, or
                // says the selection was removed; both are skipped during setup or without a
                // context.
                if (degreeFilter.length() > 0) {
                    if (!suppressFilterToast && (context != null)) {
                        Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                    }
                } else if (!suppressFilterToast && (context != null)) {
                    Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                }

                // Filtre boş ise ilk elemanı zorla
                if (degreeFilter.length() == 0) {
                    // Checking the first chip re-enters this listener. loading is raised around
                    // that call so the nested run starts no fetch, then restored, and this run
                    // fetches once unless it also came during setup. The cast expects child 0 to
                    // be a Chip.
                    Chip firstChip = (Chip) chipGroup.getChildAt(0);
                    loading = true;
                    firstChip.setChecked(true);
                    loading = wasLoading;
                    degreeFilter = firstChip.getText().toString();
                    Prefs.putString("filtre_derece_geonet", degreeFilter);

                    // reload data
                    new Thread(new Runnable() {
                        public final void run() {
                            if (!wasLoading) {
                                fetchData(WorldQuakeFragment.this);
                            }
                        }
                    }).start();
                }
            }
        });

        // Apply building default values
        for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
            // Checks the chip whose text equals the saved filter, e.g. "4+"; that fires the
            // listener while loading is true, so no fetch starts. If no chip matches, none is
            // checked here.
            View view = degreeChipGroup.getChildAt(i);
            if ((view instanceof Chip)) {
                Chip chip = (Chip) view;
                if (chip.getText().toString().compareTo(degreeFilter) == 0) {
                    chip.setChecked(true);
                }
                chip.setChipStartPadding(0f);
                chip.setChipEndPadding(0f);
            }
        }

        suppressFilterToast = false;
        // Only the first load fetches here; later recreations show the rows the static adapter
        // already holds.
        if (AppConfig.firstLoad) {
            new Thread(new Runnable() {
                public final void run() {
                fetchData(WorldQuakeFragment.this);
                }
            }).start();
        }


        loading = false;
        loadAds();

        // Add web links
        if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
            // With SHOWWEBLINKS on, the container is filled only if it is empty; with it off, any
            // links are cleared.
            addLinks();
        } else {
            linksContainer.removeAllViews();
        }

        // Cleared last, so the adapter setup, the first fetch and addLinks above all saw the
        // first-load state.
        AppConfig.firstLoad = false;
        return rootView;
    }

    /**
     * Keeps the attaching context; onCreate below replaces it with getContext().
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * onCreateView, the handlers and the toasts read the context field set here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }


    /**
     * Builds the links only into an empty container. They appear only after USAGE_COUNT exceeds
     * usageThreshold, and only when usageThreshold is positive, so 0 turns links off. Page links are
     * reloaded on the first load; otherwise the cached AppConfig.pageLinks array is used.
     */
    public final void addLinks() {
        if (linksContainer != null && linksContainer.getChildCount() <= 0) {
            if (Prefs.preferences.getLong("USAGE_COUNT", 0) > AppConfig.server.usageThreshold && AppConfig.server.usageThreshold > 0) {
                if (AppConfig.firstLoad) {
                    AppConfig.pageLinks = ViewUtils.loadPageLinks();
                }
                if (AppConfig.pageLinks != null && AppConfig.pageLinks.length > 0) {
                    linksContainer.removeAllViews();

                    // i numbers the links in array order and is stored as each view's tag, so the
                    // first link gets "0" and the third "2".
                    int i = 0;
                    for (final PageLink pageLink : AppConfig.pageLinks) {
                        TextView textView = new TextView(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        layoutParams.setMargins(10, 10, 10, 10);
                        textView.setText(pageLink.title);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        textView.setTag("" + i);
                        i++;
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        textView.setLayoutParams(layoutParams);

                        textView.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View view) {
                                // The tag gives the index into AppConfig.pageLinks at click time,
                                // so the click uses whatever array is stored there then.
                                final int i = Integer.parseInt(view.getTag().toString());
                                Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[i].title,
                                        Toast.LENGTH_LONG).show();

                                String pagetitle = AppConfig.pageLinks[i].title;
                                String pageurl = AppConfig.pageLinks[i].url;
                                String[] jsArray = AppConfig.pageLinks[i].jsArray;

                                Intent myintent = new Intent(context, BrowserActivity.class);
                                myintent.putExtra("pagetitle", pagetitle);
                                myintent.putExtra("pageurl", pageurl);
                                myintent.putExtra("jsArray", jsArray);
                                startActivity(myintent);
                            }
                        });

                        // colored background and text when the link defines colors
                        if (pageLink.color != null && pageLink.secondaryColor != null) {
                            // Both colours are hex digits without the "#", e.g. "FF8800";
                            // parseColor throws IllegalArgumentException on text it cannot read.
                            // Links that lack either colour keep the default look.
                            float radius = context.getResources().getDimension(R.dimen.corner_radius);

                            ShapeAppearanceModel shapeAppearanceModel =
                                    new ShapeAppearanceModel()
                                            .toBuilder()
                                            .setAllCorners(CornerFamily.ROUNDED, radius)
                                            .build();

                            // Create a ShapeDrawable with the ShapeAppearanceModel
                            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);

                            // SRC_ATOP paints the link colour over the shape's opaque area, giving
                            // a rounded coloured background; the second colour becomes the text
                            // colour.
                            shapeDrawable.setColorFilter(Color.parseColor("#" + pageLink.color), PorterDuff.Mode.SRC_ATOP);
                            textView.setTextColor(Color.parseColor("#" + pageLink.secondaryColor));
                            ViewCompat.setBackground(textView, shapeDrawable);
                        }
                        linksContainer.addView(textView);
                    }
                }
            }
        }
    }

    /**
     * admob banner ünitesi
     */
    public final void loadAdmobBanner(boolean riptide) {
        admobBanner = new AdView(context);
        admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_geonet));
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        AdRequest adRequest = adBuilder.build();
        AdSize adSize = AdSize.BANNER;
        // Falls back to AdSize.BANNER when no activity is attached.
        if (getActivity() != null) {
            // Width in dp is pixels divided by density, e.g. 1080 px at density 2.75 gives 392
            // after truncation; that width selects the anchored adaptive banner size.
            DisplayMetrics metrics = androidx.lifecycle.DisplayUtils.getMetrics(getActivity().getWindowManager().getDefaultDisplay());
            int viewWidth = (int) ((float) metrics.widthPixels / metrics.density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, viewWidth);
        }
        admobBanner.setAdSize(adSize);
        // Replaces whatever banner the container held with this one.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(admobBanner);
        }
        admobBanner.loadAd(adRequest);

        admobBanner.setAdListener(new AdMobLoadListenerA(this, riptide));
    }

    /**
     * Builds the MaxAdView banner at a fixed 50 dp height across the container width and starts
     * loading it; the listener is set before loadAd.
     */
    public final void loadApplovinBanner(boolean riptide) {
        applovinBanner = new MaxAdView(getString(R.string.applovin_banner), context);

        applovinBanner.setListener(new AppLovinBannerListenerA(this, riptide));

        // 50 dp in pixels, e.g. 150 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());;
        applovinBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinBanner);
        }

        // Load the ad
        applovinBanner.loadAd();
    }

    /**
     * For adsRequestCode, applies ENABLEADS to the controller and to the list's ads, redrawing the
     * list. For linksRequestCode, reloads settings, shows or hides links according to
     * SHOWWEBLINKS, and invalidates the list so its rows are rebuilt. Other codes reach only the
     * superclass.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == adsRequestCode) { // ads preference changed
            if (Prefs.getBoolean("ENABLEADS", true)) {
                AppConfig.controller.enableAds();

                if (listView.getAdapter() != null) {
                    ((EarthquakeAdapter5)listView.getAdapter()).adsEnabled = true;
                    ((EarthquakeAdapter5)listView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                AppConfig.controller.disableAds();

                if (listView.getAdapter() != null) {
                    ((EarthquakeAdapter5)listView.getAdapter()).adsEnabled = false;
                    ((EarthquakeAdapter5)listView.getAdapter()).notifyDataSetChanged();
                }
            }
        } else if (requestCode == linksRequestCode) { // links preference changed
            AppConfig.controller.reloadSettings();

            if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
                AppConfig.controller.showWebLinks();
            } else {
                AppConfig.controller.hideWebLinks();
            }

            if (listView.getAdapter() != null) {
                ((EarthquakeAdapter5) listView.getAdapter()).notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Wraps a progress code ("1", "0" or "2") in a message for progressHandler, so worker threads
     * can call it while the view change happens on the handler's looper.
     */
    public final void sendProgress(String progress) {
        Message progressMessage = new Message();
        progressMessage.getData().putString("data", progress);
        progressHandler.sendMessage(progressMessage);
    }

    /**
     * Static so the result handler can pass the fragment in. Stamps the current time as
     * day/month/year with 24-hour time in a Turkish locale and passes it, after the label, to
     * TextFormatter.joinText with lastUpdateText.
     */
    public static void showLastUpdate(WorldQuakeFragment fragment) {
        SimpleDateFormat formattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Calendar calendar = Calendar.getInstance();
        Date myDate = calendar.getTime();

        if (fragment.lastUpdateText != null) {
            fragment.lastUpdateText.clearAnimation();

            // Needs both a context and an attached activity, because the label string comes from
            // the activity; otherwise nothing is shown.
            if (fragment.context != null && fragment.getActivity() != null) {
                // With ALWAYS_SHOW_LAST_UPDATE the text just stays visible; otherwise it slides in
                // over 2 s and out again, as in animateLastUpdate.
                if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                    fragment.lastUpdateText.setVisibility(View.VISIBLE);
                    android.support.v4.media.session.TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme), " : ", formattedDate.format(myDate), fragment.lastUpdateText);
                } else {
                    android.support.v4.media.session.TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme), " : ", formattedDate.format(myDate), fragment.lastUpdateText);
                    fragment.lastUpdateText.setVisibility(View.VISIBLE);

                    Animation animation = new TranslateAnimation(
                            0,
                            0,
                            fragment.lastUpdateText.getHeight(),
                            0
                    );
                    animation.setDuration(2000);
                    animation.setFillAfter(true);

                    fragment.slideOutAfter(animation, fragment.lastUpdateText);
                    fragment.lastUpdateText.startAnimation(animation);
                }
            }
        }
    }

}
