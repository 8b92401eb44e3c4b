/*
 * Shows a pull-to-refresh list of earthquake reports fetched as JSON from AppConfig.server,
 * filtered by a magnitude chip, with banner ads and optional web links. The refresh button, swipe,
 * chip changes and the first view start a thread running loadQuakes, which blocks on the HTTP call
 * and posts the body to quakeHandler as what 0. Paging calls from the adapter go through
 * countdownListener to CanadaMaxFetchTask, which posts what 1. Both fetchers report progress and
 * errors as "1", "0" and "2" through sendStatusMessage. The adapter is the static quakeAdapter,
 * built only while AppConfig.firstLoad is set and reused by later views, each of which attaches
 * and then detaches its own paging listener.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quake.list.EarthquakeAdapter3;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.EarthquakeReport;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldCANADANotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import common.BaseFragment;
import util.ViewUtils;
import config.AppConfig;
import config.Prefs;
import links.PageLink;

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

public class WorldCanadaFragment extends BaseFragment {

    /**
     * Shared by every instance of this fragment and assigned only in onCreateView while
     * AppConfig.firstLoad is set. QuakeResultHandler writes reports into its earthquakes list, so
     * a later view shows the rows an earlier one loaded.
     */
    public static EarthquakeAdapter3 quakeAdapter;
    /**
     * Request codes matched in onActivityResult; notificationRequestCode is passed to
     * startActivityForResult but has no branch there.
     */
    public final int adsRequestCode = 1;
    public final int linksRequestCode = 2;
    public final int notificationRequestCode = 18;
    public AdView admobBanner;
    public BannerView smaatoBanner;
    public MaxAdView applovinBanner;
    public LinearLayout adContainer;
    /**
     * Holds the checked chip's text, for example "4+", or is empty while the chip listener finds
     * none checked. Both fetchers turn empty into "0+" and strip the "+", so "4+" is sent as
     * degree=4.
     */
    public String degreeFilter = "";
    public Button refreshButton, settingsButton;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayList<EarthquakeReport> quakes;
    public ListView listView;
    public HorizontalScrollView filterScroll;
    public ChipGroup chipGroup;
    /**
     * Set while onCreateView re-checks the saved chip, so restoring the filter shows no selection
     * toast.
     */
    public Boolean isFirstFilter = true;
    public ProgressBar progressBar;
    public LinearLayout linksContainer;
    public Context context;
    public TextView lastUpdateText;
    /**
     * One per fragment; onDestroyView compares the adapter's listener to this exact object.
     */
    public final CountdownListener countdownListener = new CountdownListener(this);
    /**
     * True while onCreateView builds the view or a chip is re-checked in code. Chip changes made
     * while it is set start no fetch.
     */
    public Boolean isLoading = false;

    {
        // Created but never referenced afterwards
        new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                int what = msg.what;
                if (what == 1) {
                    try {
                        Prefs.putBoolean("ENABLEADS", true);
                        AppConfig.controller.enableAds();
                    } catch (Exception ignored) {
                    }
                    return;
                }
                if (what == 2) {
                    Prefs.putBoolean("ENABLEADS", false);
                    AppConfig.controller.disableAds();
                    return;
                }
                if (what == 100101) {
                    Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toasty.LENGTH_SHORT, true).show();
                    return;
                }
                if (what == 100102) {
                    Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toasty.LENGTH_SHORT, true).show();
                }
            }
        };
    }

    /**
     * Builds a new AdView and, when adContainer exists, replaces its contents with it. The width
     * is the screen width in dp, for example 1080 px at density 3.0 gives 360 dp, and it sizes an
     * anchored adaptive banner; a fragment with no activity falls back to the fixed BANNER size.
     * displayAtEnd is handed to SettingsAdLoadListener.
     */
    public final void loadAdmobBanner(boolean displayAtEnd) {
        admobBanner = new AdView(context);
        admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_canada));

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize size;
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = androidx.lifecycle.DisplayUtils.getMetrics(display);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        } else {
            size = AdSize.BANNER;
        }

        admobBanner.setAdSize(size);

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(admobBanner);
        }
        admobBanner.loadAd(adRequest);
        admobBanner.setAdListener(new SettingsAdLoadListener(this, displayAtEnd));
    }

    /**
     * Same container handling as loadAdmobBanner, with a full-width banner 50 dp tall; makevisible
     * goes to SettingsBannerAdListener.
     */
    public final void loadAppLovinBanner(boolean makevisible) {
        applovinBanner = new MaxAdView(getString(R.string.applovin_banner), context);
        applovinBanner.setListener(new SettingsBannerAdListener(this, makevisible));

        // 50 dp converted to pixels, for example 100 px at density 2.0.
        int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

        applovinBanner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinBanner);
        }
        applovinBanner.loadAd();
    }

    /**
     * Applies settings changed in activities started for a result; resultCode and data are not
     * read. listView is dereferenced without a null check, so this needs the view to exist.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == adsRequestCode) {
            // ENABLEADS defaults to true, so an unset preference turns ads on. The choice goes
            // both to AppConfig.controller and to the adapter, which then redraws with the new
            // adsEnabled value.
            boolean enabled = Prefs.getBoolean("ENABLEADS", true);

            if (!enabled) {
                AppConfig.controller.disableAds();
                if (listView.getAdapter() != null) {
                    EarthquakeAdapter3 adapter = (EarthquakeAdapter3) listView.getAdapter();
                    adapter.adsEnabled = false;
                    adapter.notifyDataSetChanged();
                }
            } else {
                AppConfig.controller.enableAds();
                if (listView.getAdapter() != null) {
                    EarthquakeAdapter3 adapter = (EarthquakeAdapter3) listView.getAdapter();
                    adapter.adsEnabled = true;
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == linksRequestCode) {
            // reloadSettings runs before SHOWWEBLINKS (default true) is read, and
            // notifyDataSetInvalidated below makes the list rebuild its rows.
            AppConfig.controller.reloadSettings();
            boolean hasClicked = Prefs.getBoolean("SHOWWEBLINKS", true);
            if (hasClicked)
                AppConfig.controller.showWebLinks();
            else
                AppConfig.controller.hideWebLinks();
            if (listView.getAdapter() != null) {
                EarthquakeAdapter3 adapter = (EarthquakeAdapter3) listView.getAdapter();
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, views and ads built later; onCreate sets it again from getContext().
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static adapter outlives this view, so the paging listener is cleared to stop it
        // reaching this fragment. The identity check leaves alone a listener that a newer view has
        // already attached.
        if (quakeAdapter != null && quakeAdapter.loadMoreListener == countdownListener) {
            quakeAdapter.loadMoreListener = null;
        }
    }

    /**
     * Blocking fetch of the first page; the refresh button, swipe, chip and first-load paths each
     * call it from a new thread. It shows the spinner, sends the TOPLAMVERI preference (200 when
     * unset) as max and the filter as degree, and posts the raw body as what 0 so
     * QuakeResultHandler replaces the list.
     */
    public static void loadQuakes(WorldCanadaFragment fragment) {

        fragment.sendStatusMessage("1");

        Retrofit.Builder builder = new Retrofit.Builder();
        final CanadaApi fetchMoreApi = (CanadaApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, CanadaApi.class);

        // Written back to the fragment, so an empty filter stays "0+" afterwards.
        if (fragment.degreeFilter.length() == 0) {
            fragment.degreeFilter = "0+";
        }

        String degree = fragment.degreeFilter.replace("+", "");

        long maxoffset = Prefs.preferences.getLong("TOPLAMVERI", 200);

        String resBody;

        Message message;
        try {

            Call<ResponseBody> call = fetchMoreApi.fetchQuakes(String.valueOf(maxoffset), degree);
            Response<ResponseBody> response = call.execute();

            // Retrofit gives a null body for non-2xx replies. "2" shows the error toast and "0"
            // hides the spinner and stops the swipe indicator; nothing is posted to quakeHandler.
            if (response.body() == null) {

                fragment.sendStatusMessage("2");
                fragment.sendStatusMessage("0");
                return;
            }

            // string() reads the whole body; a read failure lands in the catch below with the same
            // pair of statuses.
            resBody = response.body().string();

        } catch (Exception ignored) {

            fragment.sendStatusMessage("2");
            fragment.sendStatusMessage("0");
            return;
        }

        message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", resBody);
        message.setData(bundle);

        message.what = 0;
        fragment.quakeHandler.sendMessage(message);

    }

    /**
     * Stamps lastUpdateText with the current time as day/month/year and 24-hour time, and does
     * nothing when the view is missing or the fragment has no context or activity. With
     * ALWAYS_SHOW_LAST_UPDATE set, the label just stays visible; otherwise it slides in and is
     * then slid away by the chain set up in hideAfter.
     */
    public static void updateLastUpdateLabel(WorldCanadaFragment f) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Date dt = Calendar.getInstance().getTime();

        if (f.lastUpdateText != null) {
            // Stops a slide still running from an earlier call before the label is updated.
            f.lastUpdateText.clearAnimation();
            if (f.context != null && f.getActivity() != null) {

                boolean alwaysShow = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);

                if (alwaysShow) {
                    f.lastUpdateText.setVisibility(View.VISIBLE);

                    f.lastUpdateText.setText(f.getActivity().getString(R.string.son_guncelleme) + " : " + sdf.format(dt));
                } else {
                    f.lastUpdateText.setText(f.getActivity().getString(R.string.son_guncelleme) + " : " + sdf.format(dt));

                    f.lastUpdateText.setVisibility(View.VISIBLE);
                    // Moves the label up from its own height below its place to its place over
                    // 2000 ms; fill-after keeps it at the end position.
                    Animation animation = new TranslateAnimation(
                            0.0f,
                            0.0f,
                            f.lastUpdateText.getHeight(),
                            0.0f
                    );

                    animation.setDuration(2000);
                    animation.setFillAfter(true);
                    // When this slide ends, hideWithAnimation starts, which slides the label back
                    // down over 3000 ms and then sets it GONE.
                    f.hideAfter(animation, f.lastUpdateText);
                    f.lastUpdateText.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Posts a status code to messageHandler instead of touching views directly, so worker threads
     * can report progress. "1" shows the spinner, "0" hides it and stops the swipe indicator, "2"
     * shows the error toast; other values change nothing.
     */
    public final void sendStatusMessage(String msg) {

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", msg);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    /**
     * Created with the fragment, so its messages run on the Looper of the thread that constructed
     * it. progressBar and swipeRefresh are set in onCreateView and must exist before a "1" or "0"
     * arrives.
     */
    public final Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String result = msg.getData().getString("data");

            if (result != null) {
                if (result.compareTo("1") == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (result.compareTo("0") == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else if (result.compareTo("2") == 0) {
                    if (context != null) {
                        Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toasty.LENGTH_LONG).show();
                    }
                }
            }

        }
    };

    /**
     * Builds the links only when the container is empty, so repeated calls add no duplicates.
     * Links need USAGE_COUNT strictly above a positive usageThreshold, so a usageThreshold of 0
     * keeps them off.
     */
    public final void showWebLinks() {
        if (linksContainer != null) {
            if (linksContainer.getChildCount() <= 0) {

                long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);
                // For example, with usageThreshold 5 the links appear only from USAGE_COUNT 6 up.
                if (usageCount > AppConfig.server.usageThreshold && AppConfig.server.usageThreshold > 0) {
                    // The link list is read only on first load. Later views reuse
                    // AppConfig.pageLinks.
                    if (AppConfig.firstLoad)
                        AppConfig.pageLinks = ViewUtils.loadPageLinks();

                    if (AppConfig.pageLinks != null && AppConfig.pageLinks.length > 0) {

                        linksContainer.removeAllViews();

                        int counter = 0;

                        for (final PageLink webLink : AppConfig.pageLinks) {

                            TextView valueTV = new TextView(context);
                            ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );


                            // Margins are raw pixels, 10 on each side, while the text size is 20
                            // sp.
                            lp.setMargins(10, 10, 10, 10);
                            valueTV.setText(webLink.title);
                            valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                            valueTV.setPaintFlags(valueTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            // The tag is this link's index into AppConfig.pageLinks. The click
                            // handler looks the link up by it, so the array order must stay the
                            // same while the views exist.
                            valueTV.setTag("" + counter++);
                            valueTV.setGravity(Gravity.CENTER_HORIZONTAL);
                            valueTV.setLayoutParams(lp);

                            valueTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The tag holds the index as a string, for example "2" for the
                                    // third link, and is parsed again for each lookup below.
                                    String tag = v.getTag().toString();

                                    Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(tag)].title, Toasty.LENGTH_LONG).show();

                                    String title = AppConfig.pageLinks[Integer.parseInt(tag)].title;
                                    String pageurl = AppConfig.pageLinks[Integer.parseInt(tag)].url;
                                    String[] jsArray = AppConfig.pageLinks[Integer.parseInt(tag)].jsArray;

                                    // BrowserActivity gets the link's title, url and jsArray as
                                    // the pagetitle, pageurl and jsArray extras.
                                    Intent intent = new Intent(context, BrowserActivity.class);
                                    intent.putExtra("pagetitle", title);
                                    intent.putExtra("pageurl", pageurl);
                                    intent.putExtra("jsArray", jsArray);

                                    startActivity(intent);
                                }
                            });

                            String backgroundColor = webLink.color;

                            // Colouring needs both color and secondaryColor set: color tints the
                            // background and secondaryColor colours the text. Each is a hex string
                            // without "#", and Color.parseColor throws IllegalArgumentException on
                            // a malformed value.
                            if (backgroundColor != null && webLink.secondaryColor != null) {
                                float radius = context.getResources().getDimension(R.dimen.corner_radius);

                                ShapeAppearanceModel shape = new ShapeAppearanceModel().toBuilder()
                                        .setAllCorners(CornerFamily.ROUNDED, radius)
                                        .build();

                                MaterialShapeDrawable background = new MaterialShapeDrawable(shape);

                                // SRC_ATOP tints the rounded shape with the link color. The text
                                // takes the secondary color.
                                background.setColorFilter(Color.parseColor("#" + backgroundColor), PorterDuff.Mode.SRC_ATOP);
                                valueTV.setTextColor(Color.parseColor("#" + webLink.secondaryColor));
                                valueTV.setBackground(background);
                            }

                            linksContainer.addView(valueTV);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the view with isLoading set, so re-checking the saved chip updates degreeFilter and
     * the preference but starts no fetch. The chip listener is registered before that restore, so
     * the restore runs through it; the first-load fetch is then started explicitly.
     * AppConfig.firstLoad is cleared at the end, so creating the adapter and the initial fetch
     * happen only while it is still set.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isLoading = true;
        View layout = inflater.inflate(R.layout.fragment_main_world, container, false);

        // Prefs must be initialised before Prefs.preferences is read below.
        Prefs.init(getContext());

        linksContainer = (LinearLayout) layout.findViewById(R.id.linksadd);

        // Saved filter text, "0+" when unset; it selects the chip restored further down.
        degreeFilter = Prefs.preferences.getString("filtre_derece_canada", "0+");

        String currentversion = getString(R.string.version_news);
        try {
            PackageInfo pInfo = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
            currentversion = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        //Loading indicator
        progressBar = (ProgressBar) layout.findViewById(R.id.spin_kit);
        // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);

        TextView txtAdFreeCountdown = layout.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = layout.findViewById(R.id.cardAdFreeTimer);

        swipeRefresh = layout.findViewById(R.id.pullToRefresh);
        // The swipe indicator is turned off by status "0" or by QuakeResultHandler's what 0
        // branch, both reached from loadQuakes.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                final Thread t1 = new Thread(new Runnable() {
                    public void run() {

                        loadQuakes(WorldCanadaFragment.this);
                    }
                });
                t1.start();
            }
        });


        //Settings button init
        settingsButton = layout.findViewById(R.id.ayarlar);
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.playClickEffect(v);

                // Toggles the filter chip row between VISIBLE and GONE; filterScroll is assigned
                // below, before any click can arrive.
                if (filterScroll.getVisibility() == View.VISIBLE) {
                    filterScroll.setVisibility(View.GONE);
                } else {
                    filterScroll.setVisibility(View.VISIBLE);
                }
            }
        });

        filterScroll = (HorizontalScrollView) layout.findViewById(R.id.filtre);

        Button notificationButton = (Button) layout.findViewById(R.id.notification_button);
        notificationButton.setTransformationMethod(null);
        notificationButton.setSelected(true);

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.playClickEffect(v);

                Intent intent = new Intent(context, WorldCANADANotificationActivity.class);
                startActivityForResult(intent, notificationRequestCode);

            }
        });

        //Listview init
        listView = (ListView) layout.findViewById(R.id.custom_list_view);
        lastUpdateText = (TextView) layout.findViewById(R.id.sonGuncelleme);

        //Refresh button init
        refreshButton = layout.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.playClickEffect(v);

                final Thread t1 = new Thread(new Runnable() {
                    public void run() {

                        loadQuakes(WorldCanadaFragment.this);
                    }
                });
                t1.start();
            }
        });

        // A new empty list; it becomes the adapter's data only when the adapter is created below.
        quakes = new ArrayList<>();

        if (AppConfig.firstLoad) {

            EarthquakeAdapter3 adapter = new EarthquakeAdapter3(0);
            adapter.nativeAds = new HashMap<>();
            adapter.adsEnabled = true;
            adapter.adLoadedFlags = new HashMap<>();
            adapter.earthquakes = quakes;
            // Comma-separated list positions that show native ads
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                // For example "3,,10" flags positions 3 and 10. Empty pieces, such as the one an
                // empty preference gives, are skipped, and a piece that is not a number makes
                // parseInt throw.
                if (position.length() > 0) {
                    adapter.adLoadedFlags.put(Integer.parseInt(position), true);
                }
            }
            // The static field is assigned only here, so later views reuse this adapter.
            quakeAdapter = adapter;
        }

        if (quakeAdapter != null) {
            // Each new view points paging at its own listener, which onDestroyView removes again.
            quakeAdapter.loadMoreListener = this.countdownListener;
        }

        // If no adapter was ever built, quakeAdapter is null and the list gets none.
        listView.setAdapter(quakeAdapter);

        listView.setOnItemClickListener(new ItemClickIgnorer());

        adContainer = layout.findViewById(R.id.adView);

        isFirstFilter = true;

        chipGroup = layout.findViewById(R.id.chipgroup_derece);
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Captures isLoading when the change fires. The fetch threads test this copy, not
                // the field, so changes made during onCreateView or by the fallback re-check skip
                // the fetch even after isLoading is reset.
                final boolean loading = isLoading;

                degreeFilter = "";
                // Saves the text of a checked chip and starts one fetch for each checked chip
                // found.
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof Chip) {
                        final Chip chip = (Chip) child;
                        if (chip.isChecked()) {
                            degreeFilter = chip.getText().toString();
                            Prefs.putString("filtre_derece_canada", degreeFilter);

                            final Thread t1 = new Thread(new Runnable() {
                                public void run() {
                                    if (loading)
                                        return;

                                    loadQuakes(WorldCanadaFragment.this);
                                }
                            });
                            t1.start();
                        }
                    }
                }

                // The toasts for a chosen filter or a cleared selection are skipped during the
                // initial restore, while isFirstFilter is set.
                if (degreeFilter.length() > 0) {
                    if (!isFirstFilter) {
                        if (context != null)
                            Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi), Toasty.LENGTH_SHORT).show();
                    }
                } else {
                    if (!isFirstFilter) {
                        if (context != null)
                            Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toasty.LENGTH_SHORT).show();
                    }
                }

                // Nothing checked: child 0 is re-checked, so a filter is always in force. The cast
                // requires child 0 to be a Chip, and setChecked fires this listener again, which
                // starts no fetch while isLoading is set.
                if (degreeFilter.length() == 0) {
                    final Chip chip = (Chip) group.getChildAt(0);
                    isLoading = true;
                    chip.setChecked(true);
                    // Restores the captured value rather than false, so a re-check during
                    // onCreateView leaves isLoading set.
                    isLoading = loading;

                    // For example, if child 0 reads "0+", that becomes the filter, is saved and is
                    // fetched.
                    degreeFilter = chip.getText().toString();
                    Prefs.putString("filtre_derece_canada", degreeFilter);

                    final Thread t1 = new Thread(new Runnable() {
                        public void run() {
                            if (loading)
                                return;

                            loadQuakes(WorldCanadaFragment.this);
                        }
                    });
                    t1.start();

                }
            }
        });

        // Checks the chip whose text equals the saved filter, which runs the listener above; when
        // no chip matches, nothing is checked and degreeFilter keeps the saved text. Every chip's
        // start and end padding is zeroed.
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            View child = chipGroup.getChildAt(i);
            if (child instanceof Chip) {
                final Chip chip = (Chip) child;

                if (chip.getText().toString().compareTo(degreeFilter) == 0) {
                    chip.setChecked(true);
                }

                chip.setChipStartPadding(0);
                chip.setChipEndPadding(0);
            }

        }
        // From here on, chip changes show selection toasts.
        isFirstFilter = false;

        // Only a view created while firstLoad is set fetches on creation; later ones show the rows
        // already in the shared adapter.
        if (AppConfig.firstLoad) {
            final Thread t1 = new Thread(new Runnable() {
                public void run() {
                    loadQuakes(WorldCanadaFragment.this);
                }
            });

            t1.start();
        }
        // Cleared after the restore so chip taps by the user fetch again.
        isLoading = false;

        loadAds();

        // SHOWWEBLINKS defaults to true; when it is off, the container is emptied.
        boolean hasClicked = Prefs.getBoolean("SHOWWEBLINKS", true);
        if (hasClicked) {
            showWebLinks();
        } else {
            linksContainer.removeAllViews();
        }

        // Cleared last, so every step above still sees the first-load state, including
        // showWebLinks reading the page links.
        AppConfig.firstLoad = false;
        return layout;
    }

    /**
     * First-page request, with for example max=200 and degree=4 as query values.
     */
    public interface CanadaApi {
        @GET("/deprem/getdepremjsoncanada.php")
        Call<ResponseBody> fetchQuakes(@Query("max") String max, @Query("degree") String degree);
    }

    /**
     * Paging request: the same query plus currentmax, the value CountdownListener receives from
     * loadMore.
     */
    public interface CanadaMaxApi {
        @GET("/deprem/getdepremjsoncanada_max.php")
        Call<ResponseBody> fetchQuakesMax(@Query("max") String max, @Query("degree") String degree, @Query("currentmax") String currentmax);
    }

    /**
     * Receives the what 0 and what 1 bodies; like messageHandler, it is created with the fragment.
     */
    public final QuakeResultHandler quakeHandler = new QuakeResultHandler(this);

    /**
     * Slides the view down by its own height over 3000 ms, then HideAnimationListener sets it
     * GONE. The height is read when this is called, so a view with height 0 does not move and only
     * disappears when the 3000 ms end.
     */
    public final void hideWithAnimation(final View v) {

        Animation animation = new TranslateAnimation(
                0.0f,
                0.0f,
                0.0f,
                v.getHeight()
        );

        animation.setDuration(3000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new HideAnimationListener(v));
        v.startAnimation(animation);
    }

    /**
     * Replaces any listener already on the animation; when it ends, the hide slide starts.
     */
    private void hideAfter(Animation animation, final View v) {
        animation.setAnimationListener(new OnAnimationEnd(() -> hideWithAnimation(v)));
    }

    /**
     * Redraws the rows when the view and its adapter exist.
     */
    @Override
    public final void refreshList() {
        if (listView != null) {
            if (listView.getAdapter() != null)
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public final void refreshLinks() {
        showWebLinks();
    }

    @Override
    public final void clearLinks() {
        if (linksContainer != null) {
            linksContainer.removeAllViews();
        }
    }

    /**
     * Adds one banner when every gate passes: not ad-free, FORCEADSREMOVAL false (the default),
     * ENABLEADS true (the default) and ADMOB true (the default). ADMOB_TYPE picks the provider and
     * is "admob" when unset; a value matching no case adds nothing. The empty-container check
     * keeps repeated calls from stacking banners.
     */
    @Override
    public final void loadAds() {

        if (!ViewUtils.isAdFree()) {
            boolean hideads = Prefs.getBoolean("FORCEADSREMOVAL", false);
            if (!hideads) {
                boolean enabled = Prefs.getBoolean("ENABLEADS", true);

                if (enabled) {
                    boolean admobEnabled = Prefs.getBoolean("ADMOB", true);
                    if (admobEnabled) {
                        if (adContainer != null) {
                            if (adContainer.getChildCount() <= 0) {
                                String adMobType = Prefs.preferences.getString("ADMOB_TYPE", "admob");

                                switch (adMobType) {
                                    case "smaato":
                                        smaatoBanner = new BannerView(context);
                                        smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                                        smaatoBanner.setEventListener(new ListSmaatoListener());
                                        adContainer.addView(smaatoBanner);

                                        break;
                                    case "admob":
                                        loadAdmobBanner(true);
                                        break;
                                    case "applovin":
                                        loadAppLovinBanner(true);
                                        break;
                                }
                            }
                        }
                    } else {
                        // With ADMOB off, all banners are hidden, torn down and removed.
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

    /**
     * Tears down every banner and sets the adapter's adsEnabled to false without touching any
     * preference, so a later loadAds call can add a banner again.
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

        if (listView != null) {
            if (listView.getAdapter() != null) {
                EarthquakeAdapter3 adapter = (EarthquakeAdapter3) listView.getAdapter();
                adapter.adsEnabled = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same show-and-hide handling as updateLastUpdateLabel, but it keeps the current text and does
     * not check context or activity.
     */
    @Override
    public final void animateLastUpdate() {
        if (lastUpdateText != null) {

            lastUpdateText.clearAnimation();

            boolean alwaysShow = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);

            if (alwaysShow) {
                lastUpdateText.setVisibility(View.VISIBLE);
            } else {

                lastUpdateText.setVisibility(View.VISIBLE);
                Animation animation = new TranslateAnimation(
                        0.0f,
                        0.0f,
                        lastUpdateText.getHeight(),
                        0.0f
                );

                animation.setDuration(2000);
                animation.setFillAfter(true);
                hideAfter(animation, lastUpdateText);
                lastUpdateText.startAnimation(animation);
            }
        }
    }

}
