/*
 * Shows a list of earthquakes filtered by a magnitude chip, along with banner ads, native ad slots
 * and optional web links. Fetches run on background threads. fetchEarthquakes, or MaxFetchRunnable
 * for paging, makes a blocking request and posts the JSON to dataHandler, which replaces or
 * extends the static adapter's list on its own thread. sendStatus posts progress codes to
 * progressHandler, which toggles the spinner, stops the swipe indicator and shows errors. The
 * loading and initializing flags suppress fetches and toasts while onCreateView restores the saved
 * chip. AppConfig.firstLoad gates adapter creation, the first fetch and page-link loading, and
 * onCreateView clears it at its end.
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

import app.quake.list.NativeAdListAdapter;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeNotice;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldSSNNotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WorldEarthquakeFragment extends common.BaseFragment {

    /**
     * Request codes for startActivityForResult. onActivityResult reacts to settingsRequestCode and
     * linksRequestCode; notificationRequestCode is passed when the notification screen is opened.
     */
    public final int settingsRequestCode = 1;
    public final int linksRequestCode = 2;
    public final int notificationRequestCode = 18;
    /**
     * Set in onAttach and again in onCreate, and used for toasts, views and ad objects. The toast
     * paths check it for null.
     */
    public Context context;
    public ListView listView;
    public ProgressBar spinner;
    /**
     * Static, so one adapter and its list outlive any single fragment instance. onCreateView
     * builds it only while AppConfig.firstLoad is true and otherwise reuses the existing one.
     */
    public static NativeAdListAdapter adapter;
    public HorizontalScrollView filterScroll;
    /**
     * Holds the checked chip's text, such as "4+", and is saved under "filtre_derece_ssn". An
     * empty value means no chip is checked; fetchEarthquakes and MaxFetchRunnable turn it into
     * "0+" before sending.
     */
    public String degreeFilter = "";
    /**
     * While true, chip changes show no toast. onCreateView keeps it true while it restores the
     * saved chip.
     */
    public Boolean initializing = true;
    public ChipGroup degreeChips;
    public LinearLayout adContainer;
    public AdView adMobBanner;
    public MaxAdView maxBanner;
    public com.smaato.sdk.banner.widget.BannerView smaatoBanner;
    public LinearLayout linksContainer;
    public Button refreshButton;
    public Button settingsButton;
    public TextView lastUpdateView;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<QuakeNotice> earthquakes;
    /**
     * One paging callback per fragment. onCreateView hands it to the shared adapter as
     * loadMoreListener, so paging reaches the current instance.
     */
    public final MaxCountCallback maxCallback = new MaxCountCallback(this);

    /**
     * Acts on message codes. 1 saves ENABLEADS as true and enables ads through the controller,
     * swallowing any exception. 2 saves false and disables ads. 100101 and 100102 show a sent or
     * try-again toast with the configured mail address. Any other code does nothing. It is built
     * with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    private final Handler settingsHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
            if (what == 1) {
                try {
                    config.Prefs.putBoolean("ENABLEADS", true);
                    config.AppConfig.controller.enableAds();
                } catch (Exception ex) {
                }
                return;
            }
            if (what == 2) {
                config.Prefs.putBoolean("ENABLEADS", false);
                config.AppConfig.controller.disableAds();
                return;
            }
            if (what == 100101) {
                Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + config.AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
            } else if (what == 100102) {
                Toasty.error(context, getString(R.string.please_try_again_later) + "[" + config.AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
            }
        }
    };


    /**
     * Paging request used by MaxFetchRunnable. currentmax carries the value the adapter passes to
     * loadMore.
     */
    public interface MaxSsnService {
        //Gets list of earthquakes in json format
        @GET("/deprem/getdepremjsonssn_max.php")
        Call<okhttp3.ResponseBody> getEarthquakesMax(@Query("max") String newCount,@Query("degree") String degree,@Query("currentmax") String currentMax);
    }

    /**
     * Both query values are strings. max comes from the TOPLAMVERI preference (200 by default),
     * and degree is the filter with its "+" removed, so "4+" is sent as 4.
     */
    public interface SsnService {
        //Gets list of earthquakes in json format
        @GET("/deprem/getdepremjsonssn.php")
        Call<okhttp3.ResponseBody> getEarthquakes(@Query("max") String newCount,@Query("degree") String degree);
    }

    public final void loadAppLovinBanner(final boolean retry){
        // A new banner is created on every call, and its listener receives the retry flag passed
        // in.
        maxBanner = new MaxAdView( getString( R.string.applovin_banner ), context );
        maxBanner.setListener( new AppLovinBannerListenerB(this, retry) );
        // Converts 50 dp to pixels for the banner height, e.g. 50 × 2.75 density = 137.5,
        // truncated to 137.
        int heightPx = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics() );
        maxBanner.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, heightPx ) );
        // The container is emptied first so only this banner sits in it. Without a container the
        // ad still loads but is not shown.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView( maxBanner );
        }
        maxBanner.loadAd();
    }

    /**
     * Sizes the banner to the screen width in dp, i.e. widthPixels / density, e.g. 1080 / 2.75
     * gives 392. Without an attached activity the preset AdSize.BANNER is kept.
     */
    public final void loadAdMobBanner(final boolean retry){
        adMobBanner = new AdView(context);
        adMobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_ssn));
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        AdSize ADSIZE = AdSize.BANNER;
        if (getActivity()!=null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int adW = (int) (dm.widthPixels / dm.density);
            ADSIZE = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adW);
        }
        adMobBanner.setAdSize(ADSIZE);
        if (adContainer!=null) {
            adContainer.removeAllViews();
            adContainer.addView(adMobBanner);
        }
        adMobBanner.loadAd( request );
        adMobBanner.setAdListener(new AdMobLoadListenerB( this, retry));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captures the context as soon as the fragment is attached, so it is available before
        // onCreate.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // loading stays true until setup finishes, so chip changes made while restoring the saved
        // chip skip their fetch.
        loading = true;
        View view = inflater.inflate(R.layout.fragment_main_world, container, false);
        // Prefs must be initialized before the preference reads below and the chip restore.
        config.Prefs.init(getContext());
        linksContainer = (LinearLayout) view.findViewById(R.id.linksadd);
        // The saved filter, or "0+" when none is saved. The chip whose text matches it is checked
        // further down.
        degreeFilter = config.Prefs.preferences.getString("filtre_derece_ssn","0+");
        try {
            PackageInfo packagex = config.AppConfig.context.getPackageManager().getPackageInfo(config.AppConfig.context.getPackageName(), 0);
            String version = packagex.versionName;
            String aboutstring = getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException ex){
        }
        spinner = (ProgressBar) view.findViewById(R.id.spin_kit);
        // Stays hidden until sendStatus("1") shows it.
        spinner.setVisibility(View.INVISIBLE);
        TextView txtAdFreeCountdown = (TextView) view.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = view.findViewById(R.id.cardAdFreeTimer);

        // Setup the swipe refresh view and listener
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        // The pull gesture starts a new thread because fetchEarthquakes blocks on the network. The
        // indicator is stopped later by sendStatus("0") or DataHandler.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchEarthquakes();
                            }
                        }).start();
                    }
                }
        );

        settingsButton = (Button) view.findViewById(R.id.ayarlar);
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);
        // Toggles the magnitude filter row between VISIBLE and GONE. filterScroll is assigned just
        // below, before any click can arrive.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.ViewUtils.playClickEffect(view);
                if (filterScroll.getVisibility()==View.VISIBLE){
                    filterScroll.setVisibility(View.GONE);
                } else {
                    filterScroll.setVisibility(View.VISIBLE);
                }
            }
        });
        filterScroll = (HorizontalScrollView) view.findViewById(R.id.filtre);
        Button notification = (Button) view.findViewById(R.id.notification_button);
        notification.setTransformationMethod(null);
        notification.setSelected(true);
        // Opens the notification screen with notificationRequestCode.
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.ViewUtils.playClickEffect(view);
                Intent intent = new Intent(context, WorldSSNNotificationActivity.class);
                startActivityForResult(intent, notificationRequestCode);
            }
        });
        listView = (ListView) view.findViewById(R.id.custom_list_view);
        lastUpdateView = (TextView) view.findViewById(R.id.sonGuncelleme);

        refreshButton = (Button) view.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        // Runs the same background fetch as the pull-to-refresh gesture.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.ViewUtils.playClickEffect(view);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchEarthquakes();
                    }
                }).start();
            }
        });

        // On first load this list becomes the adapter's backing list, so DataHandler's clear and
        // addAll on adapter.earthquakes change what the list shows.
        earthquakes = new ArrayList<>();
        if (config.AppConfig.firstLoad) {
            // Built only on the first load, with native ads enabled and empty ad maps.
            NativeAdListAdapter listAdapter = new NativeAdListAdapter(0);
            listAdapter.nativeAds = new HashMap<>();
            listAdapter.nativeAdsEnabled = Boolean.TRUE;
            listAdapter.nativeAdShown = new HashMap<>();
            listAdapter.earthquakes = earthquakes;
            // List positions reserved for native ads
            for (String slot : config.Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                if (slot.length() > 0) {
                    listAdapter.nativeAdShown.put(Integer.parseInt(slot), Boolean.TRUE);
                }
            }
            adapter = listAdapter;
        }
        // Rebinds the shared adapter's load-more callback to this instance each time the view is
        // built. With no adapter, the list is set without one.
        if (adapter != null) adapter.loadMoreListener = maxCallback;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoOpItemClickListener());
        adContainer = (LinearLayout) view.findViewById(R.id.adView);
        // Set again, with loading also true, so the chip restore below triggers neither toasts nor
        // fetches.
        initializing = true;
        degreeChips = (ChipGroup) view.findViewById(R.id.chipgroup_derece);
        degreeChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                // Captures loading at the moment of the event, so fetch threads started here act
                // on the state at that time, not when they run.
                final boolean skipFetch = loading;
                degreeFilter = "";
                for (int l = 0; l < chipGroup.getChildCount(); l++) {
                    View zview = chipGroup.getChildAt(l);
                    if (zview instanceof Chip) {
                        Chip chip = (Chip) zview;
                        // Each checked chip updates the filter, saves it and starts a fetch unless
                        // skipped. fetchEarthquakes reads degreeFilter when the thread runs, not
                        // the value captured here.
                        if (chip.isChecked()) {
                            degreeFilter = chip.getText().toString();
                            String finalDegreeFilter = degreeFilter;
                            config.Prefs.putString("filtre_derece_ssn", finalDegreeFilter);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!skipFetch) {
                                        fetchEarthquakes();
                                    }
                                }
                            }).start();
                        }
                    }
                }
                // Toasts the new choice or the removal, except during initialization or when no
                // context is attached.
                if (degreeFilter.length() > 0) {
                    if (!initializing) {
                        if (context != null)
                            Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!initializing) {
                        if (context != null)
                            Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                    }
                }
                // When no chip is checked, the first child is cast to a Chip and checked again, so
                // a filter always applies. loading is raised around setChecked so any listener
                // call it causes starts no fetch, then restored to the captured value. This call
                // then saves the filter and fetches once; e.g. unchecking "4+" ends with the first
                // chip's text saved and a single fetch.
                if (degreeFilter.length() == 0) {
                    Chip chip = (Chip) chipGroup.getChildAt(0);
                    loading = true;
                    chip.setChecked(true);
                    loading = skipFetch;
                    degreeFilter = chip.getText().toString();
                    String finalDegreeFilter = degreeFilter;
                    config.Prefs.putString("filtre_derece_ssn", finalDegreeFilter);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!skipFetch) {
                                fetchEarthquakes();
                            }
                        }
                    }).start();
                }
            }
        });
        // Restores the saved chip by exact text match. Its change event sees loading and
        // initializing as true, so it neither fetches nor toasts. Every chip also gets zero start
        // and end padding.
        for (int l = 0; l < degreeChips.getChildCount(); l++) {
            View zview = degreeChips.getChildAt(l);
            if (zview instanceof Chip) {
                final Chip chip = (Chip) zview;
                if (chip.getText().toString().compareTo(degreeFilter) == 0) {
                    chip.setChecked(true);
                }
                chip.setChipStartPadding(0f);
                chip.setChipEndPadding(0f);
            }
        }

        // From here on, user chip changes show toasts.
        initializing = false;
        // Only the first creation fetches automatically; later views reuse the adapter's existing
        // list.
        if (config.AppConfig.firstLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchEarthquakes();
                }
            }).start();
        }
        // From here on, chip changes start fetches.
        loading = false;
        loadAds();
        // SHOWWEBLINKS defaults to true.
        if (config.Prefs.getBoolean("SHOWWEBLINKS",true)){
            showWebLinks();
        } else {
            linksContainer.removeAllViews();
        }
        // Cleared last, so showWebLinks above still sees the first load and loads the page links.
        config.AppConfig.firstLoad = false;
        return view;
    }

    public final void showWebLinks(){
        // Builds only into an empty container, so repeated calls add no duplicates. clearLinks
        // empties it so a later call rebuilds.
        if (linksContainer!=null && linksContainer.getChildCount()<=0) {
            // Links appear only once USAGE_COUNT exceeds usageThreshold. A threshold of 0 or
            // less turns them off.
            if (config.Prefs.preferences.getLong("USAGE_COUNT",0)>config.AppConfig.server.usageThreshold && config.AppConfig.server.usageThreshold > 0) {
                // Page links are loaded only during the first load; later calls reuse
                // AppConfig.pageLinks.
                if (config.AppConfig.firstLoad) {
                    config.AppConfig.pageLinks = util.ViewUtils.loadPageLinks();
                }
                if (config.AppConfig.pageLinks !=null&&config.AppConfig.pageLinks.length>0) {
                    linksContainer.removeAllViews();
                    int lindex = 0;
                    for (links.PageLink webpage : config.AppConfig.pageLinks) {
                        TextView tv = new TextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Margins are in pixels.
                        params.setMargins(10, 10, 10, 10);
                        tv.setText(webpage.title);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // The tag holds the link's index. The click looks the link up in
                        // AppConfig.pageLinks at click time, so that array must still hold it at
                        // that index.
                        String lindex_s = lindex + "";
                        tv.setTag(lindex_s);
                        tv.setGravity(1);
                        tv.setLayoutParams(params);
                        lindex++;
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nindexs = v.getTag().toString();

                                Toasty.info(context, getString(R.string.opening_page) + " " + config.AppConfig.pageLinks[Integer.parseInt(nindexs)].title, Toast.LENGTH_LONG).show();
                                String pagetitleread = config.AppConfig.pageLinks[Integer.parseInt(nindexs)].title;
                                String pageurlread = config.AppConfig.pageLinks[Integer.parseInt(nindexs)].url;
                                String[] scripts = config.AppConfig.pageLinks[Integer.parseInt(nindexs)].jsArray;
                                Intent intent = new Intent(context, BrowserActivity.class);
                                intent.putExtra("pagetitle", pagetitleread);
                                intent.putExtra("pageurl", pageurlread);
                                intent.putExtra("jsArray", scripts);
                                startActivity(intent);
                            }
                        });

                        String back_web = webpage.color;
                        String fore_web = webpage.secondaryColor;
                        // Colors are applied only when both are present. Each is a hex string
                        // without the leading "#", e.g. "FF5722", and Color.parseColor throws on
                        // any string it cannot parse.
                        if (back_web != null && fore_web != null) {
                            float radius = context.getResources().getDimension(R.dimen.corner_radius);

                            ShapeAppearanceModel shapeAppearanceModel =
                                    new ShapeAppearanceModel()
                                            .toBuilder()
                                            .setAllCorners(CornerFamily.ROUNDED, radius)
                                            .build();

                            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
                            // SRC_ATOP tints only the rounded shape's own pixels with the
                            // background color.
                            shapeDrawable.setColorFilter(Color.parseColor("#" + back_web), PorterDuff.Mode.SRC_ATOP);
                            tv.setTextColor(Color.parseColor("#" + fore_web));
                            ViewCompat.setBackground(tv,shapeDrawable);
                        }
                        linksContainer.addView(tv);
                    }
                }
            }
        }
    }

    @Override
    public final void loadAds(){
        // Does nothing when ViewUtils.isAdFree() is true, FORCEADSREMOVAL is set or ENABLEADS is
        // false. With ADMOB true, a banner loads only into an empty container, so repeat calls
        // keep the current one. ADMOB_TYPE picks the network ("admob" by default), and an unknown
        // type loads nothing.
        if (util.ViewUtils.isAdFree()) {
            return;
        }
        if (!config.Prefs.getBoolean("FORCEADSREMOVAL",false)) {
            if (config.Prefs.getBoolean("ENABLEADS", true)) {
                if (config.Prefs.getBoolean("ADMOB", true)) {
                    if (adContainer != null&&adContainer.getChildCount()<=0) {
                        String adtypen = config.Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        switch (adtypen){
                            case "admob":
                                loadAdMobBanner(true);
                                break;
                            case "applovin":
                                loadAppLovinBanner(true);
                                break;
                            case "smaato":
                                // Added without clearing, since the container is known to be empty
                                // at this point.
                                smaatoBanner = new com.smaato.sdk.banner.widget.BannerView(context);
                                smaatoBanner.loadAd(getString(R.string.smaato_ads), com.smaato.sdk.banner.ad.BannerAdSize.XX_LARGE_320x50);
                                smaatoBanner.setEventListener(new SilentBannerListenerB());
                                adContainer.addView(smaatoBanner);
                                break;
                        }
                    }
                } else {
                    // Hides, destroys and removes existing banners.
                    if (adMobBanner != null) {
                        adMobBanner.setVisibility(View.GONE);
                        adMobBanner.destroy();
                        adMobBanner = null;
                    }
                    if (smaatoBanner != null) {
                        smaatoBanner.setVisibility(View.GONE);
                        smaatoBanner.destroy();
                        smaatoBanner = null;
                    }
                    if (maxBanner != null) {
                        maxBanner.setVisibility(View.GONE);
                        maxBanner.destroy();
                        maxBanner = null;
                    }
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                    }
                }
            }
        }
    }

    @Override
    public final void clearLinks(){
        // showWebLinks rebuilds only into an empty container, so emptying it here lets the next
        // call recreate the links.
        if (linksContainer != null)
        linksContainer.removeAllViews();
    }

    @Override
    public final void refreshLinks(){
        showWebLinks();
    }

    @Override
    public final void refreshList(){
        // Redraws the rows from the adapter's current data, casting the adapter to BaseAdapter.
        if (listView!=null && listView.getAdapter()!=null)
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void destroyAds(){
        // Unlike the teardown in loadAds, this also turns off native ads in the list adapter. The
        // cast expects the list to use a NativeAdListAdapter.
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
        }
        if (smaatoBanner != null) {
            smaatoBanner.destroy();
            smaatoBanner = null;
        }
        if (maxBanner != null) {
            maxBanner.destroy();
            maxBanner = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (listView != null && listView.getAdapter()!=null) {
            NativeAdListAdapter adapter = (NativeAdListAdapter) listView.getAdapter();
            adapter.nativeAdsEnabled = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set during onCreateView and while a chip is re-checked in code; chip changes made while it
     * is true start no fetch.
     */
    public Boolean loading = false;
    public void fetchEarthquakes(){
        // Blocking request for the latest list; every caller shown here runs it on a new thread.
        // It shows the spinner and builds the service from the configured scheme and host. A body
        // is posted as JSON with what 0 to dataHandler, which replaces the list. A null body or
        // any exception posts "2" (error toast) and then "0" (spinner off) instead.
        sendStatus("1");
        //Setup retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        //Start creating service instance
        SsnService service = (SsnService)
                com.GalvoTia.defaults.browser.RetrofitFactory.createService(new StringBuilder().append(config.AppConfig.server.scheme).append("://"), config.AppConfig.server.host,
                        ".com", builder, SsnService.class);
        // An empty filter becomes "0+" and is written back to the field, so later requests and
        // MaxFetchRunnable see it too.
        if (degreeFilter.length()==0){
            degreeFilter = "0+";
        }
        String degree = degreeFilter;
        // "4+" becomes "4".
        degree = degree.replace("+","");
        // TOPLAMVERI sets the requested count, 200 when unset.
        long max = config.Prefs.preferences.getLong("TOPLAMVERI",200);
        try {
            Call<okhttp3.ResponseBody> call = service.getEarthquakes(String.valueOf(max),degree);
            Response<okhttp3.ResponseBody> response = call.execute();
            if (response.body() == null){
                sendStatus("2");
                sendStatus("0");
                return;
            }
            String data = response.body().string();
            //Write earthquakes data to extras part of message
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("data", data);
            msg.setData(b);
            msg.what = 0;
            dataHandler.sendMessage(msg);
        } catch (Exception ex){
            sendStatus("2");
            sendStatus("0");
        }
    }

    /**
     * Created while the fragment is constructed, so it runs on that thread's looper. The fetch
     * threads post here instead of touching views directly.
     */
    public final DataHandler dataHandler = new DataHandler(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // From the settings screen, ENABLEADS is mirrored into the controller and native ads in
        // the list are turned on or off. listView must already be assigned, so the view must have
        // been created.
        if(requestCode == settingsRequestCode)
        {
            if(!config.Prefs.getBoolean("ENABLEADS",true)){
                config.AppConfig.controller.disableAds();
                if (listView.getAdapter()!=null) {
                    NativeAdListAdapter adapter = (NativeAdListAdapter) listView.getAdapter();
                    adapter.nativeAdsEnabled = false;
                    adapter.notifyDataSetChanged();
                }
            } else {
                config.AppConfig.controller.enableAds();
                if (listView.getAdapter()!=null) {
                    NativeAdListAdapter adapter = (NativeAdListAdapter) listView.getAdapter();
                    adapter.nativeAdsEnabled = true;
                    adapter.notifyDataSetChanged();
                }
            }
        }
        else if (requestCode == linksRequestCode)
        {
            // From the links screen, settings are reloaded, web links are shown or hidden through
            // the controller, and the list is invalidated so its rows are rebuilt.
            config.AppConfig.controller.reloadSettings();
            if (config.Prefs.getBoolean("SHOWWEBLINKS",true)){
                config.AppConfig.controller.showWebLinks();
            } else {
                config.AppConfig.controller.hideWebLinks();
            }
            if (listView.getAdapter()!=null) {
                NativeAdListAdapter adapter = (NativeAdListAdapter) listView.getAdapter();
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public final void animateLastUpdate(){
        // Presents the existing text the same way updateLastUpdateTime does. With
        // ALWAYS_SHOW_LAST_UPDATE the view is only made visible. Otherwise it slides in from one
        // view-height below over 2 s, and OnAnimationEnd is given a callback that calls
        // slideOutView.
        if (lastUpdateView != null) {
            lastUpdateView.clearAnimation();
            if (config.Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE",false)){
                lastUpdateView.setVisibility(View.VISIBLE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation =
                        new TranslateAnimation(0, 0, lastUpdateView.getHeight(), 0);
                translateAnimation.setDuration(2000);
                // fillAfter keeps the view at its end position once the animation finishes.
                translateAnimation.setFillAfter( true );
                translateAnimation.setAnimationListener(new OnAnimationEnd(() -> slideOutView(lastUpdateView)));
                lastUpdateView.startAnimation(translateAnimation);
            }
        }
    }

    public final void sendStatus(String status){
        // Callable from the fetch threads because it only posts the code; progressHandler applies
        // it on its own thread. "1" shows the spinner, "0" hides it and stops the swipe indicator,
        // and "2" shows the error toast.
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("data", status);
        msg.setData(b);
        progressHandler.sendMessage(msg);
    }

    public final Handler progressHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            // Null or unknown codes are ignored. The error toast needs an attached context.
            if (data != null) {
                if (data.compareTo("1") == 0) {
                    spinner.setVisibility(View.VISIBLE);
                } else if (data.compareTo("0") == 0) {
                    spinner.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else if (data.compareTo("2") == 0) {
                    if (context != null) {
                        Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    public final void slideOutView(final View v){

        // Slides the view down by its own height over 3 s and keeps it there; HideOnAnimationEnd
        // then sets it GONE. E.g. a 40 px tall view moves 40 px down.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, v.getHeight());
        translateAnimation.setDuration(3000);
        translateAnimation.setFillAfter( true );
        translateAnimation.setAnimationListener(new HideOnAnimationEnd(v));
        v.startAnimation(translateAnimation);
    }

    public void updateLastUpdateTime(){
        // Day/month/year with 24-hour time, formatted with the Turkish locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",new Locale("tr", "TR"));
        Date resultdate = Calendar.getInstance().getTime();
        // Needs the view, a context and an attached activity, otherwise nothing changes. With
        // ALWAYS_SHOW_LAST_UPDATE only the text and visibility are set. Otherwise it runs the same
        // slide-in and slide-out as animateLastUpdate.
        if (lastUpdateView!=null) {
            lastUpdateView.clearAnimation();
            if (context != null) {
                if (getActivity() != null) {
                    if (config.Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE",false)){
                        lastUpdateView.setVisibility(View.VISIBLE);
                        lastUpdateView.setText(getActivity().getString(R.string.son_guncelleme) + " : " + sdf.format(resultdate));
                    } else {
                        lastUpdateView.setText(getActivity().getString(R.string.son_guncelleme) + " : " + sdf.format(resultdate));
                        lastUpdateView.setVisibility(View.VISIBLE);
                        TranslateAnimation translateAnimation =
                                new TranslateAnimation(0, 0, lastUpdateView.getHeight(), 0);
                        translateAnimation.setDuration(2000);
                        translateAnimation.setFillAfter( true );
                        translateAnimation.setAnimationListener(new OnAnimationEnd(() -> slideOutView(lastUpdateView)));
                        lastUpdateView.startAnimation(translateAnimation);
                    }
                }
            }
        }
    }

}
