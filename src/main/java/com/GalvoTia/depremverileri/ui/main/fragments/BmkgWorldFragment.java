/*
 * Shows a list of earthquake reports fetched from the app's server and filtered by a magnitude
 * chip, with a banner from one of three ad networks and optional page links. A pull, the refresh
 * button, a chip change or the app's first view runs fetchEarthquakes on a new thread. It makes a
 * blocking Retrofit call and posts the raw JSON to resultHandler, which parses it with Gson into
 * the static adapter's items. Spinner, refresh indicator and error toasts are driven by string
 * codes sent through statusHandler. A loadMore call on FetchCallback, which the adapter holds as
 * its listener, runs MaxFetchTask, and that result is appended instead of replacing the list.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.MessageBundles;
import androidx.lifecycle.DisplayUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.support.v4.media.session.TextFormatter;

import app.quake.list.EarthquakeListAdapter2;

import paging.AdPager;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.AftershockReport;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldBMKGNotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import common.BaseFragment;
import util.ViewUtils;

import config.AppConfig;
import config.Prefs;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class BmkgWorldFragment extends BaseFragment {
    public ChipGroup chipGroup_derece;
    public Context context;
    /**
     * Holds the text of the checked chip, such as "0+". onCreateView restores it from the
     * filtre_derece_bmkg preference, and both fetch paths send it as the degree parameter with the
     * plus sign stripped.
     */
    public String filter_derece_bmkg = "";
    public HorizontalScrollView filtre;
    public LinearLayout linksadd;

    /**
     * Becomes the items list of the static adapter only when that adapter is built on first load.
     * The result handlers then fill this same list in place.
     */
    public ArrayList<AftershockReport> reports;

    public ListView listView;
    public TextView sonGuncelleme;
    public SwipeRefreshLayout pullToRefresh;
    public ProgressBar spinKit;
    public Button ayarlar;
    public Button refresh;
    public LinearLayout adContainer;
    /**
     * True while onCreateView restores the saved chip, so the restore shows no selection toast. It
     * is set to false once the chips are set, and after that each user change is announced.
     */
    public Boolean toastSuppress = true;

    public BannerView amsBannerAdView;
    public MaxAdView maxAdView;
    public AdView mAdMobBannerView;

    /**
     * Request codes for startActivityForResult. onActivityResult acts on ILETISIM_CODE and
     * BROWSER_BUTTONS; a result with any other code only reaches the superclass.
     */
    public final int ILETISIM_CODE = 1;
    public final int BROWSER_BUTTONS = 2;
    public final int NOTIFICATION_CODE = 18;

    /**
     * Given to the list adapter as its fetchCallback. loadMore starts a paged fetch that
     * appends to the list.
     */
    public final BmkgWorldFragment.FetchCallback callback = new BmkgWorldFragment.FetchCallback(this);

    /**
     * Shows the last-update text again. Unless ALWAYS_SHOW_LAST_UPDATE is set, it slides up from
     * its own height over 2000 ms and then slideOutView moves it down over 3000 ms, so it is
     * visible for about five seconds before it is hidden.
     */
    @Override
    public final void animateLastUpdate() {
        if (sonGuncelleme != null) {
            // Stops a slide that is still running before a new one starts, so two animations never
            // overlap on the view.
            sonGuncelleme.clearAnimation();
            if ((Boolean) Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                sonGuncelleme.setVisibility(View.VISIBLE);
            } else {
                sonGuncelleme.setVisibility(View.VISIBLE);
                TranslateAnimation animate = new TranslateAnimation(0, 0, sonGuncelleme.getHeight(), 0);
                animate.setDuration(2000);
                animate.setFillAfter(true);
                animate.setAnimationListener(new OnAnimationEnd(() -> slideOutView(sonGuncelleme)));
                sonGuncelleme.startAnimation(animate);
            }
        }
    }

    @Override
    public final void loadAds() {
        // Any of these checks stops the method before a banner is created. ENABLEADS defaults to
        // true, so ads load unless that flag was turned off.
        if(ViewUtils.isAdFree()) return;
        if(Prefs.getBoolean("FORCEADSREMOVAL", false)) return;
        if(!(Boolean)Prefs.getBoolean("ENABLEADS",true)) return;
        if((Boolean)Prefs.getBoolean("ADMOB",true)) {
            // A container that already has children holds a banner, so repeated calls never stack
            // a second one. destroyAds empties it to allow a reload.
            if (adContainer == null || adContainer.getChildCount() > 0) return;
            // ADMOB_TYPE chooses the ad network. A value that matches none of the cases adds no
            // banner and leaves the container empty.
            switch (Prefs.preferences.getString("ADMOB_TYPE", "admob")) {
                case "smaato": {
                    // The Smaato banner is built, loaded and added directly here. The other two
                    // networks have their own loader methods below.
                    amsBannerAdView = new BannerView(context);
                    amsBannerAdView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                    amsBannerAdView.setEventListener(new SilentBannerListenerG());
                    adContainer.addView(amsBannerAdView);
                    break;
                }
                case "admob":
                    // The true argument is passed through as ctrlFail to the load listener of the
                    // banner.
                    loadAdMobBanner(true);
                    break;
                case "applovin":
                    loadAppLovinBanner(true);
                    break;
            }
        }
        else{
            // With ADMOB off, existing banners are hidden, destroyed and removed.
            if(mAdMobBannerView!=null) {
                mAdMobBannerView.setVisibility(View.GONE);
                mAdMobBannerView.destroy();
                mAdMobBannerView = null;
            }
            if(amsBannerAdView!=null) {
                amsBannerAdView.setVisibility(View.GONE);
                amsBannerAdView.destroy();
                amsBannerAdView = null;
            }
            if(maxAdView!=null){
                maxAdView.setVisibility(View.GONE);
                maxAdView.destroy();
                maxAdView = null;
            }
            if(adContainer!=null) adContainer.removeAllViews();
        }
    }

    /**
     * Moves the view down by its own height over 3000 ms. fillAfter keeps it at that offset until
     * HideOnEndListener sets it GONE, so it no longer takes layout space.
     */
    public final void slideOutView(View paramView) {
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0, 0, 0, paramView.getHeight());
        localTranslateAnimation.setDuration(3000);
        localTranslateAnimation.setFillAfter(true);
        localTranslateAnimation.setAnimationListener(new BmkgWorldFragment.HideOnEndListener(paramView));
        paramView.startAnimation(localTranslateAnimation);
    }

    @Override
    public final void refreshList() {
        // Redraws the rows from the adapter's current items without fetching again. It does
        // nothing until both the list view and its adapter exist.
        if(listView!=null && listView.getAdapter()!=null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads ENABLEADS after the returning screen and sets the list adapter's adsEnabled to
        // match. notifyDataSetChanged then makes native ad rows appear or vanish at once.
        if (requestCode == this.ILETISIM_CODE) {
            if(!(Boolean)Prefs.getBoolean("ENABLEADS",true)) {
                AppConfig.controller.disableAds();
                if(listView.getAdapter()!=null) {
                    EarthquakeListAdapter2 listAdapter = (EarthquakeListAdapter2) listView.getAdapter();
                    listAdapter.adsEnabled = Boolean.FALSE;
                    listAdapter.notifyDataSetChanged();
                }
            }
            else {
                AppConfig.controller.enableAds();
                if(listView.getAdapter()!=null) {
                    EarthquakeListAdapter2 listAdapter = (EarthquakeListAdapter2) listView.getAdapter();
                    listAdapter.adsEnabled = Boolean.TRUE;
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
        else if (requestCode == BROWSER_BUTTONS) {
            // Reloads the settings and shows or hides the web links. The list is then invalidated
            // instead of just changed, so every row is rebuilt with the new settings.
            AppConfig.controller.reloadSettings();
            if((Boolean)Prefs.getBoolean("SHOWWEBLINKS",true)) AppConfig.controller.showWebLinks();
            else AppConfig.controller.hideWebLinks();
            if(listView.getAdapter()!=null) {
                ((EarthquakeListAdapter2)listView.getAdapter()).notifyDataSetInvalidated();
            }
        }

    }

    @Override
    public final void onAttach(Context paramContext) {
        super.onAttach(paramContext);
        // Stored for the toasts, ad views and intents created later, including those made in
        // handler callbacks.
        this.context = paramContext;
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Refreshes the stored context from getContext, which is the same host that onAttach
        // received.
        this.context = getContext();
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Stays true while the view is built. Chip changes made while it is set start no fetch.
        isLoading = true;
        View localView = paramLayoutInflater.inflate(R.layout.fragment_main_world, paramViewGroup, false);
        // Prefs must be initialised before any preference read below, including the saved chip
        // filter.
        Prefs.init(getContext());
        this.linksadd = (LinearLayout) localView.findViewById(R.id.linksadd);
        // When no filter was saved, "0+" is used. The chip loop further down checks the chip whose
        // text matches this value.
        this.filter_derece_bmkg = Prefs.preferences.getString("filtre_derece_bmkg", "0+");
        try {
            String versionName = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0).versionName;
            getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException e) {
        }

        this.spinKit = (ProgressBar) localView.findViewById(R.id.spin_kit);
        // Stays hidden until statusHandler receives "1" from a fetch.
        this.spinKit.setVisibility(View.INVISIBLE);
        TextView countDownView = ((TextView) localView.findViewById(R.id.txtAdFreeCountdown));
        adFreeTimerCard = localView.findViewById(R.id.cardAdFreeTimer);

        this.pullToRefresh = (SwipeRefreshLayout) localView.findViewById(R.id.pullToRefresh);
        // The fetch blocks while it waits for the network, so each pull starts it on a new thread.
        // The refresh indicator stops when statusHandler gets "0" or the what-0 result arrives.
        this.pullToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    public void onRefresh() {
                        new Thread(new Runnable() {
                            public void run() {
                                BmkgWorldFragment.fetchEarthquakes(BmkgWorldFragment.this);
                            }
                        }).start();
                    }
                });
        this.ayarlar = (Button) localView.findViewById(R.id.ayarlar);
        this.ayarlar.setTransformationMethod(null);
        this.ayarlar.setSelected(true);
        this.ayarlar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                ViewUtils.playClickEffect(paramView);
                // Toggles the filter bar. A visible bar is hidden, and any other state makes it
                // visible.
                if (BmkgWorldFragment.this.filtre.getVisibility() == View.VISIBLE) {
                    BmkgWorldFragment.this.filtre.setVisibility(View.GONE);
                    return;
                }
                BmkgWorldFragment.this.filtre.setVisibility(View.VISIBLE);
            }
        });
        this.filtre = (HorizontalScrollView) localView.findViewById(R.id.filtre);
        Button btn_notification = (Button) localView.findViewById(R.id.notification_button);
        btn_notification.setTransformationMethod(null);
        btn_notification.setSelected(true);
        btn_notification.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewUtils.playClickEffect(v);
                Intent notificationIntent =
                        new Intent(BmkgWorldFragment.this.context, WorldBMKGNotificationActivity.class);
                // Opens the notification screen with NOTIFICATION_CODE. onActivityResult does
                // nothing for this code beyond calling the superclass.
                BmkgWorldFragment.this.startActivityForResult(notificationIntent, NOTIFICATION_CODE);
            }
        });
        this.listView = ((ListView) localView.findViewById(R.id.custom_list_view));
        this.sonGuncelleme = ((TextView) localView.findViewById(R.id.sonGuncelleme));
        this.refresh = ((Button) localView.findViewById(R.id.refresh));
        this.refresh.setTransformationMethod(null);
        this.refresh.setSelected(true);
        // Same fetch as a pull-to-refresh, run on a new thread for the same reason.
        this.refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                ViewUtils.playClickEffect(paramView);
                new Thread(new Runnable() {
                    public void run() {
                        BmkgWorldFragment.fetchEarthquakes(BmkgWorldFragment.this);
                    }
                }).start();
            }
        });
        this.reports = new ArrayList<>();
        // The static adapter is built only while AppConfig.firstLoad is true. That flag is cleared
        // at the end of this method, so later views reattach the existing adapter and its existing
        // items.
        if(AppConfig.firstLoad) {
            EarthquakeListAdapter2 listAdapter = new EarthquakeListAdapter2(0);
            listAdapter.nativeAds = new HashMap<>();
            listAdapter.adsEnabled = Boolean.TRUE;
            listAdapter.adPositions = new HashMap<>();
            listAdapter.items = this.reports;
            // Positions of native ads in the list, comma separated
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                if (position.length() > 0) {
                    listAdapter.adPositions.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
            adapter = listAdapter;
        }
        // The listener is set again on every new view. Paging calls then reach this instance's
        // callback even when the adapter was built by an earlier view.
        if (adapter != null) adapter.listener = this.callback;
        this.listView.setAdapter(adapter);
        // Tapping a row does nothing.
        listView.setOnItemClickListener(new NoOpItemClickListener());
        this.adContainer = (LinearLayout) localView.findViewById(R.id.adView);
        this.toastSuppress = true;
        this.chipGroup_derece = ((ChipGroup) localView.findViewById(R.id.chipgroup_derece));
        this.chipGroup_derece.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(ChipGroup paramChipGroup, int checkedId) {
                // Keeps the isLoading value from the moment the change came in. The threads below
                // test this copy, so a change made while the view is built, or during the fallback
                // re-check, starts no fetch.
                final boolean loading = isLoading;
                filter_derece_bmkg = "";
                // Scans every child for a checked chip. Each checked chip saves its text to
                // preferences and starts its own fetch thread.
                for (int i = 0; i < paramChipGroup.getChildCount(); i++) {
                    View v = paramChipGroup.getChildAt(i);
                    if (((v instanceof Chip)) && (((Chip) v).isChecked())) {
                        filter_derece_bmkg = ((Chip) v).getText().toString();
                        Prefs.putString("filtre_derece_bmkg", filter_derece_bmkg);
                        new Thread(new Runnable() {
                            public void run() {
                                if (!loading) {
                                    fetchEarthquakes(BmkgWorldFragment.this);
                                }
                            }
                        }).start();
                    }
                }
                if (filter_derece_bmkg.length() > 0) {
                    if (!toastSuppress) {
                        if (context != null) {
                            Toasty.info(BmkgWorldFragment.this.context, filter_derece_bmkg + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!toastSuppress) {
                        if (context != null) {
                            Toasty.info(BmkgWorldFragment.this.context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // When the change left no chip checked, the first chip is checked again so a
                // filter is always set. isLoading is true during setChecked, so the nested
                // listener call keeps true and fetches nothing. The outer call then restores the
                // flag and starts a single fetch.
                if (filter_derece_bmkg.length() == 0) {
                    Chip c = ((Chip) paramChipGroup.getChildAt(0));
                    isLoading = true;
                    c.setChecked(true);
                    isLoading = loading;
                    filter_derece_bmkg = c.getText().toString();
                    Prefs.putString("filtre_derece_bmkg", filter_derece_bmkg);
                    new Thread(new Runnable() {
                        public void run() {
                            if (!loading) {
                                fetchEarthquakes(BmkgWorldFragment.this);
                            }
                        }
                    }).start();
                }
            }
        });
        // This loop runs while isLoading and toastSuppress are both true. Checking the saved chip
        // therefore starts no fetch and shows no toast. A saved text that matches no chip leaves
        // every chip unchecked.
        for (int i = 0; i < this.chipGroup_derece.getChildCount(); i++) {
            View v = this.chipGroup_derece.getChildAt(i);
            if (v instanceof Chip) {
                Chip c = (Chip) v;
                if (c.getText().toString().compareTo(this.filter_derece_bmkg) == 0) {
                    c.setChecked(true);
                }
                c.setChipStartPadding(0.0f);
                c.setChipEndPadding(0.0f);
            }
        }
        this.toastSuppress = false;
        // Only the first view fetches on its own. Later views show the static adapter's existing
        // rows until the user refreshes or changes the chip.
        if (AppConfig.firstLoad) {
            new Thread(new Runnable() {

                public void run() {
                    BmkgWorldFragment.fetchEarthquakes(BmkgWorldFragment.this);
                }
            }).start();
        }
        // From this point on, chip changes start fetches.
        isLoading = false;
        loadAds();
        // SHOWWEBLINKS defaults to true. When it is off, any link views already in the container
        // are removed.
        if ((boolean) Prefs.getBoolean("SHOWWEBLINKS", true)) {
            showPageLinks();
        } else {
            linksadd.removeAllViews();
        }
        // The flag is cleared only after showPageLinks runs, because that method reloads
        // AppConfig.pageLinks only while the flag is still true.
        AppConfig.firstLoad = false;
        return localView;
    }

    /**
     * Shared by every instance of this fragment and kept when the view is rebuilt. Both result
     * paths write into its items.
     */
    public static EarthquakeListAdapter2 adapter;

    public Boolean isLoading = false;

    /**
     * Shows the spinner, then asks for up to TOPLAMVERI rows (200 by default) at the chosen degree
     * and sends the raw body to resultHandler as what 0. A null body or any exception sends "2"
     * and then "0", which gives an error toast and then turns the spinner and refresh indicator
     * off. execute blocks, so every caller here starts this on a new thread.
     */
    public static void fetchEarthquakes(BmkgWorldFragment fragment) {
        fragment.sendStatus("1");
        Retrofit.Builder builder = new Retrofit.Builder();
        BmkgService service = (BmkgService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, BmkgWorldFragment.BmkgService.class);
        // An empty filter falls back to "0+" and is written back to the fragment, so later fetches
        // use the same value.
        if (fragment.filter_derece_bmkg.length() == 0) {
            fragment.filter_derece_bmkg = "0+";
        }
        // The plus sign is stripped, so "4+" is sent as degree "4".
        String str = fragment.filter_derece_bmkg.replace("+", "");
        long l = Prefs.preferences.getLong("TOPLAMVERI", 200L);
        String strInput;
        try {
            Response<ResponseBody> localResponse = service.getQuakes(String.valueOf(l), str).execute();
            if (localResponse.body() == null) {
                fragment.sendStatus("2");
                fragment.sendStatus("0");
                return;
            }
            strInput = localResponse.body().string();
        } catch (Exception localException) {
            fragment.sendStatus("2");
            fragment.sendStatus("0");
            return;
        }
        Message localMessage = new Message();
        // The body is stored under the "data" key that ResultHandler reads back.
        MessageBundles.setStringData("data", strInput, localMessage);
        localMessage.what = 0;
        fragment.resultHandler.sendMessage(localMessage);
    }

    {
        // Handles ad switching and mail result messages
        new Handler() {
            public void dispatchMessage(Message paramMessage) {
                super.dispatchMessage(paramMessage);
                if (paramMessage.what == 1) {
                    try {
                        Prefs.putBoolean("ENABLEADS", true);
                        AppConfig.controller.enableAds();
                        return;
                    } catch (Exception localException) {
                        return;
                    }
                }
                if (paramMessage.what == 2) {
                    Prefs.putBoolean("ENABLEADS", false);
                    AppConfig.controller.disableAds();
                    return;
                }
                if (paramMessage.what == 100101) {
                    Toasty.info(BmkgWorldFragment.this.context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                    return;
                }

                if (paramMessage.what == 100102) {
                    Toasty.error(BmkgWorldFragment.this.context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
    }

    public final BmkgWorldFragment.ResultHandler resultHandler = new BmkgWorldFragment.ResultHandler(this);

    // "1" shows the spinner, "0" hides it, "2" reports a failed download
    public final Handler statusHandler = new Handler() {
        public void dispatchMessage(Message paramMessage) {
            super.dispatchMessage(paramMessage);
            String str = paramMessage.getData().getString("data");
            // A message with no "data" string, or a code other than these three, changes nothing.
            if (str != null) {
                if (str.compareTo("1") == 0) {
                    BmkgWorldFragment.this.spinKit.setVisibility(View.VISIBLE);
                } else if (str.compareTo("0") == 0) {
                    BmkgWorldFragment.this.spinKit.setVisibility(View.INVISIBLE);
                    // Stopping the refresh indicator here ends a pull whether the fetch succeeded
                    // or failed.
                    BmkgWorldFragment.this.pullToRefresh.setRefreshing(false);
                } else if (str.compareTo("2") == 0) {
                    if (BmkgWorldFragment.this.context != null) {
                        Toasty.error(BmkgWorldFragment.this.context, BmkgWorldFragment.this.context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * Can be called from any thread, as the fetch threads do. The view change happens in
     * statusHandler's dispatch, not on the caller's thread.
     */
    public final void sendStatus(String paramString) {
        Message localMessage = new Message();
        MessageBundles.setStringData("data", paramString, localMessage);
        this.statusHandler.sendMessage(localMessage);
    }

    /**
     * Writes the current time into sonGuncelleme with the pattern dd/MM/yyyy HH:mm:ss in a Turkish
     * locale, then shows it the same way animateLastUpdate does. It does nothing when the fragment
     * has no context or activity.
     */
    public static void showLastUpdate(BmkgWorldFragment fragment) {
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Date localDate = Calendar.getInstance().getTime();
        if (fragment.sonGuncelleme != null) {
            fragment.sonGuncelleme.clearAnimation();
            if (fragment.context != null && fragment.getActivity() != null) {
                if ((Boolean) Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                    fragment.sonGuncelleme.setVisibility(View.VISIBLE);
                    TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme), " : ", localSimpleDateFormat.format(localDate), fragment.sonGuncelleme);
                } else {
                    TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme), " : ", localSimpleDateFormat.format(localDate), fragment.sonGuncelleme);
                    fragment.sonGuncelleme.setVisibility(View.VISIBLE);
                    TranslateAnimation animate = new TranslateAnimation(0, 0, fragment.sonGuncelleme.getHeight(), 0);
                    animate.setDuration(2000);
                    animate.setFillAfter(true);
                    animate.setAnimationListener(new OnAnimationEnd(() -> fragment.slideOutView(fragment.sonGuncelleme)));
                    fragment.sonGuncelleme.startAnimation(animate);
                }
            }
        }
    }

    /**
     * Builds one tappable text view for each entry of AppConfig.pageLinks and adds it to linksadd.
     * A non-empty container makes the method return early, so repeated calls add nothing until
     * clearLinks empties it.
     */
    public final void showPageLinks() {
        if (this.linksadd == null || this.linksadd.getChildCount() > 0)
            return;

        // Links need usageThreshold > 0 and a USAGE_COUNT above it. With usageThreshold 5, they
        // first appear at count 6.
        if (Prefs.preferences.getLong("USAGE_COUNT", 0) <= AppConfig.server.usageThreshold || AppConfig.server.usageThreshold <= 0)
            return;

        // The links are loaded from ViewUtils only during the first view. After that, the array
        // already held in AppConfig is reused.
        if (AppConfig.firstLoad)
            AppConfig.pageLinks = ViewUtils.loadPageLinks();
        if ((AppConfig.pageLinks == null) || (AppConfig.pageLinks.length <= 0))
            return;

        this.linksadd.removeAllViews();
        for (int i = 0; i < AppConfig.pageLinks.length; i++) {
            final TextView localView = new TextView(this.context);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams.setMargins(10, 10, 10, 10);
            localView.setText(AppConfig.pageLinks[i].title);
            localView.setTextSize(2, 20.0f);
            localView.setPaintFlags(8 | localView.getPaintFlags());
            // The tag stores the index as text. The click handler parses it back to look up the
            // title, url and jsArray of the same entry.
            localView.setTag(i + "");
            localView.setGravity(1);
            localView.setLayoutParams(localLayoutParams);
            localView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramView) {
                    String str = paramView.getTag().toString();
                    Toasty.info(BmkgWorldFragment.this.context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(str)].title, Toast.LENGTH_LONG).show();
                    String a = AppConfig.pageLinks[Integer.parseInt(str)].title;
                    String b = AppConfig.pageLinks[Integer.parseInt(str)].url;
                    String[] c = AppConfig.pageLinks[Integer.parseInt(str)].jsArray;
                    // The title, url and jsArray are passed to BrowserActivity as intent extras.
                    Intent localIntent = new Intent(context, BrowserActivity.class);
                    localIntent.putExtra("pagetitle", a);
                    localIntent.putExtra("pageurl", b);
                    localIntent.putExtra("jsArray", c);
                    startActivity(localIntent);
                }
            });
            // Colours are applied only when both are set. The stored values are hex digits with no
            // '#', which is added here, so "FF0000" becomes "#FF0000".
            if ((AppConfig.pageLinks[i].color != null) && (AppConfig.pageLinks[i].secondaryColor != null)) {
                Drawable localMaterialShapeDrawable = new MaterialShapeDrawable(new ShapeAppearanceModel().toBuilder().setAllCorners(0, this.context.getResources().getDimension(R.dimen.corner_radius)).build());
                ((MaterialShapeDrawable) localMaterialShapeDrawable).setColorFilter(Color.parseColor("#" + AppConfig.pageLinks[i].color), PorterDuff.Mode.SRC_ATOP);
                localView.setTextColor(Color.parseColor("#" + AppConfig.pageLinks[i].secondaryColor));
                localView.setBackground(localMaterialShapeDrawable);
            }
            this.linksadd.addView(localView);
        }
    }

    @Override
    public final void destroyAds() {
        if(mAdMobBannerView!=null){
            mAdMobBannerView.destroy();
            mAdMobBannerView = null;
        }
        if(amsBannerAdView!=null){
            amsBannerAdView.destroy();
            amsBannerAdView = null;
        }
        if(maxAdView!=null){
            maxAdView.destroy();
            maxAdView = null;
        }
        if(adContainer!=null) adContainer.removeAllViews();
        if(listView!=null) {
            if(listView.getAdapter()!=null) {
                EarthquakeListAdapter2 listAdapter = (EarthquakeListAdapter2) listView.getAdapter();
                listAdapter.adsEnabled = Boolean.FALSE;
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void clearLinks() {
        if(linksadd!=null) linksadd.removeAllViews();
    }

    @Override
    public final void refreshLinks() {
        // Rebuilds only when linksadd is empty, so it has an effect only after clearLinks or while
        // no links have been added yet.
        showPageLinks();
    }

    /**
     * The pager the adapter is given. It keeps the fragment it was created for, and each loadMore
     * call starts a fetch for that fragment.
     */
    public final class FetchCallback implements AdPager {
        private final BmkgWorldFragment fragment;

        FetchCallback(BmkgWorldFragment f) {
            this.fragment = f;
        }

        @Override
        public void loadMore(long currentCount) {
            // The page fetch blocks, so it runs on a new thread. currentCount is sent as the
            // currentmax query value.
            new Thread(new BmkgWorldFragment.FetchCallback.MaxFetchTask(this,  currentCount)).start();
        }

        // Loads the next page of quakes after the given count
        public final class MaxFetchTask implements Runnable {
            private final BmkgWorldFragment.FetchCallback callback;
            private final long count;

            MaxFetchTask(BmkgWorldFragment.FetchCallback cb, long count) {
                this.callback = cb;
                this.count = count;
            }

            @Override
            public void run() {
                BmkgWorldFragment f = this.callback.fragment;
                long max = this.count;

                f.sendStatus("1");
                Retrofit.Builder builder = new Retrofit.Builder();
                BmkgMaxService service = (BmkgMaxService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, BmkgWorldFragment.BmkgMaxService.class);
                if (f.filter_derece_bmkg.length() == 0) {
                    f.filter_derece_bmkg = "0+";
                }
                String str = f.filter_derece_bmkg.replace("+", "");
                long l = Prefs.preferences.getLong("TOPLAMVERI", 200L);
                String bodyStr;
                try {
                    // max and degree are built as in fetchEarthquakes. Only currentmax is added,
                    // which selects the next page.
                    Response<ResponseBody> localResponse = service.getQuakesMax(String.valueOf(l), str, String.valueOf(max)).execute();
                    if (localResponse.body() == null) {
                        f.sendStatus("2");
                        f.sendStatus("0");
                        return;
                    }
                    bodyStr = localResponse.body().string();
                } catch (Exception localException) {
                    f.sendStatus("2");
                    f.sendStatus("0");
                    return;
                }
                Message localMessage = new Message();
                MessageBundles.setStringData("data", bodyStr, localMessage);
                // what 1 tells ResultHandler to append these rows instead of replacing the list.
                localMessage.what = 1;
                f.resultHandler.sendMessage(localMessage);
            }
        }
    }

    /**
     * Sets the view to GONE when its slide ends. The start and repeat events are ignored.
     */
    public static final class HideOnEndListener implements Animation.AnimationListener {
        private final View view;

        HideOnEndListener(View v) {
            this.view = v;
        }

        @Override
        public void onAnimationEnd(Animation a0) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation a) { }

        @Override
        public void onAnimationStart(Animation a) { }
    }

    /**
     * Builds an AdMob banner in an anchored adaptive size when an activity is available. Without
     * one, it keeps the fixed AdSize.BANNER.
     */
    public final void loadAdMobBanner(boolean ctrlFail) {
        mAdMobBannerView = new AdView(context);
        mAdMobBannerView.setAdUnitId(getString(R.string.banner_ad_unit_id_bmkg));
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest request = builder.build();
        AdSize adSize = AdSize.BANNER;
        if(getActivity()!=null) {
            DisplayMetrics displayMetrics = DisplayUtils.getMetrics(getActivity().getWindowManager().getDefaultDisplay());
            // The screen width is converted from pixels to dp. For example, 1080 px at density
            // 2.625 gives 411 dp after truncation.
            int adWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        }
        mAdMobBannerView.setAdSize(adSize);
        // Any earlier banner is removed first, so the container holds only this one.
        if(adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(mAdMobBannerView);
        }

        mAdMobBannerView.loadAd(request);

        mAdMobBannerView.setAdListener(new AdMobLoadListenerF(this, ctrlFail));
    }

    public final void loadAppLovinBanner(boolean ctrlFail) {
        // Builds an AppLovin MAX banner that fills the width at a fixed height and attaches a
        // listener carrying ctrlFail.
        maxAdView = new MaxAdView(getString(R.string.applovin_banner), context);
        maxAdView.setListener(new MapBannerAdListener(this, ctrlFail));

        // Stretch to the width of the screen
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // Banner height of 50dp
        int heightDp = 50;
        // Converts 50 dp to pixels for this screen. For example, density 3.0 gives 150 px.
        int heightPx = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics() );

        maxAdView.setLayoutParams(new LinearLayout.LayoutParams(width, heightPx));

        if(adContainer!=null) {
            adContainer.removeAllViews();
            adContainer.addView(maxAdView);
        }
        maxAdView.loadAd();
    }

    public static final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent,
                                View view,
                                int position,
                                long id) {
        }
    }

    // what 0 replaces the list, what 1 appends a further page
    public final class ResultHandler extends android.os.Handler {
        private final BmkgWorldFragment fragment;

        ResultHandler(BmkgWorldFragment f) {
            this.fragment = f;
        }

        @Override
        public void dispatchMessage(Message paramMessage) {
            super.dispatchMessage(paramMessage);
            // The refresh indicator stops before parsing. Parsing happens before the list is
            // cleared, so a body that cannot be parsed leaves the old rows in place, records the
            // exception and shows the error toast. In every case the spinner is then hidden.
            if (paramMessage.what == 0) {
                this.fragment.pullToRefresh.setRefreshing(false);
                String str = paramMessage.getData().getString("data");
                Gson localJsonParser = new Gson();

                try {
                    AftershockReport[] arrayOfAftershockReport = localJsonParser.fromJson(str, TypeToken.get(AftershockReport[].class));
                    List<AftershockReport> list = Arrays.asList(arrayOfAftershockReport);
                    BmkgWorldFragment.showLastUpdate(this.fragment);
                    // The list is cleared and refilled in place because the adapter keeps this
                    // same list object as its items.
                    adapter.items.clear();
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception exception) {
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    this.fragment.sendStatus("2");
                }

                this.fragment.sendStatus("0");
            } else {
                // The new rows go after the existing ones, and a toast reports the count, so a
                // page of 50 rows gives a toast that starts with "50". A parse failure is only
                // recorded and shows no error toast, but the spinner is still hidden.
                if (paramMessage.what == 1) {
                    String str = paramMessage.getData().getString("data");
                    Gson localJsonParser = new Gson();
                    try {
                        AftershockReport[] arrayOfAftershockReport = localJsonParser.fromJson(str, TypeToken.get(AftershockReport[].class));
                        List<AftershockReport> list = Arrays.asList(arrayOfAftershockReport);
                        adapter.items.addAll(list);
                        BmkgWorldFragment.showLastUpdate(this.fragment);
                        adapter.notifyDataSetChanged();
                        Toasty.info(this.fragment.context, arrayOfAftershockReport.length + " " + this.fragment.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    this.fragment.sendStatus("0");
                }
            }
        }
    }

    /**
     * Called with TOPLAMVERI as max and the stripped chip text as degree. For example, 200 and
     * "4+" produce max=200 and degree=4.
     */
    public interface BmkgService {
        @GET("/deprem/getdepremjsonbmkg.php")
        Call<ResponseBody> getQuakes(@Query("max") String max, @Query("degree") String degree);
    }

    /**
     * currentmax is the epoch milliseconds of the last row in the list.
     */
    public interface BmkgMaxService {
        /**
         * Takes the same max and degree as BmkgService, plus currentmax to select the next page.
         */
        @GET("/deprem/getdepremjsonbmkg_max.php")
        Call<ResponseBody> getQuakesMax(@Query("max") String max, @Query("degree") String degree, @Query("currentmax") String currentMax);
    }
}
