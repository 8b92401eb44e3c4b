/*
 * Shows Chile earthquake reports in a list with magnitude filter chips, pull-to-refresh, a refresh
 * button, a banner ad and optional web links. fetchData runs on a new thread, makes a blocking
 * request and posts the JSON to dataHandler, which replaces the items of the static chileAdapter.
 * Paging goes from the adapter's loadMoreCallback through ReloadListener and ReloadTask, and those
 * results are appended. Progress travels as strings through sendProgress to progressHandler. The
 * adapter and the first fetch are created only while AppConfig.firstLoad is set, so later views
 * reuse the shared adapter's data.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quake.list.QuakeListAdapter2;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import common.BaseFragment;
import util.ViewUtils;
import config.AppConfig;
import config.Prefs;
import links.PageLink;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.DisasterReport;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldCHILENotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class ChileQuakeFragment extends BaseFragment {
    /**
     * Request codes compared in onActivityResult. notificationRequestCode is the one passed when
     * the notification screen is opened.
     */
    public final int adsRequestCode = 1;
    public final int linksRequestCode = 2;
    public final int notificationRequestCode = 18;
    /**
     * Set in onAttach and set again in onCreate. Several toast paths check it for null before
     * using it.
     */
    public Context context;

    public LinearLayout adContainer;
    public AdView admobBanner;
    public BannerView smaatoBanner;
    public MaxAdView applovinBanner;
    public LinearLayout linksContainer;
    public TextView lastUpdateText;
    public Button settingsButton, refreshButton;
    public HorizontalScrollView filterScroll;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Refresh work goes to a new thread because fetchData waits on the network with a synchronous
     * call, which Android refuses on the main thread.
     */
    SwipeRefreshLayout.OnRefreshListener onRefresh = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Thread(new Runnable() {
                public void run() {
                    fetchData(ChileQuakeFragment.this);
                }
            }).start();
        }
    };

    /**
     * Static, so one adapter and its items outlive each view and fragment instance. It stays null
     * until a view is created while AppConfig.firstLoad is set, and ChileDataHandler edits its
     * items directly.
     */
    public static QuakeListAdapter2 chileAdapter;
    public ListView listView;
    /**
     * Only the instance that creates the adapter hands this list to it as its items.
     */
    public ArrayList<DisasterReport> quakes;
    public ChipGroup degreeChipGroup;
    /**
     * Holds a chip label such as "4+". Requests strip the plus, so "4+" is sent as degree 4, and
     * an empty value is treated as "0+".
     */
    public String degreeFilter = "";
    /**
     * suppressFilterToast hides filter toasts while the saved chip is restored. loading stops chip
     * changes from starting fetches while the view is being built.
     */
    public Boolean suppressFilterToast = true, loading = false;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the chips are touched, so restoring the saved filter does not start a fetch.
        // It is cleared after the first-load fetch has been started.
        loading = true;
        //Layoutu bağla.
        View fragmentView = inflater.inflate(R.layout.fragment_main_world, container, false);

        // Prefs must be initialised before any Prefs.preferences read below.
        Prefs.init(getContext());

        linksContainer = fragmentView.findViewById(R.id.linksadd);
        // The saved chip label, "0+" by default, is matched against the chip texts further down.
        degreeFilter = Prefs.preferences.getString("filtre_derece_chile", "0+");
        String versionName = "";
        try {
            PackageInfo packageInfo = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            String version_news = getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException ignored) {}

        {
            //View
            {
                // progressHandler shows and hides this spinner, and it is assigned here before
                // this view starts any fetch.
                spinner = fragmentView.findViewById(R.id.spin_kit);
                spinner.setVisibility(View.INVISIBLE);

                TextView txtAdFreeCountdown = fragmentView.findViewById(R.id.txtAdFreeCountdown);
                adFreeTimerCard = fragmentView.findViewById(R.id.cardAdFreeTimer);
            }

            swipeRefresh = fragmentView.findViewById(R.id.pullToRefresh);
            swipeRefresh.setOnRefreshListener(onRefresh);

            settingsButton = fragmentView.findViewById(R.id.ayarlar);
            settingsButton.setTransformationMethod(null);
            settingsButton.setSelected(true);
            // The listener reads filterScroll only at click time, so assigning it a few lines
            // below is enough.
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.playClickEffect(v);
                    if (filterScroll.getVisibility() == View.VISIBLE) {
                        filterScroll.setVisibility(View.GONE);
                    } else {
                        filterScroll.setVisibility(View.VISIBLE);
                    }
                }
            });
            filterScroll = fragmentView.findViewById(R.id.filtre);

            Button notification_button = fragmentView.findViewById(R.id.notification_button);
            notification_button.setTransformationMethod(null);
            notification_button.setSelected(true);
            notification_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.playClickEffect(view);
                    Intent intent = new Intent(context, WorldCHILENotificationActivity.class);
                    startActivityForResult(intent, notificationRequestCode);
                }
            });

            listView = fragmentView.findViewById(R.id.custom_list_view);

            lastUpdateText = fragmentView.findViewById(R.id.sonGuncelleme);
            refreshButton = fragmentView.findViewById(R.id.refresh);
            refreshButton.setTransformationMethod(null);
            refreshButton.setSelected(true);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.playClickEffect(v);

                    // Same background fetch as pull-to-refresh. Its result replaces the whole
                    // list.
                    new Thread(new Runnable() {
                        public void run() {
                            fetchData(ChileQuakeFragment.this);
                        }
                    }).start();
                }
            });

            quakes = new ArrayList<>();

            // Builds the shared adapter only while AppConfig.firstLoad is set. This method clears
            // that flag at its end, so later views reuse this adapter.
            if (AppConfig.firstLoad) {
                QuakeListAdapter2 adapter = new QuakeListAdapter2(0);
                adapter.adSlots = new HashMap<>();
                // Native list ads start enabled. destroyAds and onActivityResult toggle this flag.
                adapter.adsLoaded = true;
                adapter.adRequested = new HashMap<>();
                adapter.items = quakes;
                // Positions of native ads in the list, stored comma separated
                for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                    // Empty pieces from a trailing or doubled comma are skipped, so "3,10," marks
                    // positions 3 and 10 as requested. Any other piece that is not a number throws
                    // NumberFormatException.
                    if (position.length() > 0) {
                        adapter.adRequested.put(Integer.parseInt(position), true);
                    }
                }
                chileAdapter = adapter;
            }
            // Paging requests from the adapter go to the current fragment's reloadListener.
            if (chileAdapter != null) chileAdapter.loadMoreCallback = reloadListener;
            listView.setAdapter(chileAdapter);
            // Taps on list rows do nothing.
            listView.setOnItemClickListener(new EmptyItemClickListener());


            adContainer = fragmentView.findViewById(R.id.adView);

            // Toasts stay off while the saved chip is checked below, and are switched back on
            // after that loop.
            suppressFilterToast = true;
            degreeChipGroup = fragmentView.findViewById(R.id.chipgroup_derece);
            // On each change the filter is rebuilt from the checked chip and saved, and a fetch
            // starts unless the view is still being built. If no chip is checked, the first chip
            // is checked again, so the list falls back to that chip's filter.
            degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    final boolean skipFetch = ChileQuakeFragment.this.loading;
                    // Reset first so that, when no chip is checked, the length test below sees an
                    // empty filter and restores the first chip.
                    ChileQuakeFragment.this.degreeFilter = "";

                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        if (child instanceof Chip) {
                            Chip chip = (Chip) child;
                            if (chip.isChecked()) {
                                // Each checked chip overwrites the filter, saves it and starts its
                                // own fetch.
                                ChileQuakeFragment.this.degreeFilter = chip.getText().toString();
                                Prefs.putString("filtre_derece_chile", ChileQuakeFragment.this.degreeFilter);
                                new Thread(new Runnable() {
                                    public void run() {
                                        // loading is read when the chip changed, not when the
                                        // thread runs.
                                        if(!skipFetch)
                                        fetchData(ChileQuakeFragment.this);
                                    }
                                }).start();
                            }
                        }
                    }

                    // With a selection, the toast names the chip, for example "5+" followed by the
                    // selected-text string. With none, it reports that the selection was removed.
                    if (ChileQuakeFragment.this.degreeFilter.length() > 0) {
                        if ((ChileQuakeFragment.this.suppressFilterToast) == false) {
                            if (context != null)
                                Toasty.info(context, ChileQuakeFragment.this.degreeFilter + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if ((ChileQuakeFragment.this.suppressFilterToast) == false) {
                            if (context != null)
                                Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (ChileQuakeFragment.this.degreeFilter.length() == 0) {
                        // The first child must be a Chip, or this cast throws ClassCastException.
                        Chip chip = (Chip) group.getChildAt(0);
                        // loading is raised around setChecked. If checking the chip re-enters this
                        // listener, that inner call sees loading set and skips its fetch. loading
                        // is then put back to its value from before the change.
                        ChileQuakeFragment.this.loading = true;
                        chip.setChecked(true);
                        ChileQuakeFragment.this.loading = skipFetch;
                        ChileQuakeFragment.this.degreeFilter = chip.getText().toString();
                        Prefs.putString("filtre_derece_CHILE", ChileQuakeFragment.this.degreeFilter);
                        new Thread(new Runnable() {
                            public void run() {
                                if(!skipFetch)
                                fetchData(ChileQuakeFragment.this);
                            }
                        }).start();
                    }
                }
            });

            // Checks the chip whose text equals the saved filter. With loading and
            // suppressFilterToast set, the listener this triggers neither fetches nor shows a
            // toast. If the saved value matches no chip, this loop checks none.
            for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
                View child = degreeChipGroup.getChildAt(i);
                if (child instanceof Chip) {
                    Chip c = (Chip) child;
                    if ((c.getText().toString().compareTo(ChileQuakeFragment.this.degreeFilter) == 0)) c.setChecked(true);
                    c.setChipStartPadding(0f);
                    c.setChipEndPadding(0f);
                }
            }

            suppressFilterToast = false;
        }

        // Only the first view fetches on creation. Later views show the data already held by the
        // shared adapter.
        if(AppConfig.firstLoad) {
            new Thread(new Runnable() {
                public void run() {
                    fetchData(ChileQuakeFragment.this);
                }
            }).start();
        }

        // From here on, chip changes start fetches.
        loading = false;

        loadAds();

        // Links are shown only when SHOWWEBLINKS is on, which is the default. Otherwise any
        // existing links are removed.
        if (Prefs.getBoolean("SHOWWEBLINKS", true)) addLinks();
        else linksContainer.removeAllViews();

        // Cleared only after addLinks, so the first call still loads AppConfig.pageLinks. Every
        // later view skips the adapter setup, the initial fetch and the page link reload.
        AppConfig.firstLoad = false;

        return fragmentView;
    }

    /**
     * Destroys whichever banner views exist, nulls them and empties the container, so a later
     * loadAds starts from an empty container. It also turns off the adapter's in-list ads and
     * redraws the list.
     */
    @Override
    public void destroyAds() {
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
        if(adContainer != null)
            adContainer.removeAllViews();
        if((listView != null) && (listView.getAdapter() != null)){
            ((QuakeListAdapter2)(listView.getAdapter())).adsLoaded = false;
            ((QuakeListAdapter2)(listView.getAdapter())).notifyDataSetChanged();
        }
    }

    @Override
    public void clearLinks() {
        if (linksContainer != null) {
            linksContainer.removeAllViews();
        }
    }

    /**
     * addLinks returns early while the container holds links, so clearLinks must run first for the
     * links to be rebuilt.
     */
    @Override
    public void refreshLinks() {
        addLinks();
    }
    @Override
    public void refreshList() {
        if((listView != null) && (listView.getAdapter() != null)){
            ((BaseAdapter)(listView.getAdapter())).notifyDataSetChanged();
        }
    }
    /**
     * The checks run in order: ad-free period, then FORCEADSREMOVAL, then ENABLEADS, and any of
     * them ends the call with no change. With ADMOB on, a banner from the ADMOB_TYPE provider is
     * added only to an empty container, so repeated calls add nothing. An unknown type adds
     * nothing.
     */
    @Override
    public void loadAds() {
        if(ViewUtils.isAdFree()) {
            return;
        }
        if (Prefs.getBoolean("FORCEADSREMOVAL", false)) return;
        if (!Prefs.getBoolean("ENABLEADS", true)) return;
        if (Prefs.getBoolean("ADMOB", true)) {
            if (adContainer != null && adContainer.getChildCount() <= 0) {
                String adType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                switch (adType) {
                    case "admob":
                        loadAdmobBanner(true);
                        break;
                    case "smaato":
                        // Here the empty-container check above takes the place of the
                        // removeAllViews that the other two loaders do.
                        smaatoBanner = new BannerView(context);
                        smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                        smaatoBanner.setEventListener(new FilterSmaatoListener());
                        adContainer.addView(smaatoBanner);
                        break;
                    case "applovin":
                        loadApplovinBanner(true);
                        break;
                }
            }
        } else {
            // With ADMOB off, any existing banners are hidden, destroyed and removed.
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
            if (adContainer != null)
                adContainer.removeAllViews();
        }
    }
    /**
     * Unlike showLastUpdate, this leaves the label's text as it is. With ALWAYS_SHOW_LAST_UPDATE
     * on, the label simply stays visible. Otherwise it slides up from one label height below over
     * 2000 ms. A label that has not been laid out has height 0, so the slide covers no distance.
     */
    @Override
    public void animateLastUpdate() {
        if ((lastUpdateText == null)) return;
        lastUpdateText.clearAnimation();
        if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
            lastUpdateText.setVisibility(View.VISIBLE);
        } else {
            lastUpdateText.setVisibility(View.VISIBLE);
            TranslateAnimation slideUpAnimation = new TranslateAnimation(
                 /* fromXDelta */ 0, /* toXDelta */
                0,
                 /* fromYDelta */ lastUpdateText.getHeight(), /* toYDelta */
                0);
            slideUpAnimation.setDuration(2000);
            slideUpAnimation.setFillAfter(true);
            // When the slide-in ends, the label slides out and ends GONE.
            slideOutAfter(slideUpAnimation, lastUpdateText);
            lastUpdateText.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Blocking, so it must be called from a worker thread. It sends progress "1" at the start. If
     * the request fails, it sends "2" then "0" and posts nothing to dataHandler. On success the
     * body goes out as message 0, which ChileDataHandler turns into a full list replacement, and
     * that handler sends "0" itself.
     */
    public static void fetchData(final ChileQuakeFragment parentContext) {
        parentContext.sendProgress("1");
        //API request
        Retrofit.Builder builder = new Retrofit.Builder();
        ChileQuakeApi retrofit = (ChileQuakeApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, ChileQuakeApi.class);
        // The default is written back to the fragment, so later reads of degreeFilter see "0+" as
        // well.
        if (parentContext.degreeFilter.length() == 0) {
            parentContext.degreeFilter = "0+";
        }
        String dereceFilter = parentContext.degreeFilter.replace("+", "");
        // Example: filter "3+" with TOPLAMVERI unset gives max=200 and degree=3.
        long toplamVeri = Prefs.preferences.getLong("TOPLAMVERI", 200);

        String response = "";
        try {
            // execute() blocks. A non-success response has a null body, so string() throws and the
            // catch handles it like a network error.
            response = retrofit.getChileQuakes(String.valueOf(toplamVeri), dereceFilter).execute().body().string();
        } catch (Exception e) {
            parentContext.sendProgress("2");
            parentContext.sendProgress("0");
            return;
        }

        //Update Data:
        Message msg = new Message();
        Bundle iData = new Bundle();
        iData.putString("data", response);
        msg.setData(iData);
        msg.what = 0;
        // Parsing and list updates happen in ChileDataHandler, not on this thread.
        parentContext.dataHandler.sendMessage(msg);
    }

    /**
     * Both handlers are created with the no-argument Handler constructor during field
     * initialisation. They therefore run on the looper of the thread that constructs the fragment.
     */
    public final ChileDataHandler dataHandler = new ChileDataHandler(this);
    public ProgressBar spinner;
    /**
     * Progress protocol: "1" shows the spinner, "0" hides it and stops the pull-to-refresh
     * indicator, and "2" shows the load error toast when a context exists. Null and other values
     * are ignored.
     */
    public final Handler progressHandler = new Handler() {
        @Override
        public void dispatchMessage(Message inputMessage) {
            super.dispatchMessage(inputMessage);
            Bundle iData = inputMessage.getData();
            String progress = iData.getString("data");
            if (progress != null) {
                if (progress.compareTo("1") == 0) {
                    spinner.setVisibility(View.VISIBLE);
                }
                else if (progress.compareTo("0") == 0) {
                    spinner.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else if (progress.compareTo("2") == 0) {
                    if (context != null) {
                        Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };
    /**
     * Callable from worker threads. Messages are queued in the order sent, so "2" followed by "0"
     * arrive in that order.
     */
    public void sendProgress(String value){
        Message msg = new Message();
        Bundle iData = new Bundle();
        iData.putString("data", value);
        msg.setData(iData);
        progressHandler.sendMessage(msg);
    }
    /**
     * Handed to the shared adapter as loadMoreCallback each time a view is created.
     */
    public final ReloadListener reloadListener = new ReloadListener(this);
    /**
     * After the ads settings screen, the ENABLEADS preference decides whether the controller
     * enables or disables ads and whether the adapter shows in-list ads. After the links screen,
     * settings are reloaded, links are shown or hidden, and the list is invalidated so its rows
     * are rebuilt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == adsRequestCode) {
            if (!Prefs.getBoolean("ENABLEADS", true)) {
                AppConfig.controller.disableAds();
                if(listView.getAdapter() != null){
                    ((QuakeListAdapter2)(listView.getAdapter())).adsLoaded = false;
                    ((QuakeListAdapter2)(listView.getAdapter())).notifyDataSetChanged();
                }
            } else {
                AppConfig.controller.enableAds();
                if(listView.getAdapter() != null){
                    ((QuakeListAdapter2)(listView.getAdapter())).adsLoaded = true;
                    ((QuakeListAdapter2)(listView.getAdapter())).notifyDataSetChanged();
                }
            }
        } else if (requestCode == linksRequestCode) {
            AppConfig.controller.reloadSettings();
            if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
                AppConfig.controller.showWebLinks();
            } else {
                AppConfig.controller.hideWebLinks();
            }
            if(listView.getAdapter() != null){
                ((QuakeListAdapter2)(listView.getAdapter())).notifyDataSetInvalidated();
            }
        }
    }
    /**
     * isFirstRequest is passed on to the load listener. Ad width is the screen width in dp,
     * truncated: 1080 px at density 2.75 gives 392 dp. Without an activity, the BANNER size is
     * used.
     */
    public void loadAdmobBanner(boolean isFirstRequest) {
        admobBanner = new AdView(context);
        admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_chile));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        AdSize adSize = AdSize.BANNER;
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density  = outMetrics.density;

            float adWidthPixels = outMetrics.widthPixels;

            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        }

        admobBanner.setAdSize(adSize);
        if(adContainer != null) {
            // Emptying the container first keeps only one banner in it.
            adContainer.removeAllViews();
            adContainer.addView(admobBanner);
        }
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new StatsAdLoadListener(ChileQuakeFragment.this, isFirstRequest));
    }

    public void loadApplovinBanner(boolean isFirstRequest) {
        applovinBanner = new MaxAdView(getString(R.string.applovin_banner), context);
        applovinBanner.setListener(new StatsBannerAdListener(ChileQuakeFragment.this, isFirstRequest));

        int widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
        // 50 dp converted to pixels and truncated. At density 2.75 that is 137.5, which gives 137
        // px. The width fills the container.
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        applovinBanner.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx));
        if(adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinBanner);
        }
        applovinBanner.loadAd();

    }

    /**
     * Static so ChileDataHandler can call it with the fragment. The time is formatted with the Turkish
     * locale as day/month/year and 24-hour time. Nothing happens without the label, a context and
     * an attached activity.
     */
    public static void showLastUpdate(ChileQuakeFragment fragment) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Date currentTime = Calendar.getInstance().getTime();
        if (fragment.lastUpdateText != null) {
            fragment.lastUpdateText.clearAnimation();
            if (fragment.context != null && fragment.getActivity() != null) {
                // Same visibility handling and slide-in as animateLastUpdate, except the text is
                // first set to the current time.
                if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                    TextView lastUpdateText = fragment.lastUpdateText;
                    lastUpdateText.setVisibility(View.VISIBLE);
                    lastUpdateText.setText(fragment.getActivity().getString(R.string.son_guncelleme) + " : " + sdf.format(currentTime));
                } else {
                    TextView lastUpdateText = fragment.lastUpdateText;
                    lastUpdateText.setText(fragment.getActivity().getString(R.string.son_guncelleme) + " : " + sdf.format(currentTime));
                    lastUpdateText.setVisibility(View.VISIBLE);
                    TranslateAnimation slideUpAnimation = new TranslateAnimation(
                         /* fromXDelta */ 0, /* toXDelta */
                        0,
                         /* fromYDelta */ lastUpdateText.getHeight(), /* toYDelta */
                        0);
                    slideUpAnimation.setDuration(2000);
                    slideUpAnimation.setFillAfter(true);
                    fragment.slideOutAfter(slideUpAnimation, fragment.lastUpdateText);
                    lastUpdateText.startAnimation(slideUpAnimation);
                }
            }
        }
    }

    /**
     * Slides the view down by its own height over 3000 ms. fillAfter holds it at that offset until
     * HideOnAnimationEnd sets it GONE.
     */
    public void slideOutAndHide(View view) {
        //hide
        {
            Animation animation = new TranslateAnimation(
                 /* fromXDelta */ 0, /* toXDelta */
                0,
                 /* fromYDelta */ 0, /* toYDelta */
                view.getHeight());
            animation.setDuration(3000);
            animation.setFillAfter(true);
            animation.setAnimationListener(new HideOnAnimationEnd(view));
            view.startAnimation(animation);
        }
    }

    /**
     * An Animation keeps only one listener, so this replaces any listener set on it before.
     */
    private void slideOutAfter(Animation animation, final View view) {
        animation.setAnimationListener(new OnAnimationEnd(() -> slideOutAndHide(view)));
    }

    /**
     * Does nothing when the container is missing or already holds links, so repeated calls do not
     * duplicate them. Links appear only when USAGE_COUNT is above a positive usageThreshold.
     * With a threshold of 5, a count of 6 shows them and 5 does not. A threshold of 0 or less
     * shows none.
     */
    public void addLinks() {
        if (linksContainer == null) return;
        if (linksContainer.getChildCount() > 0) return;

        long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);
        if (usageCount > AppConfig.server.usageThreshold) {
            if (AppConfig.server.usageThreshold > 0) {
                // AppConfig.pageLinks is loaded only for the first view. Later calls reuse
                // whatever array is already there.
                if (AppConfig.firstLoad) {
                    AppConfig.pageLinks = ViewUtils.loadPageLinks();
                }

                if (AppConfig.pageLinks != null && AppConfig.pageLinks.length > 0) {
                    //clear
                    linksContainer.removeAllViews();
                    int index = 0;
                    for (PageLink pageLink : AppConfig.pageLinks) {
                        TextView link = new TextView(context);

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                 /* width */ LinearLayout.LayoutParams.WRAP_CONTENT,
                                 /* height */ LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(10, 10, 10, 10);

                        link.setText(pageLink.title);
                        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // The click handler parses this tag back into an index and looks the link
                        // up in AppConfig.pageLinks at click time. For example, the third link has
                        // tag "2".
                        link.setTag("" + index);
                        link.setGravity(Gravity.CENTER_HORIZONTAL);
                        link.setLayoutParams(lp);
                        link.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                String tag = view.getTag().toString();
                                Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(tag)].title, Toast.LENGTH_LONG).show();

                                String title = AppConfig.pageLinks[Integer.parseInt(tag)].title;
                                String pageurl = AppConfig.pageLinks[Integer.parseInt(tag)].url;
                                String[] jsArray = AppConfig.pageLinks[Integer.parseInt(tag)].jsArray;
                                Intent intent = new Intent(context, BrowserActivity.class);
                                intent.putExtra("pagetitle", title);
                                intent.putExtra("pageurl", pageurl);
                                intent.putExtra("jsArray", jsArray);
                                startActivity(intent);
                            }
                        });

                        String textColor = pageLink.color;
                        String borderColor = pageLink.secondaryColor;
                        // Colours are hex without '#', so "FF0000" becomes "#FF0000". An
                        // unparsable value throws IllegalArgumentException. The background is tinted
                        // with textColor and the text is coloured with borderColor.
                        if (textColor != null && borderColor != null) {
                            float Radius = ChileQuakeFragment.this.context.getResources().getDimension(R.dimen.corner_radius);

                            int value = 0;

                            ShapeAppearanceModel.Builder shapeBuilder = new ShapeAppearanceModel().toBuilder();

                            // Corner family 0 is CornerFamily.ROUNDED, so every corner is rounded
                            // with the corner_radius dimension.
                            shapeBuilder = shapeBuilder.setAllCorners(value, Radius);

                            ShapeAppearanceModel shape = shapeBuilder.build();

                            Drawable md = new MaterialShapeDrawable(shape);
                            md.setColorFilter(Color.parseColor("#" + textColor), PorterDuff.Mode.SRC_ATOP);

                            link.setTextColor(Color.parseColor("#" + borderColor));
                            link.setBackground(md);

                        }

                        linksContainer.addView(link);
                        index += 1;
                    }
                }
            }
        }
    }

    /**
     * Acts on message codes. 1 turns ads on in preferences and in the controller, ignoring any
     * exception. 2 turns them off. 100101 and 100102 show the mail-sent or try-again toast with
     * the configured mail address.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void dispatchMessage(Message inputMessage) {
            super.dispatchMessage(inputMessage);
            if (inputMessage.what == 1) {
                try {
                    Prefs.putBoolean("ENABLEADS", true);
                    AppConfig.controller.enableAds();
                } catch (Exception ignored) {
                }
            } else if (inputMessage.what == 2) {
                Prefs.putBoolean("ENABLEADS", false);
                AppConfig.controller.disableAds();
            } else if (inputMessage.what == 100101) {
                Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
            } else if (inputMessage.what == 100102) {
                Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
            }
        }
    };

    /**
     * Paging endpoint used by ReloadTask. currentmax carries the value the adapter passed to
     * loadMore.
     */
    public interface ChileQuakeMaxApi {
        @GET("/deprem/getdepremjsonchile_max.php")
        Call<ResponseBody> getChileQuakesMax(@Query("max") String max, @Query("degree") String degree, @Query("currentmax") String currentMaxValue);
    }
    /**
     * Refresh endpoint used by fetchData. max is the TOPLAMVERI count and degree is the filter
     * without its plus.
     */
    public interface ChileQuakeApi {
        @GET("/deprem/getdepremjsonchile.php")
        Call<ResponseBody> getChileQuakes(@Query("max") String max, @Query("degree") String degree);
    }
}
