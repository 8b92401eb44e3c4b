/*
 * Shows earthquake reports from the configured server, filtered by a magnitude chip, with a banner
 * from one of three ad networks, optional web link buttons and a last update label. Refresh, chip
 * changes and the first load start threads that call fetchQuakes, whose JSON reaches dataHandler
 * as what=0 and replaces the list. Page requests from the adapter go through loadListener and
 * LoadMoreTask as what=1 and append. Background work reports status strings through sendStatus to
 * messageHandler. The static quakeAdapter and AppConfig.firstLoad carry the list across fragment
 * instances, and onCreateView clears firstLoad when its run ends.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quake.list.EarthquakeAdapter4;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import config.AppConfig;
import config.Prefs;
import links.PageLink;
import common.BaseFragment;
import util.ViewUtils;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.SeismicReport;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGEOLNotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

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

public class WorldEarthquakeFragment5 extends BaseFragment {

    /**
     * Static, so every instance shares one adapter and its items. onCreateView creates it only
     * while AppConfig.firstLoad is true, and GeolDataHandler replaces or appends its items.
     */
    public static EarthquakeAdapter4 quakeAdapter;
    /**
     * Request codes for startActivityForResult. onActivityResult branches on adsRequestCode and
     * linksRequestCode, and notificationRequestCode is passed when the notification screen is
     * opened.
     */
    public final int adsRequestCode = 1, linksRequestCode = 2, notificationRequestCode = 19;
    /**
     * Set as the adapter's loadMoreHandler in onCreateView, so page requests from the list start a
     * LoadMoreTask bound to this instance.
     */
    public final LoadMoreListener loadListener = new LoadMoreListener(this);

    {
        // Created but not stored anywhere
        new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == 1) {
                    try {
                        Prefs.putBoolean("ENABLEADS", true);
                        AppConfig.controller.enableAds();
                    } catch (Exception ignored) {
                    }
                } else if (msg.what == 2) {
                    Prefs.putBoolean("ENABLEADS", false);
                    AppConfig.controller.disableAds();
                } else if (msg.what == 100101) {
                    //Mail Gönderme Başarılı
                    Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                } else if (msg.what == 100102) {
                    //Mail Gönderme Başarısız
                    Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
    }

    /**
     * Its constructor runs the no-argument Handler constructor during field initialisation, so it
     * handles messages on the Looper of the thread that constructs the fragment.
     */
    public final GeolDataHandler dataHandler = new GeolDataHandler(this);
    /**
     * Text of the selected chip, such as "4+"; empty means none is selected. onCreateView restores
     * it from filtre_derece_geol, and the fetchers use "0+" when it is empty.
     */
    public String degreeFilter = "";
    /**
     * isLoading is true while onCreateView runs or a chip is re-checked in code, and a chip change
     * made while it is set starts no fetch. skipChipToast hides toasts while the saved chip is
     * re-checked in code.
     */
    public Boolean isLoading = false, skipChipToast = true;
    public AdView admobView;
    public MaxAdView applovinView;
    public BannerView smaatoView;
    public Context context;
    public TextView lastUpdateView;
    public ChipGroup degreeChipGroup;
    public ListView listView;
    public Button settingsButton, refreshButton;
    public HorizontalScrollView filterScroll;
    public ProgressBar progressBar;
    public LinearLayout linksContainer, adContainer;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<SeismicReport> quakes;

    /**
     * Applies the status strings posted by sendStatus. "1" shows the progress bar, "0" hides it
     * and stops the swipe spinner, and "2" shows the error toast when context is set. Any other or
     * missing value is ignored. Routing these through a handler keeps the view changes off the
     * fetch threads.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String statusString = msg.getData().getString("data");
            if (statusString != null) {
                if (statusString.compareTo("1") == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (statusString.compareTo("0") == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else if (statusString.compareTo("2") == 0 && context != null) {
                    Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Static and takes the fragment as a parameter so GeolDataHandler can call it. It writes the
     * current time as dd/MM/yyyy HH:mm:ss after the son_guncelleme string. When
     * ALWAYS_SHOW_LAST_UPDATE is off, the label then slides in and, through slideOutAfterEnd,
     * slides out again. Nothing happens without the label view, a context or an attached activity.
     */
    public static void showLastUpdate(final WorldEarthquakeFragment5 frg) {
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Date dateobj = Calendar.getInstance().getTime();
        if (frg.lastUpdateView != null) {
            frg.lastUpdateView.clearAnimation();
            if (frg.context != null && frg.getActivity() != null) {
                if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                    frg.lastUpdateView.setVisibility(View.VISIBLE);
                    frg.lastUpdateView.setText(frg.getActivity().getString(R.string.son_guncelleme) + " : " + df.format(dateobj));
                } else {
                    frg.lastUpdateView.setText(frg.getActivity().getString(R.string.son_guncelleme) + " : " + df.format(dateobj));
                    frg.lastUpdateView.setVisibility(View.VISIBLE);
                    // Starts the label lowered by its own height and moves it up to its laid-out
                    // place over 2000 ms. A 60 px tall label starts 60 px down; a label not yet
                    // laid out has height 0 and does not move. setFillAfter keeps the end
                    // position.
                    Animation slide = new TranslateAnimation(0, 0, frg.lastUpdateView.getHeight(), 0);
                    slide.setDuration(2000);
                    slide.setFillAfter(true);
                    slide.setAnimationListener(slideOutAfterEnd(frg, frg.lastUpdateView));
                    frg.lastUpdateView.startAnimation(slide);
                }
            }
        }
    }

    /**
     * Returns an OnAnimationEnd built with a callback that calls frg.slideOutView on the same
     * view; it is attached to the slide-in so the slide-out comes after it.
     */
    private static Animation.AnimationListener slideOutAfterEnd(final WorldEarthquakeFragment5 frg, final View view) {
        return new OnAnimationEnd(() -> frg.slideOutView(view));
    }

    /**
     * Destroys each existing banner and nulls its field so loadAds builds a new one, then empties
     * adContainer. loadAds returns early while the container has a child, so this clearing is what
     * lets it load a banner again. It also turns native ads off in the list adapter and redraws
     * the rows.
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

        if (listView != null && listView.getAdapter() != null) {
            EarthquakeAdapter4 adapter = (EarthquakeAdapter4) listView.getAdapter();
            adapter.nativeAdsEnabled = Boolean.FALSE;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void clearLinks() {
        if (linksContainer != null) {
            linksContainer.removeAllViews();
        }
    }

    /**
     * buildLinks returns at once while linksContainer has children, so clearLinks must run first
     * for this to rebuild the buttons.
     */
    @Override
    public final void refreshLinks() {
        buildLinks();
    }

    @Override
    public final void refreshList() {
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * The first three checks return without touching existing banners: ad-free state,
     * FORCEADSREMOVAL set, or ENABLEADS cleared. Past them, the ADMOB preference decides between
     * loading a banner and removing any banner that exists.
     */
    @Override
    public final void loadAds() {

        if (ViewUtils.isAdFree()) return;

        boolean disableAds = Prefs.getBoolean("FORCEADSREMOVAL", false);
        if (disableAds) return;

        if (!Prefs.getBoolean("ENABLEADS", true)) return;

        if (Prefs.getBoolean("ADMOB", true)) {
            if (adContainer != null) {
                // A banner already in the container is kept, so repeated calls never stack
                // banners.
                if (adContainer.getChildCount() > 0) {
                    return;
                }

                // ADMOB_TYPE picks the network, and a value matching no case loads nothing. The
                // admob and applovin paths pass true as loadFallback to their listeners.
                String whichAds = Prefs.preferences.getString("ADMOB_TYPE", "admob");

                switch (whichAds) {
                    case "admob":
                        loadAdmobBanner(true);
                        break;
                    case "applovin":
                        loadAppLovinBanner(true);
                        break;
                    case "smaato":
                        // Unlike the other two paths, this one adds its view without
                        // removeAllViews and relies on the child-count check above.
                        smaatoView = new BannerView(context);
                        smaatoView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                        smaatoView.setEventListener(new ChartSmaatoListener());
                        adContainer.addView(smaatoView);
                        break;
                }
            }
        } else {
            // Hides, destroys and removes any existing banner.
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
                applovinView.setVisibility(View.GONE);
                applovinView.destroy();
                applovinView = null;
            }

            if (adContainer != null) {
                adContainer.removeAllViews();
            }
        }
    }

    /**
     * Replays the slide-in and slide-out of showLastUpdate without changing the label text, or
     * only makes the label visible when ALWAYS_SHOW_LAST_UPDATE is set.
     */
    @Override
    public final void animateLastUpdate() {
        if (lastUpdateView != null) {
            lastUpdateView.clearAnimation();
            boolean always_show = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);
            if (always_show) {
                lastUpdateView.setVisibility(View.VISIBLE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                Animation slide = new TranslateAnimation(0, 0, lastUpdateView.getHeight(), 0);
                slide.setDuration(2000);
                slide.setFillAfter(true);
                slide.setAnimationListener(slideOutAfterEnd(this, lastUpdateView));
                lastUpdateView.startAnimation(slide);
            }
        }
    }

    /**
     * Adds one underlined 20 sp TextView per AppConfig.pageLinks entry, and each one opens
     * BrowserActivity with its entry's title, url and jsArray. It returns if the container is
     * missing or already filled, so repeated calls add nothing.
     */
    public final void buildLinks() {
        if (linksContainer == null || linksContainer.getChildCount() > 0) {
            return;
        }
        long usage_count = Prefs.preferences.getLong("USAGE_COUNT", 0);
        long unlockWebLinksAfter = AppConfig.server.usageThreshold;
        // Links unlock only after USAGE_COUNT passes a positive usageThreshold. With a threshold
        // of 5, a count of 5 shows nothing and 6 shows the links; a threshold of 0 or below never
        // shows them.
        if (usage_count <= unlockWebLinksAfter || unlockWebLinksAfter <= 0) {
            return;
        }
        // Links are read from ViewUtils only on first load; later calls reuse AppConfig.pageLinks.
        if (AppConfig.firstLoad) {
            AppConfig.pageLinks = ViewUtils.loadPageLinks();
        }
        if (AppConfig.pageLinks != null) {
            if (AppConfig.pageLinks.length > 0) {
                linksContainer.removeAllViews();
                int iCounter = 0;
                for (PageLink entry : AppConfig.pageLinks) {
                    TextView btn_dynamic = new TextView(context);
                    LinearLayout.LayoutParams buttonLines = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // LayoutParams margins are in pixels, so 10 is not scaled by screen density.
                    buttonLines.setMargins(10, 10, 10, 10);
                    btn_dynamic.setText(entry.title);
                    btn_dynamic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    btn_dynamic.setPaintFlags(btn_dynamic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // The tag holds the entry's index as text. The click handler parses it back
                    // and reads AppConfig.pageLinks at click time, so it indexes whatever array is
                    // current then.
                    btn_dynamic.setTag("" + iCounter);
                    btn_dynamic.setGravity(Gravity.CENTER_HORIZONTAL);
                    btn_dynamic.setLayoutParams(buttonLines);
                    iCounter++;
                    btn_dynamic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tag = v.getTag().toString();
                            Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(tag)].title, Toast.LENGTH_LONG).show();
                            String pageTitle = AppConfig.pageLinks[Integer.parseInt(tag)].title;
                            String pageUrl = AppConfig.pageLinks[Integer.parseInt(tag)].url;
                            String[] jsArray = AppConfig.pageLinks[Integer.parseInt(tag)].jsArray;
                            Intent intent = new Intent(context, BrowserActivity.class);
                            intent.putExtra("pagetitle", pageTitle);
                            intent.putExtra("pageurl", pageUrl);
                            intent.putExtra("jsArray", jsArray);
                            startActivity(intent);
                        }
                    });

                    String background = entry.color;
                    String secondaryColor = entry.secondaryColor;
                    // Styling applies only when both colours are set: color tints the background
                    // and secondaryColor colours the text.
                    // Values are stored without '#', so "FF0000" becomes "#FF0000"; an invalid
                    // value makes Color.parseColor throw.
                    if (background != null && secondaryColor != null) {
                        // The background is a MaterialShapeDrawable with every corner rounded by
                        // the corner_radius dimension, colour-filtered with the entry's colour.
                        float radius = context.getResources().getDimension(R.dimen.corner_radius);
                        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build();
                        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
                        shapeDrawable.setColorFilter(Color.parseColor("#" + background), PorterDuff.Mode.SRC_ATOP);
                        btn_dynamic.setTextColor(Color.parseColor("#" + secondaryColor));
                        btn_dynamic.setBackground(shapeDrawable);
                    }

                    linksContainer.addView(btn_dynamic);
                }
            }
        }
    }


    /**
     * Creates an AdMob banner and replaces the container contents with it. With an attached
     * activity, the width in dp is widthPixels divided by density, truncated: 1080 px at density
     * 2.75 gives 392 dp. That width goes to the anchored adaptive size for the current
     * orientation; without an activity the fixed BANNER size is used.
     */
    public final void loadAdmobBanner(boolean loadFallback) {

        admobView = new AdView(context);
        admobView.setAdUnitId(getString(R.string.banner_ad_unit_id_geol));

        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();

        AdSize adSize;
        if (getActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        } else {
            adSize = AdSize.BANNER;
        }

        admobView.setAdSize(adSize);

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(admobView);
        }
        admobView.loadAd(adRequest);
        admobView.setAdListener(new ChartAdLoadListener(this, loadFallback));
    }

    /**
     * Creates an AppLovin banner at full width and 50 dp high (150 px at density 3), replaces the
     * container contents with it and starts loading. ChartBannerAdListener gets this fragment and
     * loadFallback.
     */
    public final void loadAppLovinBanner(boolean loadFallback) {
        applovinView = new MaxAdView(getString(R.string.applovin_banner), context);
        applovinView.setListener(new ChartBannerAdListener(this, loadFallback));
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        applovinView.setLayoutParams(new LinearLayout.LayoutParams(width, heightPx));
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinView);
        }
        applovinView.loadAd();
    }

    /**
     * Moves the view down by its own height over 3000 ms and keeps it there. HideOnEndListener
     * then sets it to GONE, so it takes no layout space until something makes it visible again.
     */
    public final void slideOutView(final View view) {
        final Animation slide = new TranslateAnimation(0, 0, 0, view.getHeight());
        slide.setDuration(3000);
        slide.setFillAfter(true);
        slide.setAnimationListener(new HideOnEndListener(view));
        view.startAnimation(slide);
    }

    /**
     * Re-reads settings when a settings screen returns. For adsRequestCode it enables or disables
     * ads through AppConfig.controller according to ENABLEADS and mirrors that in the adapter's
     * native ads. For linksRequestCode it reloads settings, shows or hides web links according to
     * SHOWWEBLINKS and invalidates the list. listView is used without a null check, so this
     * expects onCreateView to have run.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == adsRequestCode) {
            if (!Prefs.getBoolean("ENABLEADS", true)) {
                AppConfig.controller.disableAds();
                if (listView.getAdapter() != null) {
                    ((EarthquakeAdapter4) listView.getAdapter()).nativeAdsEnabled = Boolean.FALSE;
                    ((EarthquakeAdapter4) listView.getAdapter()).notifyDataSetChanged();
                }
            } else {
                AppConfig.controller.enableAds();
                if (listView.getAdapter() != null) {
                    ((EarthquakeAdapter4) listView.getAdapter()).nativeAdsEnabled = Boolean.TRUE;
                    ((EarthquakeAdapter4) listView.getAdapter()).notifyDataSetChanged();
                }
            }
        } else if (requestCode == linksRequestCode) {
            AppConfig.controller.reloadSettings();
            if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
                AppConfig.controller.showWebLinks();
            } else {
                AppConfig.controller.hideWebLinks();
            }
            if (listView.getAdapter() != null) {
                ((EarthquakeAdapter4) listView.getAdapter()).notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public final void onAttach(@NonNull Context switchFragmentCallback) {
        super.onAttach(switchFragmentCallback);
        // Keeps the attach-time context for toasts, views and intents; onCreate sets the same
        // field again from getContext().
        context = switchFragmentCallback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // isLoading stays true until near the end, so checking the saved chip in code starts no
        // fetch; the first fetch is started explicitly, and only on first load.
        isLoading = true;
        View root = inflater.inflate(R.layout.fragment_main_world, container, false);
        // Must run before the Prefs.preferences reads below.
        Prefs.init(getContext());
        linksContainer = root.findViewById(R.id.linksadd);

        // The saved chip text, or "0+" if none was saved, is matched against the chip texts
        // further down to restore the selection.
        degreeFilter = Prefs.preferences.getString("filtre_derece_geol", "0+");

        String thisVersion = "";
        try {
            thisVersion = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0).versionName;
            String theNew = getString(R.string.version_news);
        } catch (
                PackageManager.NameNotFoundException ignored) {
        }

        progressBar = root.findViewById(R.id.spin_kit);
        progressBar.setVisibility(View.INVISIBLE);

        TextView txtAdFreeCountdown = root.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = root.findViewById(R.id.cardAdFreeTimer);

        swipeRefresh = root.findViewById(R.id.pullToRefresh);
        // fetchQuakes blocks on the HTTP call, so the swipe and the refresh button each start it
        // on a new thread. The spinner is stopped by the "0" status or by GeolDataHandler.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchQuakes(WorldEarthquakeFragment5.this);
                    }
                }).start();
            }
        });

        settingsButton = root.findViewById(R.id.ayarlar);
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);
        // Toggles the chip strip between VISIBLE and GONE. filterScroll is assigned below, before
        // any click can reach this listener.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.playClickEffect(view);
                if (filterScroll.getVisibility() == View.VISIBLE) {
                    filterScroll.setVisibility(View.GONE);
                } else {
                    filterScroll.setVisibility(View.VISIBLE);
                }
            }
        });

        filterScroll = root.findViewById(R.id.filtre);

        Button notification_button = root.findViewById(R.id.notification_button);
        notification_button.setTransformationMethod(null);
        notification_button.setSelected(true);
        notification_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.playClickEffect(view);
                Intent intent = new Intent(context, WorldGEOLNotificationActivity.class);
                startActivityForResult(intent, notificationRequestCode);
            }
        });

        listView = root.findViewById(R.id.custom_list_view);
        lastUpdateView = root.findViewById(R.id.sonGuncelleme);

        refreshButton = root.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.playClickEffect(view);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchQuakes(WorldEarthquakeFragment5.this);
                    }
                }).start();
            }
        });

        quakes = new ArrayList<>();
        // The adapter is built only on first load, with native ads on and items backed by quakes.
        // Later instances reuse the static adapter and its data.
        if (AppConfig.firstLoad) {
            ArrayList<SeismicReport> list = quakes;
            EarthquakeAdapter4 adapter = new EarthquakeAdapter4(0);
            adapter.adCache = new HashMap<>();
            adapter.nativeAdsEnabled = Boolean.TRUE;
            adapter.adShown = new HashMap<>();
            adapter.items = list;
            // Positions of native ads, stored as a comma separated list
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                if (position.length() > 0) {
                    adapter.adShown.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
            quakeAdapter = adapter;
        }
        // Pointing the shared adapter at this instance's loadListener makes pages requested from a
        // recreated view load into this fragment.
        if (quakeAdapter != null) {
            quakeAdapter.loadMoreHandler = loadListener;
        }
        listView.setAdapter(quakeAdapter);
        listView.setOnItemClickListener(new EmptyItemClickListener());

        adContainer = root.findViewById(R.id.adView);

        skipChipToast = true;
        degreeChipGroup = root.findViewById(R.id.chipgroup_derece);
        // After each change this reads whichever chip is checked, saves its text to
        // filtre_derece_geol and fetches, unless isLoading was set when the change happened. If
        // several chips are checked, each starts a fetch and degreeFilter ends as the last one's
        // text.
        degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Captured on entry so that threads started here see the value at the time of the
                // change, not a later reset of isLoading.
                final boolean loading = isLoading;
                degreeFilter = "";
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof Chip) {
                        Chip chip = (Chip) child;
                        if (chip.isChecked()) {
                            degreeFilter = chip.getText().toString();
                            Prefs.putString("filtre_derece_geol", degreeFilter);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!loading) {
                                        fetchQuakes(WorldEarthquakeFragment5.this);
                                    }
                                }
                            }).start();
                        }
                    }
                }
                // Toasts are suppressed while skipChipToast is true, which is while onCreateView
                // re-checks the saved chip.
                if (degreeFilter.length() > 0) {
                    if (!skipChipToast) {
                        if (context != null) {
                            Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!skipChipToast) {
                        if (context != null) {
                            Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Nothing is checked, for example because the user unchecked the current chip. The
                // first child is checked again with isLoading forced true, so any change event
                // this triggers starts no fetch. Then one fetch is started here with that chip's
                // text. The first child is cast to Chip, so it must be one.
                if (degreeFilter.length() == 0) {
                    Chip chip = (Chip) group.getChildAt(0);
                    isLoading = true;
                    chip.setChecked(true);
                    isLoading = loading;
                    degreeFilter = chip.getText().toString();
                    Prefs.putString("filtre_derece_geol", degreeFilter);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!loading) {
                                fetchQuakes(WorldEarthquakeFragment5.this);
                            }
                        }
                    }).start();
                }
            }
        });

        // Restores the saved selection by checking the chip whose text equals degreeFilter.
        // isLoading and skipChipToast are both true here, so the listener neither fetches nor
        // toasts.
        for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
            View chip = degreeChipGroup.getChildAt(i);
            if (chip instanceof Chip) {
                Chip c = (Chip) chip;
                if (c.getText().toString().compareTo(degreeFilter) == 0) {
                    c.setChecked(true);
                }
                c.setChipStartPadding(0f);
                c.setChipEndPadding(0f);
            }
        }

        skipChipToast = false;

        // Only the first instance fetches on creation; later ones show what the shared adapter
        // already holds.
        if (AppConfig.firstLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchQuakes(WorldEarthquakeFragment5.this);
                }
            }).start();
        }

        // From here on, chip changes made by the user start fetches.
        isLoading = false;

        loadAds();

        if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
            buildLinks();
        } else {
            // With SHOWWEBLINKS off the container is emptied instead, so a later buildLinks starts
            // from an empty container.
            linksContainer.removeAllViews();
        }

        // Cleared last, after the adapter, first fetch and page links were handled with it set;
        // later onCreateView runs skip those steps while it stays false.
        AppConfig.firstLoad = false;

        return root;
    }

    /**
     * Blocking request for the first page, so callers run it off the main thread. An empty filter
     * becomes "0+" and the '+' is dropped, so "3+" is sent as degree=3, with max from TOPLAMVERI
     * (default 200). A null body, which Retrofit gives for unsuccessful responses, or any
     * exception sends "2" then "0" and returns, leaving the list as it was. Otherwise the body
     * text goes to dataHandler with what=0, which replaces the list.
     */
    public static void fetchQuakes(final WorldEarthquakeFragment5 context) {
        context.sendStatus("1");
        Retrofit.Builder builder = new Retrofit.Builder();
        EarthquakeApi er = (EarthquakeApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, EarthquakeApi.class);
        if (context.degreeFilter.length() == 0) {
            context.degreeFilter = "0+";
        }
        String degree = context.degreeFilter.replace("+", "");
        long amountOfresults = Prefs.preferences.getLong("TOPLAMVERI", 200);
        String result = "";
        try {
            Response<ResponseBody> req = er.fetchEarthquakes(String.valueOf(amountOfresults), degree).execute();
            if (req.body() != null) {
                result = req.body().string();
            } else {
                context.sendStatus("2");
                context.sendStatus("0");
                return;
            }
        } catch (Exception e) {
            context.sendStatus("2");
            context.sendStatus("0");
            return;
        }
        Message message = new Message();
        Bundle bnd = new Bundle();
        bnd.putString("data", result);
        message.setData(bnd);
        message.what = 0;
        context.dataHandler.sendMessage(message);
    }

    /**
     * Posts the status string to messageHandler from any thread. Messages are handled in the order
     * sent, so "2" followed by "0" shows the error toast and then hides the progress bar.
     */
    public final void sendStatus(String status) {
        Message message = new Message();
        Bundle bnd = new Bundle();
        bnd.putString("data", status);
        message.setData(bnd);
        messageHandler.sendMessage(message);
    }

    /**
     * Retrofit declaration of the first-page request, with query parameters max and degree.
     */
    public interface EarthquakeApi {
        @GET("/deprem/getdepremjsongeol.php")
        Call<ResponseBody> fetchEarthquakes(@Query("max") String max, @Query("degree") String degree);
    }

    /**
     * The same request against the _max endpoint, with an extra currentmax parameter that
     * LoadMoreTask fills from the adapter's currentMax.
     */
    public interface EarthquakeMaxApi {
        @GET("/deprem/getdepremjsongeol_max.php")
        Call<ResponseBody> fetchEarthquakesMax(@Query("max") String max, @Query("degree") String degree, @Query("currentmax") String currentMax);
    }
}
