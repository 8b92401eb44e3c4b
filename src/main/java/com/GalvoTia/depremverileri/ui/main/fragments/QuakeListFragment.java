/*
 * Shows a list of quake records fetched as JSON from the configured server, with filter chips,
 * banner ads, optional web page links and an update button. Worker threads call the Retrofit
 * services synchronously and post the body to dataHandler, which parses it with Gson and either
 * replaces (what = 0) or appends to (what = 1) the items of the static adapter. Progress and
 * errors travel as strings through sendStatus to statusHandler. Chip listeners store filters in
 * Prefs before fetching, and each fetch reads them back from Prefs. isLoading and suppressToast
 * keep setup-time chip restores from fetching or toasting.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import android.widget.CompoundButton;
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
import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeRecord;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import reporting.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.quake.list.NativeAdListAdapter2;

import okhttp3.ResponseBody;

import com.google.gson.Gson;

import config.AppConfig;
import config.Prefs;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import links.PageLink;

import common.BaseFragment;
import common.CityItem;
import common.UpdateDownloadTask;
import util.ViewUtils;

import com.google.gson.reflect.TypeToken;

import paging.AdPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Implements the hooks BaseFragment declares for switching ads, links, the list and the
 * last-update label of this screen.
 */
public class QuakeListFragment extends BaseFragment {

    /**
     * Static, so the adapter and its items outlive any one view: onCreateView creates it only
     * while AppConfig.firstLoad is set, and later views reattach the same instance with the rows
     * already loaded.
     */
    public static NativeAdListAdapter2 adapter;
    /**
     * versionName of the installed package, or "0" when the package lookup fails; compared with
     * the stored online version to decide whether the update button shows.
     */
    public String appVersion;
    public BannerView smaatoBanner;
    /**
     * Set in onAttach and overwritten in onCreate; toasts and page-link views are built from it,
     * and updateLastUpdateTime does nothing while it is null.
     */
    public Context context;
    public TextView lastUpdateText;
    public MaxAdView applovinBanner;
    public Button settingsButton;
    /**
     * Text of the selected degree chip, such as "4+"; empty means no chip is selected, and the
     * fetch code then writes "0+" back before stripping the plus sign.
     */
    public String degreeFilter = "";
    public ListView listView;
    public LinearLayout adContainer;
    public ChipGroup cityChipGroup;
    /**
     * While true, the degree chip listener shows no toast; onCreateView keeps it true during the
     * chip restore so reopening the screen does not announce the saved filter.
     */
    public Boolean suppressToast = true;
    public ChipGroup degreeChipGroup;
    public SwipeRefreshLayout swipeRefresh;
    public AdView adMobBanner;
    public Button refreshButton;
    public ArrayList<QuakeRecord> quakes;
    /**
     * Degree and city chip rows; they are shown and hidden together with closeButton.
     */
    public HorizontalScrollView filterScroll;
    public HorizontalScrollView cityScroll;
    public Button closeButton;
    public Button updateButton;
    /**
     * Request codes checked in onActivityResult: 1 rereads the ad setting, 2 reloads settings and
     * web link visibility.
     */
    public final int ADS_REQUEST_CODE = 1;
    public final int WEBLINKS_REQUEST_CODE = 2;
    public LinearLayout linksContainer;
    public ProgressBar progressBar;
    /**
     * Pager handed to the shared adapter; loadMore requests a batch for the given currentMax on a
     * new thread and posts it with what = 1, so dataHandler appends it instead of replacing the
     * list.
     */
    public final AdPager pageLoader = new AdPager() {
        @Override
        public final void loadMore(long currentMax) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Shows the progress bar through statusHandler; on failure the pair "2" then
                    // "0" shows the error toast and hides the bar again.
                    sendStatus("1");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    StringBuilder baseUrl = new StringBuilder().append(AppConfig.server.scheme).append("://");
                    // RetrofitFactory receives the scheme prefix, the host from AppConfig.server
                    // and the ".com" suffix separately and returns the service.
                    MaxQuakeService maxquakeService = (MaxQuakeService) RetrofitFactory.createService(baseUrl, AppConfig.server.host, ".com", retrofitBuilder, MaxQuakeService.class);
                    String sCityList = Prefs.preferences.getString("filtre_sehir_auto", "[0]");
                    // Stored city keys are concatenated, like "[34][6]"; inserting commas gives
                    // "[34],[6]" for the city query, while the default "[0]" passes unchanged.
                    sCityList = sCityList.replace("][", "],[");
                    // An empty filter is written back as "0+" so later reads agree; "4+" becomes
                    // the degree parameter "4" once the plus is removed.
                    if (degreeFilter.length() == 0) {
                        degreeFilter = "0+";
                    }
                    String sDegree = degreeFilter.replace("+", "");
                    // Number of records requested, taken from TOPLAMVERI, 200 when unset.
                    long count = Prefs.preferences.getLong("TOPLAMVERI", 200);
                    String result = null;
                    try {
                        // execute() blocks, which is why loadMore runs it on its own thread; any
                        // exception here, including one thrown while reading the body, ends in the
                        // error status pair and leaves the list untouched.
                        Response<ResponseBody> getQuakes = maxquakeService.getQuakesMax(String.valueOf(count), sDegree, sCityList, String.valueOf(currentMax)).execute();
                        // Retrofit returns a null body for non-2xx replies, so those count as
                        // failures.
                        if (getQuakes.body() == null) {
                            sendStatus("2");
                            sendStatus("0");
                            return;
                        }
                        result = getQuakes.body().string();
                    } catch (Exception e) {
                        sendStatus("2");
                        sendStatus("0");
                        return;
                    }
                    // Hands the raw JSON to dataHandler so parsing and adapter changes run on the
                    // handler's thread rather than on this worker.
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("data", result);
                    msg.setData(b);
                    msg.what = 1; // yükleme çalışmalarını bildiren bir kod
                    dataHandler.sendMessage(msg);

                }
            });
            thread.start();
        }
    };
    /**
     * Set during onCreateView; chip listeners copy it into skipFetch, so checks made while it is
     * true start no fetch.
     */
    public Boolean isLoading = false;

    {
        new Handler() {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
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
                    Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                } else if (msg.what == 100102) {
                    Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
                }
            }
        };
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment; both branches finish with status "0" so the progress bar hides.
     */
    public final Handler dataHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                swipeRefresh.setRefreshing(false);
                String result = msg.getData().getString("data");
                Gson parser = new Gson();
                try {
                    // Gson returns null for a null string and Arrays.asList then throws, so a null
                    // body and malformed JSON both land in the catch below.
                    QuakeRecord[] listquake = parser.fromJson(result, TypeToken.get(QuakeRecord[].class));

                    List<QuakeRecord> toplamlistesi = Arrays.asList(listquake);

                    updateLastUpdateTime(QuakeListFragment.this);

                    // Clears and refills the static adapter's own list, so the new result replaces
                    // every earlier row, including rows appended by paging.
                    adapter.items.clear();
                    adapter.items.addAll(toplamlistesi);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                    // Reports the failure and shows the error toast; the list keeps its previous
                    // rows.
                    sendStatus("2");
                }
                // Runs on success and on failure, so the progress bar and refresh spinner always
                // stop.
                sendStatus("0");
            } else if (msg.what == 1) {
                // gelen mesaj yükleme işleminin yapıldığını bildiriyor
                // bu mesajı kaydırma yapıldığında sendMessage ile gönderiyoruz
                String result = msg.getData().getString("data");
                Gson parser = new Gson();
                try {
                    QuakeRecord[] listquake = parser.fromJson(result, TypeToken.get(QuakeRecord[].class));

                    List<QuakeRecord> toplamlistesi = Arrays.asList(listquake);

                    // Appends the batch as it is after the rows already shown, without comparing
                    // it with them.
                    QuakeListFragment.adapter.items.addAll(toplamlistesi);
                    updateLastUpdateTime(QuakeListFragment.this);
                    QuakeListFragment.adapter.notifyDataSetChanged();

                    // The toast count is the size of this batch, such as 50 for a 50-element
                    // array, not the new length of the list.
                    Toasty.info(context, listquake.length + " " + getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();
                } catch (Exception e) {
                    // A failed append is only reported; unlike the what = 0 branch, no error toast
                    // is sent.
                    ErrorReporter.getInstance().report(e);
                }
                sendStatus("0");
            }
        }
    };
    /**
     * Maps status strings from sendStatus to UI changes: "1" shows the progress bar, "0" hides it
     * and stops the refresh spinner, "2" shows a long error toast when a context exists; null or
     * any other string does nothing.
     */
    public final Handler statusHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String status = msg.getData().getString("data");
            if (status != null) {
                if (status.compareTo("1") == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (status.compareTo("0") == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else if (status.compareTo("2") == 0) {
                    if (context != null)
                        Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Builds the service, reads the filters from Prefs and calls the server synchronously, so it
     * must run off the main thread; every caller in this class starts it on a new Thread. The body
     * goes to dataHandler with what = 0, which replaces the list.
     */
    public static void fetchQuakes(QuakeListFragment fragment) {
        fragment.sendStatus("1");
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        StringBuilder baseUrl = new StringBuilder().append(AppConfig.server.scheme).append("://");
        CityQuakeService service = (CityQuakeService) RetrofitFactory.createService(baseUrl, AppConfig.server.host, ".com", retrofitBuilder, CityQuakeService.class);
        String sCityList = Prefs.preferences.getString("filtre_sehir_auto", "[0]");
        // Same comma conversion as in loadMore, e.g. "[1][35]" becomes "[1],[35]".
        sCityList = sCityList.replace("][", "],[");
        if (fragment.degreeFilter.length() == 0) {
            fragment.degreeFilter = "0+";
        }
        String sDegree = fragment.degreeFilter.replace("+", "");
        long count = Prefs.preferences.getLong("TOPLAMVERI", 200);
        String result = null;
        try {
            // Unlike loadMore, the request carries only count, degree and city, with no
            // currentmax.
            Response<ResponseBody> getQuakes = service.getQuakes(String.valueOf(count), sDegree, sCityList).execute();
            if (getQuakes.body() == null) {
                fragment.sendStatus("2");
                fragment.sendStatus("0");
                return;
            }
            result = getQuakes.body().string();
        } catch (Exception e) {
            fragment.sendStatus("2");
            fragment.sendStatus("0");
            return;
        }
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("data", result);
        msg.setData(b);
        msg.what = 0; // veri çekme işlemini tamamladığını bildiren bir kod
        fragment.dataHandler.sendMessage(msg);
    }

    /**
     * Stamps the label with the current device time in the pattern dd/MM/yyyy HH:mm:ss and
     * animates it. It returns before touching the text when the fragment has no context or
     * activity, so a callback arriving after detach changes nothing.
     */
    public static void updateLastUpdateTime(QuakeListFragment fragment) {
        java.text.DateFormat instance = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
        Calendar calendar = Calendar.getInstance();
        java.util.Date time = calendar.getTime();
        View view = fragment.lastUpdateText;
        if (view != null) {
            // Cancels any slide still running from an earlier update before the label is redrawn.
            view.clearAnimation();
            if (fragment.context == null || fragment.getActivity() == null)
                return;
            // With ALWAYS_SHOW_LAST_UPDATE set the label just stays visible; otherwise it slides
            // in and is later hidden.
            boolean alwaysShow = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);
            if (alwaysShow) {
                fragment.lastUpdateText.setVisibility(View.VISIBLE);
                fragment.lastUpdateText.setText(
                        fragment.getActivity().getString(R.string.son_guncelleme) + " : " + instance.format(time));
            } else {
                fragment.lastUpdateText.setText(
                        fragment.getActivity().getString(R.string.son_guncelleme) + " : " + instance.format(time));
                fragment.lastUpdateText.setVisibility(View.VISIBLE);
                // Slides in from its own height below to its place over 2 seconds, and fillAfter
                // keeps the end position; slideOutAfter registers a callback to slideOutAndHide,
                // which slides the label down over 3 seconds and sets it GONE.
                Animation fadeInAnimation = new TranslateAnimation(0, 0, fragment.lastUpdateText.getHeight(), 0);
                fadeInAnimation.setDuration(2000);
                fadeInAnimation.setFillAfter(true);
                fragment.slideOutAfter(fadeInAnimation, fragment.lastUpdateText);
                fragment.lastUpdateText.startAnimation(fadeInAnimation);
            }
        }
    }

    /**
     * Destroys each provider's banner and clears the reference, so a later loadAds finds an empty
     * container and builds a new one; setShowAds(false) then goes to the list adapter, which must
     * be a NativeAdListAdapter2 for the cast.
     */
    @Override
    public final void destroyAds() {
        if (adMobBanner != null) {
            adMobBanner.destroy();
            adMobBanner = null;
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
                NativeAdListAdapter2 adapter = (NativeAdListAdapter2) listView.getAdapter();
                adapter.setShowAds(false);
            }
        }
    }

    @Override
    public final void clearLinks() {
        if (linksContainer != null) {
            linksContainer.removeAllViews();
        }
    }

    /**
     * showPageLinks returns early while the container still has children, so a refresh changes
     * nothing unless clearLinks ran first.
     */
    @Override
    public final void refreshLinks() {
        showPageLinks();
    }

    /**
     * Redraws the current rows without refetching; does nothing before the view and adapter exist.
     */
    @Override
    public final void refreshList() {
        if (listView != null) {
            if (listView.getAdapter() != null) {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Any of the first three guards vetoes ads: ad-free state, FORCEADSREMOVAL set, or ENABLEADS
     * cleared.
     */
    @Override
    public final void loadAds() {
        if (ViewUtils.isAdFree()) return;
        if (Prefs.getBoolean("FORCEADSREMOVAL", false)) return;
        if (!Prefs.getBoolean("ENABLEADS", true)) return;

        // ADMOB switches banners of every provider on or off; the provider itself comes from
        // ADMOB_TYPE, default "admob".
        if (Prefs.getBoolean("ADMOB", true)) {
            if (adContainer != null) {
                // A banner is created only when the container is empty, so repeated calls do not
                // stack banners; an unknown ADMOB_TYPE loads nothing.
                if (adContainer.getChildCount() <= 0) {
                    String type = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                    switch (type) {
                        case "applovin":
                            loadAppLovinBanner(true);
                            break;
                        case "admob":
                            loadAdMobBanner(true);
                            break;
                        case "smaato":
                            // Unlike the other two providers, this banner is added without
                            // clearing the container first; the empty-container check above makes
                            // that equivalent.
                            smaatoBanner = new BannerView(this.context);
                            smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                            smaatoBanner.setEventListener(new StatsSmaatoListener());
                            adContainer.addView(smaatoBanner);
                            break;
                    }
                }
            }

        } else {
            // The banners are hidden, destroyed and removed, so turning ADMOB on loads a new one.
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

    /**
     * Replays the label animation without changing its text, using the same 2 second slide-in and
     * the following slide-out and hide as updateLastUpdateTime; unlike that method it does not
     * check for a context.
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
                Animation fadeInAnimation = new TranslateAnimation(0, 0, lastUpdateText.getHeight(), 0);
                fadeInAnimation.setDuration(2000);
                fadeInAnimation.setFillAfter(true);
                slideOutAfter(fadeInAnimation, lastUpdateText);
                lastUpdateText.startAnimation(fadeInAnimation);
            }
        }
    }

    /**
     * Builds one underlined TextView per entry of AppConfig.pageLinks and adds them to
     * linksContainer. It returns at once when the container is null or already has children, so
     * calling it again does not duplicate links.
     */
    public final void showPageLinks() {
        if (linksContainer == null || linksContainer.getChildCount() > 0) {
            return;
        }

        long openCount = Prefs.preferences.getLong("USAGE_COUNT", 0);
        // Links appear only once USAGE_COUNT is above usageThreshold. A usageThreshold of 0 or less
        // turns them off.
        if (openCount > AppConfig.server.usageThreshold && AppConfig.server.usageThreshold > 0) {
            // Links are loaded only on the first view creation; onCreateView calls this before
            // clearing AppConfig.firstLoad, and later calls reuse the stored array.
            if (AppConfig.firstLoad) {
                AppConfig.pageLinks = ViewUtils.loadPageLinks();
            }
            if (AppConfig.pageLinks != null) {
                if (AppConfig.pageLinks.length > 0) {
                    linksContainer.removeAllViews();
                    // linkleri dinamik olarak ekliyoruz.
                    // sayfalarda farklı sayıda linkimiz olabileceğinden dinamik olarak oluşturup ekliyoruz.
                    Integer i = 0;
                    // i counts entries in order; each view's tag holds its index as a string,
                    // which the click handler parses to find the entry again.
                    for (final PageLink _item : AppConfig.pageLinks) {

                        final TextView actionWebLink = new TextView(context);
                        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so these are 10 px, not 10 dp.
                        buttonLayoutParams.setMargins(10, 10, 10, 10);
                        actionWebLink.setText(_item.title);
                        actionWebLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        actionWebLink.setPaintFlags(actionWebLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        actionWebLink.setTag(i + "");
                        actionWebLink.setGravity(Gravity.CENTER_HORIZONTAL);
                        actionWebLink.setLayoutParams(buttonLayoutParams);
                        i++;
                        actionWebLink.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tag "2", for example, reads AppConfig.pageLinks[2]; this
                                // requires the array to still be the one the views were built
                                // from.
                                String tmpID = v.getTag().toString();
                                Toasty.info(QuakeListFragment.this.context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(tmpID)].title, Toast.LENGTH_LONG).show();
                                // Opens BrowserActivity with the entry's title, url and jsArray as
                                // extras.
                                Intent intent = new Intent(QuakeListFragment.this.context, BrowserActivity.class);
                                intent.putExtra("pagetitle", AppConfig.pageLinks[Integer.parseInt(tmpID)].title);
                                intent.putExtra("pageurl", AppConfig.pageLinks[Integer.parseInt(tmpID)].url);
                                intent.putExtra("jsArray", AppConfig.pageLinks[Integer.parseInt(tmpID)].jsArray);
                                QuakeListFragment.this.startActivity(intent);
                            }
                        });

                        // Styling needs both colors; a link with only one keeps the default look.
                        // Colors are stored without '#', e.g. "FF8800" becomes "#FF8800", and
                        // Color.parseColor throws IllegalArgumentException unless the text is 6 or
                        // 8 hex digits.
                        if (_item.color != null && _item.secondaryColor != null) {
                            float radius = context.getResources().getDimension(R.dimen.corner_radius);
                            ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder().setAllCorners(CornerFamily.ROUNDED, radius).build();
                            MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);
                            // The SRC_ATOP filter tints the rounded shape with the primary color;
                            // the secondary color becomes the text color.
                            shapeDrawable.setColorFilter(Color.parseColor("#" + _item.color), PorterDuff.Mode.SRC_ATOP);
                            actionWebLink.setTextColor(Color.parseColor("#" + _item.secondaryColor));
                            ViewCompat.setBackground(actionWebLink, shapeDrawable);
                        }
                        linksContainer.addView(actionWebLink);

                    }
                }
            }
        }
    }

    /**
     * Replaces whatever the container holds with a new AdMob banner; without an activity the size
     * stays the standard BANNER.
     */
    public final void loadAdMobBanner(boolean forceLoad) {
        adMobBanner = new AdView(this.context);
        adMobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_kandilli_auto));
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        AdSize size = AdSize.BANNER;
        if (this.getActivity() != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float widthPixels = displayMetrics.widthPixels;
            float density = displayMetrics.density;
            // Converts the screen width from pixels to dp for the adaptive size, e.g. 1080 px at
            // density 2.625 gives 411 dp after truncation.
            int screenWidth = (int) (widthPixels / density);
            size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, screenWidth);
        }
        adMobBanner.setAdSize(size);
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(adMobBanner);
        }
        adMobBanner.loadAd(adRequest);
        // forceLoad is passed only to the listener; the banner loads either way.
        adMobBanner.setAdListener(new AboutAdLoadListener(QuakeListFragment.this, forceLoad));
    }

    /**
     * Replaces the container's content with an AppLovin banner that spans the width;
     * showImmediately is passed only to the listener.
     */
    public final void loadAppLovinBanner(boolean showImmediately) {
        //AppLovin ad
        applovinBanner = new MaxAdView(getString(R.string.applovin_banner), this.context);
        applovinBanner.setListener(new AboutBannerAdListener(QuakeListFragment.this, showImmediately));
        int adPercentage = 50;
        int applovinWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // 50 dp converted to pixels for the banner height, e.g. 150 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adPercentage, getResources().getDisplayMetrics());
        applovinBanner.setLayoutParams(new LinearLayout.LayoutParams(applovinWidth, height));
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(applovinBanner);
        }
        applovinBanner.loadAd();
    }

    /**
     * listView must already be set when a result arrives, since both branches read its adapter.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rereads ENABLEADS and switches ads on or off both in the controller and in the list
        // adapter.
        if (requestCode == ADS_REQUEST_CODE) {
            boolean enableads = Prefs.getBoolean("ENABLEADS", true);
            if (!enableads) {
                AppConfig.controller.disableAds();
                if (listView.getAdapter() != null) {
                    NativeAdListAdapter2 adapterdata = (NativeAdListAdapter2) listView.getAdapter();
                    adapterdata.setShowAds(false);
                }
            } else {
                AppConfig.controller.enableAds();
                if (listView.getAdapter() != null) {
                    NativeAdListAdapter2 adapterdata = (NativeAdListAdapter2) listView.getAdapter();
                    adapterdata.setShowAds(true);
                }
            }
        } else if (requestCode == WEBLINKS_REQUEST_CODE) {
            //Ayarlar penceresinden çıkınca ilgili feragmenti güncellemek gerekiyor.
            //veri almayı yenilemenin yanı sıra , reklam gösterip göstermemek gerekiyor.
            AppConfig.controller.reloadSettings();
            // SHOWWEBLINKS defaults to true here, as in onCreateView.
            boolean enablewebpages = Prefs.getBoolean("SHOWWEBLINKS", true);
            if (enablewebpages) {
                AppConfig.controller.showWebLinks();
            } else {
                AppConfig.controller.hideWebLinks();
            }
            // notifyDataSetInvalidated tells the list its data is no longer valid, so its rows are
            // rebuilt instead of just rebound.
            if (listView.getAdapter() != null) {
                ((NativeAdListAdapter2) listView.getAdapter()).notifyDataSetInvalidated();
            }
        }

    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onCreate overwrites this with getContext().
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    /**
     * Wires the whole screen in one pass. isLoading stays true from the start until the chip
     * states are restored, and suppressToast until the degree chips are restored, so the listeners
     * those setChecked calls fire neither fetch nor toast. Only the first creation fetches at
     * once; later creations reuse the static adapter's rows.
     */
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        isLoading = true;
        View view = inflater.inflate(R.layout.fragment_main_auto, container, false);
        // Prefs must be initialized before the Prefs.preferences reads that follow.
        Prefs.init(getContext());
        TextView txtAdFreeCountdown = view.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = view.findViewById(R.id.cardAdFreeTimer);
        // Restores the saved degree, default "0+"; the chip loop near the end checks the chip
        // whose text matches it.
        degreeFilter = Prefs.preferences.getString("filtre_derece_auto", "0+");
        String citySelect = Prefs.preferences.getString("filtre_sehir_auto", "[0]");
        progressBar = view.findViewById(R.id.spin_kit);
        // Hidden until status "1" arrives; INVISIBLE keeps its layout space.
        progressBar.setVisibility(View.INVISIBLE);
        linksContainer = view.findViewById(R.id.linksadd);
        swipeRefresh = view.findViewById(R.id.pullToRefresh);
        // Pull to refresh, like the refresh button and the chips, runs fetchQuakes on a new thread
        // because the call blocks; the spinner stops when status "0" arrives.
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchQuakes(QuakeListFragment.this);
                            }
                        });
                        thread.start();
                    }
                }
        );
        settingsButton = view.findViewById(R.id.ayarlar);
        // açılır açılmaz metin kayıyor
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);
        filterScroll = view.findViewById(R.id.filtre);
        cityScroll = view.findViewById(R.id.filtreSehir);

        // Close hides both filter rows and itself, and the settings button toggles the same three
        // views, so they change visibility as a group.
        closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterScroll.setVisibility(View.GONE);
                        cityScroll.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                    }
                }
        );
        Button notificationButton = view.findViewById(R.id.notification_button);
        // Clearing the transformation method drops the button's default all-caps so the text shows
        // as written; setSelected(true) lets a marquee run.
        notificationButton.setTransformationMethod(null);
        notificationButton.setSelected(true);
        notificationButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.playClickEffect(v);
                        boolean _compatibility = Prefs.getBoolean("USEGENERICTITLE", true);
                        long _usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);

                        // More than 5 uses with USEGENERICTITLE false picks the kandilli string,
                        // anything else kandilli_x; both follow uyeliginiz_bulunmakta.
                        if (_usageCount > 5L && !_compatibility) {
                            String _toastInfo = getString(R.string.uyeliginiz_bulunmakta) + " [" + context.getString(R.string.kandilli) + "]";
                            Toasty.info(QuakeListFragment.this.context, _toastInfo, Toast.LENGTH_LONG, true).show();
                        } else {
                            String _toastInfo = getString(R.string.uyeliginiz_bulunmakta) + " [" + context.getString(R.string.kandilli_x) + "]";
                            Toasty.info(QuakeListFragment.this.context, _toastInfo, Toast.LENGTH_LONG, true).show();
                        }
                    }
                }
        );
        boolean _untunkeyeTumu = Prefs.getBoolean("tumturkiye_auto", false);
        settingsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewUtils.playClickEffect(v);
                        if (filterScroll.getVisibility() == View.VISIBLE) {
                            filterScroll.setVisibility(View.GONE);
                            cityScroll.setVisibility(View.GONE);
                            closeButton.setVisibility(View.GONE);
                        } else {
                            filterScroll.setVisibility(View.VISIBLE);
                            cityScroll.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        listView = view.findViewById(R.id.custom_list_view);
        lastUpdateText = view.findViewById(R.id.sonGuncelleme);
        refreshButton = view.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);
        refreshButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetchQuakes(QuakeListFragment.this);
                            }
                        });
                        thread.start();
                    }
                }
        );
        try {
            PackageInfo pInfo = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
            appVersion = pInfo.versionName;
            String title = getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException e2) {
            appVersion = "0";
        }

        updateButton = view.findViewById(R.id.updateButton);
        updateButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Update Link

                        if (AppConfig.server.directUpdate) {
                            new UpdateDownloadTask(context).execute(AppConfig.server.scheme + "://" + AppConfig.server.host + ".com/update/" + AppConfig.server.updateFileName + ".apk");
                        } else {
                            final String appPackageName = context.getPackageName();
                            String marketLink = Prefs.preferences.getString("UPDATEPACKAGENAME", appPackageName);
                            String marketUrl = "market://details?id=" + marketLink;
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(marketUrl));
                                startActivity(i);
                            } catch (Throwable e) {
                                if (!MainActivity.instance.isFinishing())
                                    Toasty.error(AppConfig.context, getString(R.string.google_play_hata_news), Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
                }
        );

        updateButton.setTransformationMethod(null);
        // Versions are compared part by part as numbers. The button is shown only when the
        // stored online version is newer than the installed one and is not "0".
        String onlineAppVersion = Prefs.preferences.getString("VERSION", "0");
        // eğer yüklü versiyon daha yüksekse güncellemeye gerek yok
        if (ViewUtils.compareVersions(appVersion, onlineAppVersion) > 0) {
            updateButton.setVisibility(View.GONE);
        } else if (onlineAppVersion.compareTo("0") == 0) {
            updateButton.setVisibility(View.GONE);
        } else if (ViewUtils.compareVersions(onlineAppVersion, appVersion) == 0) {
            updateButton.setVisibility(View.GONE);
        } else if (ViewUtils.compareVersions(onlineAppVersion, appVersion) > 0) {
            updateButton.setVisibility(View.VISIBLE);
        }

        // A fresh list is made each time, but it reaches an adapter only when a new one is built
        // on first load.
        quakes = new ArrayList<>();

        if (AppConfig.firstLoad) {
            adapter = new NativeAdListAdapter2("auto", quakes);
        }
        // Each new view points the shared adapter's pager at this instance's pageLoader, so paged
        // batches post to this fragment's dataHandler.
        if (adapter != null) adapter.pager = pageLoader;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoOpItemClickListener());

        // Found here so loadAds, called near the end of this method, has a container.
        adContainer = view.findViewById(R.id.adView);

        suppressToast = true;
        cityChipGroup = view.findViewById(R.id.chipgroup_sehir);
        ArrayList<CityItem> list = new ArrayList<>();
        // Parsed first into CityItem objects, then turned into chips in resource order.
        String[] sehirler = AppConfig.context.getResources().getStringArray(R.array.secenek_sehir);

        for (int i = 0; i < sehirler.length; i++) {
            // Each entry must be "name.number", e.g. "Name.12" gives a chip titled Name with key
            // 12; the dot is escaped because split takes a regex, and an entry without a dot or a
            // numeric part throws.
            String[] findvalues = sehirler[i].split("\\.");
            String sehirname = findvalues[0];
            int plakano = Integer.parseInt(findvalues[1]);
            CityItem item = new CityItem();
            item.keyValue = plakano;
            item.name = sehirname;

            list.add(item);
        }

        for (int i = 0; i < list.size(); i++) {
            ChipExtended chip = new ChipExtended(cityChipGroup.getContext());
            chip.setText(list.get(i).name);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = list.get(i).keyValue;

            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Updates filtre_sehir_auto, a concatenation of bracketed keys such as "[34][6]", then
            // starts a fetch unless isLoading was set. The setChecked calls inside fire this
            // listener again for each chip they change.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton chip, boolean checked) {
                    ChipExtended _chip = (ChipExtended) chip;
                    String cityList = Prefs.preferences.getString("filtre_sehir_auto", "[0]");
                    String keyvalue = "[" + _chip.keyvalue + "]";
                    if (checked) {
                        // Brackets keep matches exact: "[3]" is not found inside "[34]". Checking
                        // a key that is already stored saves nothing.
                        if (!cityList.contains(keyvalue)) {
                            cityList = cityList + keyvalue;
                            // Trace: "[0]" plus key 34 gives "[0][34]", the "[0]" is removed to
                            // leave "[34]", and the chip titled Türkiye is unchecked.
                            if (!keyvalue.equals("[0]") && cityList.contains("[0]")) {// şehir ekleniyorsa bütün türkiyeyi çıkar.
                                cityList = cityList.replace("[0]", "");
                                Prefs.putString("filtre_sehir_auto", cityList);
                                for (int i = 0; i < cityChipGroup.getChildCount(); i++) {
                                    View _chip1 = cityChipGroup.getChildAt(i);
                                    if (_chip1 instanceof ChipExtended) {
                                        ChipExtended extend = (ChipExtended) _chip1;
                                        if (((ChipExtended) _chip1).getText().equals("Türkiye")) {
                                            ((ChipExtended) _chip1).setChecked(false);
                                            break;
                                        }
                                    }
                                }
                            } else if (!keyvalue.equals("[0]")) {
                                // A further city just appends, e.g. "[34]" becomes "[34][6]".
                                Prefs.putString("filtre_sehir_auto", cityList);
                            } else {
                                // Checking key 0 discards every city: the list becomes "[0]" and
                                // all chips not titled Türkiye are unchecked; their own unchecked
                                // callbacks then find nothing to remove.
                                Prefs.putString("filtre_sehir_auto", "[0]");
                                for (int i = 0; i < cityChipGroup.getChildCount(); i++) {
                                    View _chip1 = cityChipGroup.getChildAt(i);
                                    if (_chip1 instanceof ChipExtended) {
                                        ChipExtended extend = (ChipExtended) _chip1;
                                        if (!((ChipExtended) _chip1).getText().equals("Türkiye")) {
                                            ((ChipExtended) _chip1).setChecked(false);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Unchecking removes the key, e.g. "[34][6]" minus "[6]" leaves "[34]";
                        // the loop also unchecks any other chip with the same key.
                        cityList = cityList.replace(keyvalue, "");
                        Prefs.putString("filtre_sehir_auto", cityList);
                        for (int i = 0; i < cityChipGroup.getChildCount(); i++) {
                            View _chip1 = cityChipGroup.getChildAt(i);
                            if (_chip1 instanceof ChipExtended) {
                                ChipExtended extend = (ChipExtended) _chip1;
                                if (((ChipExtended) _chip1).keyvalue == _chip.keyvalue) {
                                    ((ChipExtended) _chip1).setChecked(false);
                                }
                            }
                        }
                    }
                    // Removing the last key leaves an empty string, so the Türkiye chip is
                    // rechecked and "[0]" is stored.
                    if (cityList.length() == 0) {
                        for (int i = 0; i < cityChipGroup.getChildCount(); i++) {
                            View _chip1 = cityChipGroup.getChildAt(i);
                            if (_chip1 instanceof ChipExtended) {
                                ChipExtended extend = (ChipExtended) _chip1;
                                if (((ChipExtended) _chip1).getText().equals("Türkiye")) {
                                    ((ChipExtended) _chip1).setChecked(true);
                                    break;
                                }
                            }
                        }
                        cityList = "[0]";
                        Prefs.putString("filtre_sehir_auto", cityList);
                    }
                    // skipFetch is captured before the thread starts, so a check made while
                    // isLoading is true does not fetch even if the thread runs after isLoading is
                    // cleared.
                    final boolean skipFetch = isLoading;
                    Runnable nThreadRunner = new Runnable() {
                        @Override
                        public void run() {
                            if (!skipFetch) {
                                fetchQuakes(QuakeListFragment.this);
                            }
                        }
                    };
                    Thread nThread = new Thread(nThreadRunner);
                    nThread.start();
                }
            });
            cityChipGroup.addView(chip);

        }
        // Rechecks the chips whose keys are stored; isLoading is still true, so the listener calls
        // this fires start no fetch.
        citySelect = Prefs.preferences.getString("filtre_sehir_auto", "[0]");
        for (int i = 0; i < cityChipGroup.getChildCount(); i++) {
            View _chip = cityChipGroup.getChildAt(i);
            if (_chip instanceof ChipExtended) {
                ChipExtended extend = (ChipExtended) _chip;
                String keyvalue = "[" + extend.keyvalue + "]";
                if (citySelect.contains(keyvalue)) {
                    ((ChipExtended) _chip).setChecked(true);
                }
            }
        }
        degreeChipGroup = view.findViewById(R.id.chipgroup_derece);
        // Reads the checked chip's text into degreeFilter, stores it in filtre_derece_auto and
        // starts one fetch thread per checked chip found, unless isLoading was set.
        degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                final boolean skipFetch = isLoading;
                degreeFilter = "";
                for (int i = 0; i < chipGroup.getChildCount(); i++) {
                    View _chip = chipGroup.getChildAt(i);
                    if (_chip instanceof Chip) {
                        Chip mChip = (Chip) _chip;
                        if (mChip.isChecked()) {
                            degreeFilter = mChip.getText().toString();
                            Prefs.putString("filtre_derece_auto", degreeFilter);
                            Runnable nThreadRunner = new Runnable() {
                                @Override
                                public void run() {
                                    if (!skipFetch) {
                                        fetchQuakes(QuakeListFragment.this);
                                    }
                                }
                            };
                            Thread nThread = new Thread(nThreadRunner);
                            nThread.start();
                        }
                    }
                }
                // The toast names the new degree or reports that the selection was removed, unless
                // suppressToast is set during setup.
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
                // The first child must be a Chip. Checking it fires this listener again, which
                // starts no fetch while isLoading is set.
                if (degreeFilter.length() == 0) {
                    Chip channelTag = (com.google.android.material.chip.Chip) chipGroup.getChildAt(0);
                    isLoading = true;
                    channelTag.setChecked(true);
                    // Restores the isLoading value from before this call, so a user change still
                    // fetches below.
                    isLoading = skipFetch;
                    // Falls back to the first chip's text when the user clears the selection, and
                    // stores that instead.
                    degreeFilter = String.valueOf(channelTag.getText().toString());
                    Prefs.putString("filtre_derece_auto", degreeFilter);
                    Runnable nThreadRunner = new Runnable() {
                        @Override
                        public void run() {
                            if (!skipFetch) {
                                fetchQuakes(QuakeListFragment.this);
                            }
                        }
                    };
                    Thread nThread = new Thread(nThreadRunner);
                    nThread.start();
                }
            }
        });

        // Checks the chip whose text equals the restored degreeFilter, "0+" by default; with
        // isLoading and suppressToast still true, the listener this fires neither fetches nor
        // toasts. Start and end padding are cleared on every chip.
        for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
            View child = degreeChipGroup.getChildAt(i);
            if (child instanceof Chip) {
                Chip mChip = (Chip) child;
                if (mChip.getText().toString().compareTo(degreeFilter) == 0) {
                    mChip.setChecked(true);
                }
                mChip.setChipStartPadding(0.0f);
                mChip.setChipEndPadding(0.0f);
            }
        }

        // From here on, degree changes show toasts.
        suppressToast = false;
        // Only the first creation fetches at once; AppConfig.firstLoad is cleared at the end of
        // this method, after showPageLinks has used it.
        if (AppConfig.firstLoad) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    fetchQuakes(QuakeListFragment.this);
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        }
        // From here on, chip changes start fetches.
        isLoading = false;
        loadAds();
        boolean showwebpageslinks = Prefs.getBoolean("SHOWWEBLINKS", true);
        if (showwebpageslinks) {
            showPageLinks();
        } else {
            // With SHOWWEBLINKS off, any links already in the container are removed.
            linksContainer.removeAllViews();
        }
        AppConfig.firstLoad = false;
        return view;
    }

    /**
     * Wraps a status string in a Message for statusHandler; worker threads can call it because the
     * handler applies the UI change on its own looper.
     */
    public final void sendStatus(String status) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("data", status);
        msg.setData(b);
        statusHandler.sendMessage(msg);
    }

    /**
     * Retrofit endpoint used by fetchQuakes; every parameter goes out as a query string, e.g.
     * max=200, degree=0, city=[0].
     */
    public interface CityQuakeService {
        @GET("/deprem/getdepremjsoncity_auto.php")
        Call<ResponseBody> getQuakes(@Query("max") String count, @Query("degree") String degreeFilter, @Query("city") String cityFilter);
    }

    /**
     * Same query as CityQuakeService plus currentmax, used by pageLoader for a further batch.
     */
    public interface MaxQuakeService {
        @GET("/deprem/getdepremjsoncity_auto_max.php")
        Call<ResponseBody> getQuakesMax(@Query("max") String count, @Query("degree") String degreeFilter, @Query("city") String cityFilter, @Query("currentmax") String currentMax);
    }

    /**
     * Belirtilen görünümü kaydırarak aşağıya doğru hareket ettirir ve ardından gizler.
     *
     * @param view Kaydırılacak ve gizlenecek görünüm.
     */
    public final void slideOutAndHide(View view) {
        // Moves the view down by its own height over 3 seconds; fillAfter keeps it there until
        // HideOnAnimationEnd sets it GONE.
        Animation slideOutAnimation = new TranslateAnimation(0, 0, 0, view.getHeight());
        slideOutAnimation.setDuration(3000);
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setAnimationListener(new HideOnAnimationEnd(view));
        view.startAnimation(slideOutAnimation);
    }

    /**
     * Installs on the given animation a listener built around a callback that runs slideOutAndHide
     * for the view; setAnimationListener replaces any listener the animation already had.
     */
    private void slideOutAfter(Animation animation, final View view) {
        animation.setAnimationListener(new OnAnimationEnd(() -> slideOutAndHide(view)));
    }
}
