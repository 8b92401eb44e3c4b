/*
 * Shows a list of quakes from the configured server, filtered by a minimum-degree chip, with
 * pull-to-refresh, a refresh button, paging, banner ads and optional web links. Fetches run on new
 * threads through fetchData or FetchCurrentMaxTask. These send status strings to handlerProgress
 * via postProgress and send the response text to dataHandler, so view updates are left to the
 * handlers. The checked chip's text is kept in primary_filtre and the "filtre_derece_japan"
 * preference, and every fetch reads it. The shared adapter is built only on the app's first load.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeBulletin;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldJAPANNotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import app.quake.list.QuakeAdapter;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import config.AppConfig;
import config.Prefs;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import links.PageLink;

import common.BaseFragment;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class WorldEarthquakeFragment3 extends BaseFragment {

    /**
     * Request codes: 1 and 2 select branches in onActivityResult, and 18 tags the notification
     * settings activity.
     */
    public final int adsRequestCode = 1;
    public final int linksRequestCode = 2;
    public final int notificationRequestCode = 18;

    public ProgressBar spin_kit;
    public Context context;

    public AdView adView;

    public Button dervice_button;
    public Button refresh_button;
    /**
     * Static, so one adapter and its rows survive view recreation; onCreateView builds it only
     * while AppConfig.firstLoad is true.
     */
    public static QuakeAdapter adapter;
    public ListView custom_list_view;

    /**
     * A fresh list is made in each onCreateView; it becomes the adapter's rows only when the
     * adapter is built on first load.
     */
    public ArrayList<QuakeBulletin> quakes;

    public BannerView smaatoAdView;
    public MaxAdView appLovinBannerAdView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public LinearLayout adViewContainer;
    public HorizontalScrollView filtre;
    public ChipGroup chipgroup_degree;
    /**
     * Text of the checked degree chip, such as "0+", the default read from preferences. Fetches
     * treat an empty value as "0+" and strip the "+" to get the degree query.
     */
    public String primary_filtre = "";
    /**
     * True while onCreateView restores the saved chip, which suppresses the selection toasts; it
     * is set to false once restoration is done.
     */
    public Boolean chipgroup_init_done = true;
    public LinearLayout linksadd;
    /**
     * Paging callback given to the adapter; it holds this fragment so FetchCurrentMaxTask can
     * reach its handlers and filter.
     */
    public final RefreshCallback refresh = new RefreshCallback(this);
    public TextView songuncelleme;

    /**
     * True during onCreateView so that restoring the saved chip does not start a fetch from the
     * chip listener; the first-load fetch is started explicitly instead. It is also set while the
     * listener re-checks a chip itself.
     */
    public Boolean isLoading = false;

    // Handler for ad toggling and mail result messages; it is never stored.
    {
        new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                // Both 1 and 2 persist ENABLEADS before telling the controller to enable or
                // disable ads. 100101 and 100102 show success or failure toasts that name the
                // server's mail address.
                if (msg.what == 1) {
                    try {
                        Prefs.putBoolean("ENABLEADS", true);
                        AppConfig.controller.enableAds();
                    } catch (Exception e) {}
                } else if (msg.what == 2) {
                    Prefs.putBoolean("ENABLEADS", false);
                    AppConfig.controller.disableAds();
                } else if (msg.what == 100101) {
                    Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", 0, true).show();
                } else if (msg.what == 100102) {
                    Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", 0, true).show();
                }
            }
        };
    }

    /**
     * Receives response text from fetchData (what 0, replace rows) and from FetchCurrentMaxTask
     * (what 1, append rows).
     */
    public final JapanResultHandler dataHandler = new JapanResultHandler(this);
    /**
     * Status channel for fetch threads, fed by postProgress: "1" shows the spinner, "0" hides it
     * and stops the swipe indicator, and "2" shows the fetch-failed toast. Other strings and
     * messages without data are ignored.
     */
    public final Handler handlerProgress = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String mesaj = msg.getData().getString("data");
            if (mesaj == null) return;
            if (mesaj.compareTo("1") == 0) {
                spin_kit.setVisibility(View.VISIBLE);
            } else if (mesaj.compareTo("0") == 0) {
                spin_kit.setVisibility(View.INVISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            } else if (mesaj.compareTo("2") == 0) {
                if (context != null) Toasty.error(context, context.getString(R.string.veriler_alinamadi), 1).show();
            }
        }
    };

    /**
     * Builds the view, restores the saved degree chip and, on the app's first load, creates the
     * adapter and starts the first fetch. isLoading and chipgroup_init_done bracket the chip
     * restoration so it neither fetches nor shows toasts. AppConfig.firstLoad is cleared only at
     * the very end, because adapter creation, the first fetch and addLinkViews all read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_world, container, false);
        this.isLoading = true;

        // Must run before Prefs.preferences is read below.
        Prefs.init(this.getContext());

        this.linksadd = view.findViewById(R.id.linksadd);
        // The saved chip text, or "0+" when never set; it is matched against the chip labels
        // further down.
        this.primary_filtre = Prefs.preferences.getString("filtre_derece_japan", "0+");

        try {
            PackageInfo pinfo = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
            String versionName = pinfo.versionName;
            String mesaj = getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException e) {}

        this.spin_kit = view.findViewById(R.id.spin_kit);
        // Stays hidden until a fetch posts "1".
        this.spin_kit.setVisibility(View.INVISIBLE);

        TextView countdowntxt = view.findViewById(R.id.txtAdFreeCountdown);

        adFreeTimerCard = view.findViewById(R.id.cardAdFreeTimer);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        // Pull-to-refresh reloads the whole list on a new thread, because fetchData makes a
        // blocking network call, which Android does not allow on the main thread.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData(WorldEarthquakeFragment3.this);
                    }
                }).start();
            }
        });

        this.dervice_button = (Button) view.findViewById(R.id.ayarlar);
        this.dervice_button.setTransformationMethod(null);
        this.dervice_button.setSelected(true);
        this.dervice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewUtils.playClickEffect(view);

                // 0 is View.VISIBLE, so each tap toggles the filter bar between shown and GONE.
                if (filtre.getVisibility() == 0) {
                    filtre.setVisibility(View.GONE);
                } else {
                    filtre.setVisibility(View.VISIBLE);
                }
            }
        });

        // Assigned after the click listener above is set, which works because that listener reads
        // filtre only when tapped.
        filtre = view.findViewById(R.id.filtre);

        Button notification_button = (Button) view.findViewById(R.id.notification_button);
        notification_button.setTransformationMethod(null);
        notification_button.setSelected(true);
        notification_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ViewUtils.playClickEffect(view);

                Intent i = new Intent(context, WorldJAPANNotificationActivity.class);
                startActivityForResult(i, notificationRequestCode);
            }
        });

        this.custom_list_view = (ListView) view.findViewById(R.id.custom_list_view);

        this.songuncelleme = (TextView) view.findViewById(R.id.sonGuncelleme);

        this.refresh_button = (Button) view.findViewById(R.id.refresh);
        this.refresh_button.setTransformationMethod(null);
        this.refresh_button.setSelected(true);
        this.refresh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewUtils.playClickEffect(v);

                // The same full reload as pull-to-refresh, also run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData(WorldEarthquakeFragment3.this);
                    }
                }).start();
            }
        });

        quakes = new ArrayList<>();

        // On first load only, builds a QuakeAdapter with native ads on, backed by the fresh quakes
        // list. The positions listed in the NATIVESEQ preference are marked in adRequested.
        if (AppConfig.firstLoad) {
            QuakeAdapter quakeAdapter = new QuakeAdapter(0);
            quakeAdapter.adSlots = new HashMap<>();
            quakeAdapter.nativeAdsEnabled = Boolean.TRUE;
            quakeAdapter.adRequested = new HashMap<>();
            quakeAdapter.quakes = quakes;
            // list positions reserved for native ads
            for (String slot : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                // Empty pieces are skipped, so an unset preference adds nothing and "3,,10" marks
                // only positions 3 and 10.
                if (slot.length() > 0) {
                    quakeAdapter.adRequested.put(Integer.parseInt(slot), Boolean.TRUE);
                }
            }
            adapter = quakeAdapter;
        }
        // The adapter asks for more rows through loadMore(maxid), which appends a page via
        // FetchCurrentMaxTask.
        if (adapter != null) adapter.loadMoreListener = refresh;

        this.custom_list_view.setAdapter(adapter);
        this.custom_list_view.setOnItemClickListener(new EmptyItemClickListener());

        this.adViewContainer = (LinearLayout) view.findViewById(R.id.adView);

        chipgroup_init_done = true;
        this.chipgroup_degree = (ChipGroup) view.findViewById(R.id.chipgroup_derece);
        // Runs on every check change, including the programmatic ones below. It takes the checked
        // chip's text as the filter, saves it, and refetches unless isLoading was true on entry.
        // If no chip is checked, it re-checks the first chip so that a filter always stays
        // selected.
        this.chipgroup_degree.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipgrup, int checkedId) {
                // A snapshot taken before any nested re-check changes the field; the fetch threads
                // test this copy.
                final boolean loading = isLoading;

                primary_filtre = "";

                for (int i = 0; i < chipgrup.getChildCount(); i++) {
                    View child = chipgrup.getChildAt(i);
                    if (child instanceof Chip) {
                        Chip chip = (Chip) child;

                        if (chip.isChecked()) {
                            primary_filtre = chip.getText().toString();
                            Prefs.putString("filtre_derece_japan", primary_filtre);

                            // The thread always starts, but it does nothing while loading is true.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!loading) fetchData(WorldEarthquakeFragment3.this);
                                }
                            }).start();
                        }
                    }
                }

                if (primary_filtre.length() > 0) {
                    // Selection toasts appear only for user changes, not during the restoration in
                    // onCreateView.
                    if (!chipgroup_init_done) if (context != null) Toasty.info(context, (primary_filtre + " " + context.getString(R.string.secildi)), 0).show();
                } else {
                    if (!chipgroup_init_done) if (context != null) Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), 0).show();
                }

                // Nothing is checked, for example after the user unchecks the current chip, so the
                // first child is checked again and must be a Chip for the cast. isLoading is
                // forced true around setChecked so the nested listener call does not fetch. It is
                // then restored, and this call does the single fetch with the re-checked filter.
                if (primary_filtre.length() == 0) {
                    Chip chip = (Chip) chipgrup.getChildAt(0);
                    isLoading = true;
                    chip.setChecked(true);
                    isLoading = loading;
                    primary_filtre = chip.getText().toString();
                    Prefs.putString("filtre_derece_japan", primary_filtre);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (!loading) fetchData(WorldEarthquakeFragment3.this);
                        }
                    }).start();
                }
            }
        });

        // Checks the chip whose label equals the saved filter. This fires the listener, which
        // saves the filter again but does not fetch because isLoading is still true. If no label
        // matches, nothing is checked here. Padding is removed from every chip.
        for (int i = 0; i < this.chipgroup_degree.getChildCount(); i++) {
            View child = this.chipgroup_degree.getChildAt(i);
            if (child instanceof Chip) {
                Chip chip = (Chip) child;

                if (chip.getText().toString().compareTo(this.primary_filtre) == 0) {
                    chip.setChecked(true);
                }

                chip.setChipStartPadding(0f);
                chip.setChipEndPadding(0f);
            }
        }

        // From here on, chip changes count as user actions and show toasts.
        chipgroup_init_done = false;

        // Only the first load fetches here; later view creations show whatever rows the static
        // adapter already holds.
        if (AppConfig.firstLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchData(WorldEarthquakeFragment3.this);
                }
            }).start();
        }

        // Chip changes may start fetches again from this point.
        this.isLoading = false;

        this.loadAds();

        // SHOWWEBLINKS defaults to true.
        if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
            addLinkViews();
        } else {
            this.linksadd.removeAllViews();
        }

        AppConfig.firstLoad = false;

        return view;
    }

    /**
     * Fills linksadd with one underlined, centred label per PageLink; each label opens
     * BrowserActivity with that page's title, URL and script array. It does nothing if the
     * container is missing or already filled. It also does nothing unless the stored USAGE_COUNT
     * is above a positive server usageThreshold. For example, threshold 5 needs a count of 6 or
     * more, and threshold 0 never shows links.
     */
    public void addLinkViews() {

        if (this.linksadd == null || this.linksadd.getChildCount() > 0) return;

        long prev = Prefs.preferences.getLong("USAGE_COUNT", 0);
        if (prev <= AppConfig.server.usageThreshold || AppConfig.server.usageThreshold <= 0) return;

        // Links are loaded only on first load; later calls reuse AppConfig.pageLinks.
        if (AppConfig.firstLoad) {
            AppConfig.pageLinks = ViewUtils.loadPageLinks();
        }

        if (AppConfig.pageLinks != null && AppConfig.pageLinks.length > 0) {
            this.linksadd.removeAllViews();
            int c = 0;
            for (PageLink site : AppConfig.pageLinks) {
                final TextView linkview = new TextView(this.context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 10, 10);
                linkview.setText(site.title);
                linkview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                linkview.setPaintFlags(linkview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // The tag holds the link's index in pageLinks as text, and the click listener
                // parses it back, so tag "2" opens pageLinks[2].
                linkview.setTag("" + c);
                linkview.setGravity(Gravity.CENTER_HORIZONTAL);
                linkview.setLayoutParams(layoutParams);
                c = c + 1;

                linkview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lookup happens at click time, so it reads whatever pageLinks holds
                        // by then.
                        Toasty.info(context, (getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(v.getTag().toString())].title), 1).show();
                        final String pagetitle = AppConfig.pageLinks[Integer.parseInt(v.getTag().toString())].title;
                        final String pageurl = AppConfig.pageLinks[Integer.parseInt(v.getTag().toString())].url;
                        final String[] jsArray = (AppConfig.pageLinks[Integer.parseInt(v.getTag().toString())].jsArray);

                        Intent i = new Intent(context, BrowserActivity.class);
                        i.putExtra("pagetitle", pagetitle);
                        i.putExtra("pageurl", pageurl);
                        i.putExtra("jsArray", jsArray);
                        startActivity(i);
                    }
                });

                String backcolor = site.color;
                String textcolor = site.secondaryColor;
                // Colours are applied only when both are given; each is a hex string without "#",
                // which is prefixed before parsing.
                if (backcolor != null && textcolor != null) {
                    float radius = context.getResources().getDimension(R.dimen.corner_radius);

                    ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build();

                    Drawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
                    // SRC_ATOP tints the rounded shape's fill with the background colour.
                    shapeDrawable.setColorFilter(Color.parseColor("#".concat(backcolor)), PorterDuff.Mode.SRC_ATOP);
                    linkview.setTextColor(Color.parseColor("#".concat(textcolor)));
                    linkview.setBackground(shapeDrawable);
                }

                this.linksadd.addView(linkview);
            }
        }

    }

    /**
     * Captures the context here as well; onAttach, which runs before onCreate, also sets it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    /**
     * Adds one banner to adViewContainer, chosen by the ADMOB_TYPE preference: "admob" by default,
     * or "smaato" or "applovin". Nothing is added when the app is ad-free, when FORCEADSREMOVAL is
     * set or when ENABLEADS is false. A banner is added only to an empty container, so repeat
     * calls keep the current one, and an unknown type adds nothing. When ADMOB is false, any
     * existing banners are hidden and destroyed and the container is emptied instead.
     */
    @Override
    public void loadAds() {

        if (ViewUtils.isAdFree()) return;

        if (Prefs.getBoolean("FORCEADSREMOVAL", false)) return;

        boolean admobenabled = Prefs.getBoolean("ENABLEADS", true);

        if (!admobenabled) return;

        if (Prefs.getBoolean("ADMOB", true)) {
            if (this.adViewContainer != null && this.adViewContainer.getChildCount() <= 0) {
                String admobtype = Prefs.preferences.getString("ADMOB_TYPE", "admob");

                switch (admobtype) {
                    case "admob": {
                        this.loadAdMobBanner(true);
                        break;
                    }
                    case "smaato": {
                        this.smaatoAdView = new BannerView(this.context);
                        this.smaatoAdView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                        this.smaatoAdView.setEventListener(new SettingsSmaatoListener());

                        this.adViewContainer.addView(smaatoAdView);
                        break;
                    }
                    case "applovin": {
                        this.loadAppLovinBanner(true);
                        break;
                    }
                }
            }
        } else {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                adView.destroy();
                adView = null;
            }

            if (smaatoAdView != null) {
                smaatoAdView.setVisibility(View.GONE);
                smaatoAdView.destroy();
                smaatoAdView = null;
            }

            if (appLovinBannerAdView != null) {
                appLovinBannerAdView.setVisibility(View.GONE);
                appLovinBannerAdView.destroy();
                appLovinBannerAdView = null;
            }

            if (adViewContainer != null) {
                adViewContainer.removeAllViews();
            }
        }
    }
    /**
     * Creates an AdMob banner using an anchored adaptive size for the screen width in dp; for
     * example, 1080 px at density 2.625 gives 411 dp. Without an activity it falls back to the
     * standard banner size. The container is emptied first so only this banner shows, and the
     * reconnect flag is passed to the listener.
     */
    public void loadAdMobBanner(boolean reconnect) {
        adView = new AdView(this.context);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id_japan));

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        AdRequest adRequest = requestBuilder.build();

        AdSize adSize = null;
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(this.context, adWidth);
        } else {
            adSize = AdSize.BANNER;
        }

        adView.setAdSize(adSize);

        if (adViewContainer != null) {
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
        }

        adView.loadAd(adRequest);

        adView.setAdListener(new FilterAdLoadListener(this, reconnect));
    }
    /**
     * Creates an AppLovin banner at full width and 50 dp tall, converted to pixels (150 px at
     * density 3). It attaches the listener, swaps the banner into the emptied container, then
     * starts loading.
     */
    public void loadAppLovinBanner(boolean reconnect) {
        this.appLovinBannerAdView = new MaxAdView(getString(R.string.applovin_banner), this.context);
        this.appLovinBannerAdView.setListener(new FilterBannerAdListener(this, reconnect));
        int height_dp = 50;
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height_dp, this.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams heightParam = new LinearLayout.LayoutParams(width, height);
        appLovinBannerAdView.setLayoutParams(heightParam);
        if (adViewContainer != null) {
            adViewContainer.removeAllViews();
            adViewContainer.addView(appLovinBannerAdView);
        }
        appLovinBannerAdView.loadAd();
    }

    /**
     * Code 1 reapplies the ENABLEADS preference: the controller switches ads, and the list
     * adapter's native ads follow and are redrawn at once. Code 2 reloads settings, shows or hides
     * web links according to SHOWWEBLINKS, and invalidates the list. Other codes get only the
     * superclass handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == this.adsRequestCode) {
            boolean admobenabled = Prefs.getBoolean("ENABLEADS", true);
            if (!admobenabled) {
                AppConfig.controller.disableAds();
                if (this.custom_list_view.getAdapter() != null) {
                    ((QuakeAdapter) this.custom_list_view.getAdapter()).nativeAdsEnabled = false;
                    ((QuakeAdapter) this.custom_list_view.getAdapter()).notifyDataSetChanged();
                    return;
                }
            } else {
                AppConfig.controller.enableAds();
                if (this.custom_list_view.getAdapter() != null) {
                    ((QuakeAdapter) this.custom_list_view.getAdapter()).nativeAdsEnabled = true;
                    ((QuakeAdapter) this.custom_list_view.getAdapter()).notifyDataSetChanged();
                    return;
                }
            }
        } else if (requestCode == linksRequestCode) {
            AppConfig.controller.reloadSettings();
            boolean showlinks = Prefs.getBoolean("SHOWWEBLINKS", true);
            if (showlinks) AppConfig.controller.showWebLinks();
            else AppConfig.controller.hideWebLinks();
            if (this.custom_list_view.getAdapter() != null) {
                ((QuakeAdapter) this.custom_list_view.getAdapter()).notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public void clearLinks() {
        if (this.linksadd != null) this.linksadd.removeAllViews();
    }

    /**
     * Has an effect only after clearLinks or on an empty row, because addLinkViews returns early
     * when the container is already filled.
     */
    @Override
    public void refreshLinks() {
        this.addLinkViews();
    }

    /**
     * Wraps a status string under the "data" key for handlerProgress; fetch threads call it
     * because it only sends a message and touches no views.
     */
    public void postProgress(String mesaj) {
        Message handlermsg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", mesaj);
        handlermsg.setData(bundle);
        this.handlerProgress.sendMessage(handlermsg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Loads the full list for the current filter, blocking on the network, so callers run it on a
     * new thread. It shows the spinner and requests up to TOPLAMVERI rows (200 if unset) at the
     * stripped degree. It posts the body to dataHandler as what 0, which replaces the rows. A
     * missing body or any exception posts "2" then "0": the error toast, then the spinner hidden.
     */
    public static void fetchData(final WorldEarthquakeFragment3 fragment) {

        fragment.postProgress("1");

        Retrofit.Builder builder = new Retrofit.Builder();
        EarthquakeService service = (EarthquakeService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, EarthquakeService.class);

        if (fragment.primary_filtre.length() == 0) fragment.primary_filtre = "0+";

        String minfltr = fragment.primary_filtre.replace("+", "");
        long mxsize = Prefs.preferences.getLong("TOPLAMVERI", 200);

        Response<ResponseBody> response = null;
        String body = null;

        try {
            Call<ResponseBody> call = service.getEarthquakes(String.valueOf(mxsize), minfltr);
            response = call.execute();
            if ((response.body() == null)) {
                fragment.postProgress("2");
                fragment.postProgress("0");
                return;
            }
            // The whole body is read as text and sent as is; parsing is left to dataHandler.
            body = response.body().string();
        } catch (Exception e) {
            fragment.postProgress("2");
            fragment.postProgress("0");
            return;
        }

        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", body);
        msg.setData(bundle);
        msg.what = 0;
        fragment.dataHandler.sendMessage(msg);
    }

    /**
     * Sets the last-update label to a localized prefix plus the current time as day/month/year
     * hours:minutes:seconds. It is skipped when the view, context or activity is missing. With
     * ALWAYS_SHOW_LAST_UPDATE off, the label slides up from its own height over 2 s.
     * hideAfterSlideIn then chains a 3 s slide down, after which the label is GONE. With the
     * setting on, the label just stays visible.
     */
    public static void showLastUpdate(WorldEarthquakeFragment3 fragment) {
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Calendar now = Calendar.getInstance();
        Date currentDate = now.getTime();
        View view = fragment.songuncelleme;

        if (view != null) {
            // Clears any running slide so that a new update restarts the animation from the
            // beginning.
            view.clearAnimation();

            if ((fragment.context != null) && (fragment.getActivity() != null)) {
                boolean isalways = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);

                if (isalways) {
                    fragment.songuncelleme.setVisibility(View.VISIBLE);
                    fragment.songuncelleme.setText(fragment.getActivity().getString(R.string.son_guncelleme) + " : " + formatter.format(currentDate));
                } else {
                    fragment.songuncelleme.setText(fragment.getActivity().getString(R.string.son_guncelleme) + " : " + formatter.format(currentDate));
                    fragment.songuncelleme.setVisibility(View.VISIBLE);

                    Animation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
                    animation.setDuration(2000);
                    animation.setFillAfter(true);
                    fragment.hideAfterSlideIn(animation, fragment.songuncelleme);
                    view.startAnimation(animation);
                }
            }
        }
    }

    /**
     * The same show-or-slide behaviour as showLastUpdate, but the text is left unchanged, so it
     * replays the last timestamp.
     */
    @Override
    public void animateLastUpdate() {
        if (this.songuncelleme == null) return;
        this.songuncelleme.clearAnimation();

        boolean isalways = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);

        if (isalways) {
            this.songuncelleme.setVisibility(View.VISIBLE);
        } else {
            this.songuncelleme.setVisibility(View.VISIBLE);

            Animation animation = new TranslateAnimation(0, 0, this.songuncelleme.getHeight(), 0);
            animation.setDuration(2000);
            animation.setFillAfter(true);
            hideAfterSlideIn(animation, this.songuncelleme);
            this.songuncelleme.startAnimation(animation);
        }
    }

    /**
     * Destroys all three banner types, empties the container, and turns off native ads in the
     * list, redrawing it. Nulling the fields lets loadAds later add a fresh banner to the empty
     * container.
     */
    @Override
    public void destroyAds() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        if (this.smaatoAdView != null) {
            this.smaatoAdView.destroy();
            this.smaatoAdView = null;
        }
        if (this.appLovinBannerAdView != null) {
            this.appLovinBannerAdView.destroy();
            this.appLovinBannerAdView = null;
        }
        if (this.adViewContainer != null) {
            this.adViewContainer.removeAllViews();
        }
        if (this.custom_list_view != null && this.custom_list_view.getAdapter() != null) {
            ((QuakeAdapter) this.custom_list_view.getAdapter()).nativeAdsEnabled = false;
            ((QuakeAdapter) this.custom_list_view.getAdapter()).notifyDataSetChanged();
        }

    }

    /**
     * Redraws the rows without reloading any data.
     */
    @Override
    public void refreshList() {
        if (this.custom_list_view != null && this.custom_list_view.getAdapter() != null) {
            ((BaseAdapter) this.custom_list_view.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Full-list endpoint: max is the row limit and degree is the filter text with "+" removed.
     */
    public interface EarthquakeService {
        @GET("/deprem/getdepremjsonjapan.php")
        Call<ResponseBody> getEarthquakes(@Query("max") String max, @Query("degree") String degree);
    }

    /**
     * Paging endpoint with the same parameters plus currentmax, which carries the id the adapter
     * passed to loadMore.
     */
    public interface EarthquakeMaxService {
        @GET("/deprem/getdepremjsonjapan_max.php")
        Call<ResponseBody> getEarthquakesMax(@Query("max") String max, @Query("degree") String degree, @Query("currentmax") String maxid);
    }

    /**
     * Slides the view down by its own height over 3 s, keeps the end position, then sets it GONE
     * through HideAfterAnimationListener. The height is read at call time, so a view not yet laid
     * out has height 0 and hides without moving.
     */
    public void hideAfterDelay(final View v) {
        Animation animation = new TranslateAnimation(0, 0, 0, v.getHeight());
        animation.setDuration(3000);
        animation.setFillAfter(true);

        animation.setAnimationListener(new HideAfterAnimationListener(v));
        v.startAnimation(animation);
    }

    /**
     * When slideIn ends, hideAfterDelay starts the slide-out; this replaces any listener already
     * set on slideIn.
     */
    private void hideAfterSlideIn(Animation slideIn, final View v) {
        slideIn.setAnimationListener(new OnAnimationEnd(() -> hideAfterDelay(v)));
    }

}
