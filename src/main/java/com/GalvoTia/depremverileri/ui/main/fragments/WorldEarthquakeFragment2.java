/*
 * Screen that lists earthquake reports fetched from the server. It offers magnitude filter chips,
 * pull-to-refresh, a refresh button, paging, banner ads from three providers and a row of web
 * links. Network requests run on new threads through fetchData or MaxDataLoader, which send the
 * JSON to dataHandler and progress states to progressHandler, so views change only inside those
 * handlers. The list adapter is static and is built only while AppConfig.firstLoad is true.
 * onCreateView clears that flag at its end, so later views reuse the adapter, its rows and the
 * cached page links, and they skip the initial fetch.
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
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.fragment.app.MessageBundles;
import androidx.lifecycle.DisplayUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.support.v4.media.session.TextFormatter;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeAlertReport;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGERMANNotificationActivity;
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

import app.quake.list.EarthquakeAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import common.BaseFragment;
import util.ViewUtils;
import config.AppConfig;
import config.Prefs;
import links.PageLink;

public class WorldEarthquakeFragment2 extends BaseFragment {

    /**
     * Backing list given to the adapter as its items, on the first load only.
     */
    public ArrayList<QuakeAlertReport> earthquakes;
    /**
     * A single adapter for every instance of this screen; DataResultHandler writes rows into it
     * directly.
     */
    public static EarthquakeAdapter sharedAdapter;
    /**
     * While true, chip changes made by code start no fetch. It is set during onCreateView and
     * around the automatic re-check of the first chip.
     */
    public Boolean loading=false;
    /**
     * Text of the checked chip, such as "4+". Requests send it without the "+", and an empty value
     * is replaced by "0+".
     */
    public String degreeFilter="";
    /**
     * True only while the view is being set up, so restoring the saved chip shows no selection
     * toast.
     */
    public Boolean initialFilter=true;
    public AdView admobBanner;
    public BannerView smaatoBanner;
    public MaxAdView applovinBanner;
    /**
     * Request codes compared in onActivityResult: 1 for the ads settings result and 2 for the
     * links settings result.
     */
    public final int adsRequestCode=1,linksRequestCode=2;
    public Context context;
    public Button refreshButton;
    public Button settingsButton;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout adContainer,linksContainer;
    public ListView listView;
    public TextView lastUpdateText;
    public ChipGroup degreeChipGroup;
    public HorizontalScrollView filterScroll;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Passed when opening the notification screen; onActivityResult does not act on this code.
     */
    public final int notificationRequestCode=19;
    public ProgressBar progressBar;

    /**
     * Handles control messages by code. 1 stores ENABLEADS true and enables ads, 2 stores false
     * and disables them, and 100101 and 100102 show success and failure toasts that include the
     * configured mail address.
     */
    private class HiddenAdHandler extends Handler{
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if(msg.what == 1){
                try {
                    Prefs.putBoolean("ENABLEADS", true);
                    AppConfig.controller.enableAds();

                }catch (Exception e){
                    // If enabling throws, the handler returns without a message, but ENABLEADS has
                    // already been saved as true.
                    return;
                }
            }else if(msg.what == 2){
                Prefs.putBoolean("ENABLEADS" , false);
                AppConfig.controller.disableAds();

            }else if(msg.what == 100101){
                Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]" , Toast.LENGTH_SHORT, true).show();
            }else if(msg.what == 100102){
                Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress  +"]" , Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /**
     * Set as the adapter's loadMoreListener in onCreateView.
     */
    public final MaxLoadCallback maxLoadCallback = new MaxLoadCallback(WorldEarthquakeFragment2.this);

    private final Handler hiddenAdHandler = new HiddenAdHandler();

    /**
     * Created with the fragment, so its messages run on the looper of the thread that constructs
     * the fragment; the worker threads send their results here.
     */
    public final DataResultHandler dataHandler = new DataResultHandler(WorldEarthquakeFragment2.this);

    /**
     * Runs a full fetch and must run off the main thread, because call.execute() blocks on the
     * network. It shows the spinner, sends the record count from TOPLAMVERI (default 200) and the
     * filter without its "+", and posts the body as a what 0 message, which replaces the list. A
     * thrown exception or a missing body produces state "2" (error toast) and then "0" (spinner
     * hidden).
     */
    public static void fetchData(WorldEarthquakeFragment2 fragment) {
        fragment.sendProgressState("1");

        final EarthquakeService service = (EarthquakeService) RetrofitFactory.createService(
                new StringBuilder().append(AppConfig.server.scheme).append("://"),
                AppConfig.server.host,
                ".com",
                new Retrofit.Builder(),
                EarthquakeService.class
        );

        // The default is written back to the field, so later requests also use "0+".
        if (fragment.degreeFilter.length() == 0) fragment.degreeFilter = "0+";

        String filter = fragment.degreeFilter.replace("+", "");
        long maxRecords = Prefs.preferences.getLong("TOPLAMVERI", 200);

        String jsonString;

        try {
            Call<ResponseBody> call = service.getEarthquakes(String.valueOf(maxRecords), filter);
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                fragment.sendProgressState("2");
                fragment.sendProgressState("0");
                return;
            }
            jsonString = response.body().string();
        } catch (Exception e) {
            fragment.sendProgressState("2");
            fragment.sendProgressState("0");
            return;
        }

        Message msg = new Message();
        // Stored under "data", the key DataResultHandler reads.
        MessageBundles.setStringData("data", jsonString, msg);
        msg.what = 0;
        fragment.dataHandler.sendMessage(msg);
    }


    /**
     * Maps the states sent by sendProgressState. "1" shows the spinner, "0" hides it and ends the
     * pull-to-refresh animation, and "2" shows a long error toast when a context is present. Null
     * or any other value does nothing. The handler takes the looper of the thread that creates the
     * fragment.
     */
    public final Handler progressHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            if(data != null){
                if(data.compareTo("1")==0){
                    progressBar.setVisibility(View.VISIBLE);
                }
                else if(data.compareTo("0")==0){
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
                else if(data.compareTo("2")==0){
                    if (context != null) {
                        Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };


    /**
     * Destroys each banner and clears its field, so a later loadAds builds new ones. It then turns
     * native ads off in the list adapter and redraws the list.
     */
    @Override
    public final void destroyAds() {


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

        if (listView != null && listView.getAdapter() != null) {
            EarthquakeAdapter adapter = (EarthquakeAdapter) listView.getAdapter();
            adapter.nativeAdsEnabled = false;
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public final void clearLinks(){
        if(linksContainer != null){
            linksContainer.removeAllViews();
        }
    }

    @Override
    public final void refreshList(){
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Slides the last-update label up into place over 2000 ms, then hands slideOutView to
     * OnAnimationEnd. With ALWAYS_SHOW_LAST_UPDATE set, the label simply stays visible. The label
     * text is not changed here.
     */
    @Override
    public final void animateLastUpdate(){
        if(lastUpdateText != null) {
            // Cancels a slide still running from an earlier call before a new one starts.
            lastUpdateText.clearAnimation();
            boolean showAlways = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);
            if (showAlways) {
                lastUpdateText.setVisibility(View.VISIBLE);
            } else {
                lastUpdateText.setVisibility(View.VISIBLE);
                // The label starts one view height below its place and ends there. Before layout,
                // getHeight() is 0, so the label appears without moving.
                android.view.animation.TranslateAnimation anim = new android.view.animation.TranslateAnimation(
                        0, 0, lastUpdateText.getHeight(), 0);
                anim.setDuration(2000);
                anim.setFillAfter(true);
                final TextView target = lastUpdateText;
                anim.setAnimationListener(new OnAnimationEnd(() -> slideOutView(target)));
                lastUpdateText.startAnimation(anim);
            }
        }
    }

    /**
     * Writes the current time into the last-update label, then shows it the same way
     * animateLastUpdate does. Nothing happens when the label is missing or the fragment has no
     * context or activity, for example after it is detached, because the label text comes from the
     * activity's resources.
     */
    public static void showLastUpdate(WorldEarthquakeFragment2 fragment){
        // Day/month/year with 24-hour time, formatted with a Turkish locale.
        DateFormat dateFormat=new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",new Locale("tr", "TR"));
        Date today=Calendar.getInstance().getTime();

        if(fragment.lastUpdateText != null) {
            fragment.lastUpdateText.clearAnimation();
            if(fragment.context != null && fragment.getActivity() != null) {
                boolean showAlways = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE",false);
                if(showAlways){
                    fragment.lastUpdateText.setVisibility(View.VISIBLE);
                    TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme) , " : " ,  dateFormat.format(today) , fragment.lastUpdateText);
                }else{
                    TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme)  , " : " , dateFormat.format(today) , fragment.lastUpdateText);
                    fragment.lastUpdateText.setVisibility(View.VISIBLE);
                    android.view.animation.TranslateAnimation anim = new android.view.animation.TranslateAnimation(0, 0, fragment.lastUpdateText.getHeight(), 0);
                    anim.setDuration(2000);
                    anim.setFillAfter(true);
                    final TextView target = fragment.lastUpdateText;
                    anim.setAnimationListener(new OnAnimationEnd(() -> fragment.slideOutView(target)));
                    fragment.lastUpdateText.startAnimation(anim);
                }
            }
        }
    }

    /**
     * Adds one banner to adContainer, chosen by ADMOB_TYPE. It returns early if the app is
     * ad-free, if ads are force-removed or if ENABLEADS is false, and each of these early returns
     * leaves any existing banner in place.
     */
    @Override
    public final void loadAds() {
        if (ViewUtils.isAdFree()) return;
        if (Prefs.getBoolean("FORCEADSREMOVAL",false)) return;
        if (!Prefs.getBoolean("ENABLEADS",true)) return;

        boolean admobEnabled = Prefs.getBoolean("ADMOB", true);
        // With ADMOB false, existing banners are hidden, destroyed and removed.
        if (!admobEnabled) {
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
            return;
        }

        // A container that already has a child keeps its banner, so repeated calls don't stack
        // banners.
        if (adContainer == null || adContainer.getChildCount() > 0) return;

        // Defaults to "admob"; any value other than the three cases below loads nothing.
        String adType = Prefs.preferences.getString("ADMOB_TYPE", "admob");

        switch (adType) {
            case "admob":
                loadAdmobBanner(true);
                break;

            case "smaato":
                // The Smaato banner is added straight to the container, while the other two
                // loaders clear the container before adding theirs.
                smaatoBanner = new BannerView(context);
                smaatoBanner.loadAd(
                        getString(R.string.smaato_ads),
                        BannerAdSize.XX_LARGE_320x50
                );

                smaatoBanner.setEventListener(new SilentBannerListenerE());
                adContainer.addView(smaatoBanner);
                break;

            case "applovin":
                loadApplovinBanner(true);
                break;
        }
    }

    @Override
    public final void refreshLinks(){
        buildLinks();
    }

    /**
     * Fills linksContainer with one centred, underlined 20sp link per page, and each link opens
     * BrowserActivity for its page. It does nothing if the container is missing or already filled,
     * or if usage has not passed the threshold.
     */
    public final void buildLinks() {
        if (linksContainer == null) return;

        if (linksContainer.getChildCount() > 0) return;

        // With usageThreshold 10, a USAGE_COUNT of 10 shows no links and 11 shows them; a
        // threshold of 0 or less never shows them.
        long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);

        // web link usage threshold
        if (AppConfig.server.usageThreshold <= 0 || usageCount <= AppConfig.server.usageThreshold)
            return;

        PageLink[] pages;

        // Page links are reloaded only on the first load. Later views reuse AppConfig.pageLinks.
        if (AppConfig.firstLoad) {
            AppConfig.pageLinks = ViewUtils.loadPageLinks();
        }
        pages = AppConfig.pageLinks;
        // A null or empty page array leaves the container as it is.
        if (pages == null || pages.length <= 0) return;

        linksContainer.removeAllViews();

        int counter = 0;
        for (PageLink p : pages) {

            TextView textView = new TextView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins are in pixels, not dp.
            params.setMargins(10, 10, 10, 10);

            textView.setText(p.title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The tag holds this page's index in AppConfig.pageLinks, and the click handler reads it
            // back. The array must keep the same order until the links are rebuilt.
            textView.setTag("" + counter);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setLayoutParams(params);

            counter++;

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String tagIndex = view.getTag().toString();
                    int pos = Integer.parseInt(tagIndex);

                    Toasty.info(
                            context,
                            getString(R.string.opening_page) + " " + AppConfig.pageLinks[pos].title,
                            Toast.LENGTH_LONG
                    ).show();

                    String pagetitle = AppConfig.pageLinks[pos].title;
                    String pageurl = AppConfig.pageLinks[pos].url;
                    String[] doodleUrl = AppConfig.pageLinks[pos].jsArray;

                    // Title, URL and jsArray go to BrowserActivity as the extras "pagetitle",
                    // "pageurl" and "jsArray".
                    Intent browserActivity = new Intent(context, BrowserActivity.class);
                    browserActivity.putExtra("pagetitle", pagetitle);
                    browserActivity.putExtra("pageurl", pageurl);
                    browserActivity.putExtra("jsArray", doodleUrl);
                    startActivity(browserActivity);
                }
            });

            // Colours are stored without the leading '#', for example "FF0000". Color.parseColor
            // throws IllegalArgumentException on any other text. p.color tints the background and
            // p.secondaryColor colours the text.
            if (p.color != null && p.secondaryColor != null) {

                // getDimension returns the radius already converted to pixels.
                float radius = context.getResources().getDimension(R.dimen.corner_radius);

                ShapeAppearanceModel shapeModel = new ShapeAppearanceModel()
                        .toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, radius)
                        .build();

                MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeModel);

                // SRC_ATOP applies the colour only where the rounded shape is drawn.
                shapeDrawable.setColorFilter(
                        Color.parseColor("#" + p.color),
                        PorterDuff.Mode.SRC_ATOP
                );

                textView.setTextColor(Color.parseColor("#" + p.secondaryColor));
                ViewCompat.setBackground(textView, shapeDrawable);
            }

            linksContainer.addView(textView);
        }
    }

    /**
     * Creates an AdMob banner sized to the screen width, makes it the only child of adContainer
     * and requests an ad. The flag is passed to AdMobLoadListenerD together with this fragment.
     */
    public final void loadAdmobBanner(boolean allowSmaatoFallback) {

        admobBanner = new AdView(context);
        admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_gfz));

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize;
        if (getActivity() != null) {
            Display display =
                    getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics =
                    DisplayUtils.getMetrics(display);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // Width in dp is pixels divided by density: 1080 px at density 2.75 gives 392.7, which
            // the cast truncates to 392.
            int adWidth = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        } else {
            // Without an activity there is no display to measure, so the fixed standard banner
            // size is used.
            adSize = AdSize.BANNER;
        }

        admobBanner.setAdSize(adSize);

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(admobBanner);
        }

        admobBanner.loadAd(adRequest);

        admobBanner.setAdListener(new AdMobLoadListenerD(this, allowSmaatoFallback));
    }


    /**
     * Creates an AppLovin banner that spans the container width at 50 dp high, makes it the
     * container's only child and starts loading. The flag is passed to AppLovinBannerListenerC.
     */
    public final void loadApplovinBanner(boolean allowAdmobFallback) {

        applovinBanner = new MaxAdView(
                getString(R.string.applovin_banner),
                context);

        applovinBanner.setListener(new AppLovinBannerListenerC(this, allowAdmobFallback));

        // Converts 50 dp to pixels using the display density, for example 150 px at density 3.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50,
                getResources().getDisplayMetrics());

        applovinBanner.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height));

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinBanner);
        }

        applovinBanner.loadAd();
    }

    /**
     * Applies settings changed on another screen. For code 1, ENABLEADS decides whether ads are
     * enabled and whether the adapter shows native ads. For code 2, settings are reloaded, links
     * are shown or hidden by SHOWWEBLINKS and the list is invalidated. listView is used directly,
     * so this expects the view to exist.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == adsRequestCode) {

            if (!Prefs.getBoolean("ENABLEADS",true)) {
                AppConfig.controller.disableAds();

                if (listView.getAdapter() != null) {
                    EarthquakeAdapter adapter = (EarthquakeAdapter) listView.getAdapter();
                    adapter.nativeAdsEnabled = false;
                    adapter.notifyDataSetChanged();
                }

            } else {
                AppConfig.controller.enableAds();

                if (listView.getAdapter() != null) {
                    EarthquakeAdapter adapter = (EarthquakeAdapter) listView.getAdapter();
                    adapter.nativeAdsEnabled = true;
                    adapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode == linksRequestCode) {

            AppConfig.controller.reloadSettings();

            if (Prefs.getBoolean("SHOWWEBLINKS",true)) {
                AppConfig.controller.showWebLinks();
            } else {
                AppConfig.controller.hideWebLinks();
            }

            if (listView.getAdapter() != null) {
                ((EarthquakeAdapter) listView.getAdapter()).notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts and for views built in code; onCreate replaces it with getContext().
        this.context=context;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    /**
     * Builds the screen and wires its controls. It restores the saved magnitude chip, creates or
     * reuses the shared adapter, starts the first fetch on the first load, loads ads and links,
     * and clears AppConfig.firstLoad. loading is false again by the time it returns.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // loading stays true while the view is built. Chip changes made during setup skip their
         // request.
         loading = true;

        View view = inflater.inflate(R.layout.fragment_main_world, container, false);
        // Has to run before Prefs.preferences is read below.
        Prefs.init(getContext());

        linksContainer = view.findViewById(R.id.linksadd);

        // Saved chip text, "0+" when unset.
        degreeFilter = Prefs.preferences.getString("filtre_derece_germany", "0+");

        try {
            String currentVersion = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0).versionName;
            String news = getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        progressBar = (ProgressBar) view.findViewById(R.id.spin_kit);
        progressBar.setVisibility(View.INVISIBLE);

        TextView txtAdFreeCountdown = view.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = view.findViewById(R.id.cardAdFreeTimer);


        // Each pull starts a new thread because fetchData makes a blocking network call. The
        // refresh animation is stopped by DataResultHandler or by progress state "0".
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData(WorldEarthquakeFragment2.this);
                    }
                });

                thread.start();
            }
        });

        settingsButton = view.findViewById(R.id.ayarlar);
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                ViewUtils.playClickEffect(view2);

                // Shows or hides the filter row. filterScroll is assigned further down, before any
                // click can arrive.
                if(filterScroll.getVisibility() == View.VISIBLE){
                    filterScroll.setVisibility(View.GONE);
                }else {
                    filterScroll.setVisibility(View.VISIBLE);
                }
            }
        });


        filterScroll = (HorizontalScrollView) view.findViewById(R.id.filtre);

        Button notificationButton = view.findViewById(R.id.notification_button);
        notificationButton.setTransformationMethod(null);
        notificationButton.setSelected(true);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                ViewUtils.playClickEffect(view1);
                startActivityForResult(new Intent(context, WorldGERMANNotificationActivity.class), notificationRequestCode);
            }
        });


        listView = view.findViewById(R.id.custom_list_view);
        lastUpdateText = (TextView) view.findViewById(R.id.sonGuncelleme);

        refreshButton = view.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                ViewUtils.playClickEffect(view2);
                // Same as a pull-to-refresh: a full fetch on a background thread.
                final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData(WorldEarthquakeFragment2.this);
                    }
                });

                thread.start();
            }
        });
        earthquakes = new ArrayList<>();
        // Only the first load builds the adapter; later views reuse sharedAdapter and its rows.
        if(AppConfig.firstLoad) {

            EarthquakeAdapter adapter = new EarthquakeAdapter(0);
            adapter.adHolders = new HashMap<>();
            adapter.nativeAdsEnabled = true;
            adapter.adPositions = new HashMap<>();
            adapter.items = earthquakes;
            // positions of native ads in the list, comma separated
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                // For "3,10", ads go at positions 3 and 10. An empty setting splits to one empty
                // string, which is skipped. Every other entry must be an integer or parseInt
                // throws.
                if (position.length() > 0) {
                    adapter.adPositions.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
            sharedAdapter = adapter;
        }
        // Rebound on every view creation so paging requests act on the current fragment.
        sharedAdapter.loadMoreListener = maxLoadCallback;

        listView.setAdapter(sharedAdapter);
        listView.setOnItemClickListener(new EmptyItemClickListener());

        adContainer = view.findViewById(R.id.adView);

        // Set before the chips are restored, so the listener below shows no toast for them.
        initialFilter = true;
        degreeChipGroup = (ChipGroup) view.findViewById(R.id.chipgroup_derece);
        degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                // Snapshot of loading taken when the event fires. The fetch threads check this
                // copy, so a change made during setup still stops them even after loading is
                // reset.
                final boolean wasLoading = loading;
                degreeFilter = "";
                for (int j = 0; j < chipGroup.getChildCount(); j++) {
                    View v = chipGroup.getChildAt(j);
                    if (v instanceof Chip) {

                        Chip chip = (Chip) v;
                        // Each checked chip sets the filter, saves it and starts a thread, and
                        // that thread fetches only if wasLoading is false.
                        if (chip.isChecked()) {
                            degreeFilter = chip.getText().toString();
                            Prefs.putString("filtre_derece_germany", degreeFilter);

                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!wasLoading) {
                                        fetchData(WorldEarthquakeFragment2.this);
                                    }
                                }
                            });

                            thread.start();
                        }
                    }
                }

                // Toasts appear only for user changes, once setup has set initialFilter to false.
                if (degreeFilter.length() > 0) {
                    if (!initialFilter) {
                        if (context != null) {
                            Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!initialFilter) {
                        if (context != null) {
                            Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // Nothing is checked, for example because the user unchecked the current chip, so
                // the first chip is checked again and used as the filter. loading is true around
                // setChecked, so the listener call it triggers starts no fetch; this call fetches
                // instead.
                if (degreeFilter.length() == 0) {
                    Chip chip = (Chip) chipGroup.getChildAt(0);
                    loading = true;
                    chip.setChecked(true);
                    loading = wasLoading;

                    degreeFilter = chip.getText().toString();
                    Prefs.putString("filtre_derece_germany", degreeFilter);

                    final Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(!wasLoading) {
                                fetchData(WorldEarthquakeFragment2.this);
                            }
                        }
                    });

                    thread.start();
                }
            }
        });


        // Restores the saved filter by checking the chip whose text equals it, such as "4+". That
        // fires the listener, but loading is still true, so no fetch starts.
        for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
            View v = degreeChipGroup.getChildAt(i);
            if (v instanceof Chip) {
                Chip chip = (Chip) v;

                if (chip.getText().toString().compareTo(degreeFilter) == 0) chip.setChecked(true);
                chip.setChipStartPadding(0);
                chip.setChipEndPadding(0);
            }
        }

        initialFilter = false;

        // Only the first load fetches by itself; later views show the rows already held by the
        // shared adapter.
        if(AppConfig.firstLoad) {
            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchData(WorldEarthquakeFragment2.this);
                }
            });

            thread.start();
        }

        // From here on, chip changes made by the user start a fetch.
        loading = false;

        loadAds();

        // SHOWWEBLINKS defaults to true; when it is off, any links added earlier are removed.
        if(Prefs.getBoolean("SHOWWEBLINKS",true)) {
            buildLinks();
        }else{
            linksContainer.removeAllViews();
        }
        // Cleared last, so every step above still saw the first-load state.
        AppConfig.firstLoad =false;
        return view;
    }

    /**
     * Full list request; query values are strings, for example max=200 and degree=4.
     */
    public interface EarthquakeService {
        @GET("/deprem/getdepremjsongermany.php")
        Call<ResponseBody> getEarthquakes(@Query("max") String maxEarthquakes, @Query("degree") String degreeFilter);
    }

    /**
     * Paging request: the same query as a full fetch plus currentmax, the value passed to
     * loadMore.
     */
    public interface EarthquakeMaxService {
        @GET("/deprem/getdepremjsongermany_max.php")
        Call<ResponseBody> getEarthquakesMax(
                @Query("max") String maxEarthquakes,
                @Query("degree") String degreeFilter,
                @Query("currentmax") String currentMax);
    }




    /**
     * Worker threads can call this because it only queues a message; progressHandler applies the
     * state on its own looper.
     */
    public final void sendProgressState(final String progressState){

        Message msg = new Message();
        MessageBundles.setStringData("data", progressState, msg);
        progressHandler.sendMessage(msg);
    }

    /**
     * Slides the view down by its own height over 3000 ms and keeps it there; HideOnAnimationEnd
     * then sets it GONE.
     */
    public final void slideOutView(final View v) {
        android.view.animation.TranslateAnimation anim = new android.view.animation.TranslateAnimation(
                0, 0, 0, v.getHeight());
        anim.setDuration(3000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new HideOnAnimationEnd(v));
        v.startAnimation(anim);
    }
}
