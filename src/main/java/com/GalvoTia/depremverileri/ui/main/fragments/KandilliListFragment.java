/*
 * Fragment that shows a filterable list of earthquake records fetched over HTTP, with banner ads,
 * optional web links and an update prompt. Fetches run on worker threads through blocking Retrofit
 * calls, then post the JSON to QuakeDataHandler (what=0 replaces the list, what=1 appends a page)
 * and status codes to StatusHandler, which drive the spinner and error toast. City and magnitude
 * chips write their filters to Prefs under filtre_sehir and filtre_derece and start fetches, which
 * read those filters back. The adapter is static and AppConfig.firstLoad gates one-time work, so
 * the first fetch, link loading and the update dialog happen only on the first view creation.
 * isLoading and initialLoad suppress fetches and toasts while onCreateView restores saved chip
 * states.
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
import android.os.Looper;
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
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.MessageBundles;
import androidx.lifecycle.DisplayUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.support.v4.media.session.TextFormatter;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeRecord;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.GalvoTia.depremverileri.ui.main.notification.KandilliNotificationActivity;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import app.quake.list.NativeAdListAdapter2;
import com.google.gson.Gson;
import config.AppConfig;
import config.Prefs;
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

public class KandilliListFragment extends BaseFragment {


  /**
   * Request codes for startActivityForResult; onActivityResult reacts to REQUEST_ADS and
   * REQUEST_WEB_LINKS, and REQUEST_NOTIFICATION is the code used when the notification screen is
   * opened.
   */
  public final int REQUEST_ADS = 1;
  public final int REQUEST_WEB_LINKS = 2;
  public final int REQUEST_NOTIFICATION = 3;


  /**
   * Set in onCreateView; onActivityResult and the ad methods cast its adapter to
   * NativeAdListAdapter2, which holds because onCreateView installs the static quakeAdapter.
   */
  public ListView listView;
  /**
   * Pager handed to the static adapter in onCreateView; loadMore fetches the next page with
   * paramsLong sent as currentmax and posts the JSON with what=1, so QuakeDataHandler appends it
   * instead of replacing the list.
   */
  public final AdPager onRefreshRequest = new AdPager() {
    @Override
    public final void loadMore(final long paramsLong) {
      // The Retrofit call below is synchronous, so it runs on a fresh thread; only the handlers
      // touch views.
      new Thread(new Runnable() {
        @Override
        public final void run() {
          // Status "1" makes StatusHandler show the progress bar until a later "0" hides it.
          sendStatus("1");

          Retrofit.Builder retrofit = null;
          CityQuakeMaxService service = null;
          StringBuilder getserver = new StringBuilder().append(AppConfig.server.scheme).append("://");

          retrofit = new Retrofit.Builder();

          // The scheme prefix, the host and the ".com" suffix are passed separately to
          // RetrofitFactory together with the builder and the service interface.
          service = RetrofitFactory.createService(getserver, AppConfig.server.host, ".com", retrofit, CityQuakeMaxService.class);


          // Selected cities are stored as concatenated bracketed codes, with "[0]" standing for no
          // city filter.
          String degerler = Prefs.preferences.getString("filtre_sehir", "[0]");

          // Turns "[34][6]" into "[34],[6]" for the city query; a single "[34]" passes unchanged.
          degerler = degerler.replace("][", "],[");

          // An empty filter falls back to "0+", so the degree sent is then "0"; the field itself
          // is updated too.
          if (degreeFilter.length() == 0) degreeFilter = "0+";
          // Strips the plus from the chip text, so "4+" is sent as "4".
          String degree = degreeFilter.replace("+", "");
          // The row limit defaults to 200 when TOPLAMVERI was never saved.
          long limit = Prefs.preferences.getLong("TOPLAMVERI", 200);

          String responseStr = null;
          try {

            // Sends limit, degree, city list and paramsLong as currentmax, then blocks until the
            // response arrives.
            Response<ResponseBody> response = (service.fetchQuakesByCityMax(String.valueOf(limit), degree, degerler,String.valueOf(paramsLong))).execute();

            // Retrofit leaves body() null for unsuccessful HTTP responses, which is treated like a
            // failed fetch.
            if (response.body() != null) {
              // string() reads the whole body into memory; this happens here on the worker thread.
              responseStr = response.body().string();
            } else {
              // Both "2" and "0" are sent so the error shows and the spinners never stay on after
              // a failure.
              sendStatus("2");
              sendStatus("0");
              return;
            }

          } catch (Exception exc) {
            // Network, I/O and other errors end the same way as a null body.
            sendStatus("2");
            sendStatus("0");
            return;
          }


          // The message carries the body under "data" with what=1, marking it as an extra page for
          // QuakeDataHandler, which parses it on the handler's thread.
          Message message = new Message();
          MessageBundles.setStringData("data", responseStr, message);
          message.what = 1;
          dataHandler.sendMessage(message);
        }
      }).start();
    }
  };
  public Button refreshButton;
  public Button updateButton;
  public String appVersion;
  public String latestVersion;
  /**
   * Text of the checked magnitude chip, such as "4+"; loaded from filtre_derece in onCreateView
   * and rewritten by the degree chip listener.
   */
  public String degreeFilter = "";
  public SwipeRefreshLayout swipeRefresh;
  public Context context;
  public Button settingsButton;
  public TextView lastUpdateText;
  public ChipGroup degreeChips, cityChips;
  /**
   * True while onCreateView restores chip states, which suppresses the degree-selection toasts;
   * cleared at the end of setup.
   */
  public Boolean initialLoad = true;
  public LinearLayout adContainer;
  /**
   * Read into skipFetch by the chip listeners; onCreateView holds it true while it checks saved
   * chips, so those callbacks start no fetch.
   */
  public Boolean isLoading = false;
  public ProgressBar progressBar;
  public HorizontalScrollView degreeScroll;
  public HorizontalScrollView cityScroll;
  /**
   * Static so it outlives the fragment's views; built on first load and reused by later views with
   * its items intact.
   */
  public static NativeAdListAdapter2 quakeAdapter;
  public ArrayList<QuakeRecord> quakes;
  public AdView adMobView;
  public MaxAdView appLovinAdView;
  public LinearLayout linksContainer;
  public BannerView smaatoAdView;


  /**
   * Both handlers use the no-argument Handler constructor, so they run on the looper of the thread
   * that constructs the fragment; worker threads post to them rather than touching views.
   */
  public final StatusHandler statusHandler = new StatusHandler();

  public final QuakeDataHandler dataHandler = new QuakeDataHandler();

  public KandilliListFragment() {
    new Handler() {
      @Override
      public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        int what = message.what;
        if (what == 100101) {
          Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
          return;
        }
        if (what == 100102) {
          Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]", Toast.LENGTH_SHORT, true).show();
        }
      }
    };
  }

  /**
   * Fetches the first page for the current filters and posts it with what=0 so the list is
   * replaced; it blocks on the network, so every caller here runs it on a worker thread.
   */
  public static void fetchQuakes(KandilliListFragment paramArrayAdapter) {
    paramArrayAdapter.sendStatus("1");
    CityQuakeService service = null;
    Retrofit.Builder retrofit = null;
    StringBuilder getserver = new StringBuilder().append(AppConfig.server.scheme).append("://");
    retrofit = new Retrofit.Builder();
    service = RetrofitFactory.createService(getserver, AppConfig.server.host, ".com", retrofit, CityQuakeService.class);
    String degerler = Prefs.preferences.getString("filtre_sehir", "[0]");
    degerler = degerler.replace("][", "],[");
    if (paramArrayAdapter.degreeFilter.length() == 0) paramArrayAdapter.degreeFilter = "0+";
    String degree = paramArrayAdapter.degreeFilter.replace("+", "");
    long limit = Prefs.preferences.getLong("TOPLAMVERI", 200);
    String responseStr = null;
    try {

      // No currentmax is sent, so the request starts from the top rather than continuing a page.
      Response<ResponseBody> response = (service.fetchQuakesByCity(String.valueOf(limit), degree, degerler)).execute();

      if (response.body() != null) {
        responseStr = response.body().string();
      } else {
        paramArrayAdapter.sendStatus("2");
        paramArrayAdapter.sendStatus("0");
        return;
      }

    } catch (Exception exc) {
      paramArrayAdapter.sendStatus("2");
      paramArrayAdapter.sendStatus("0");
      return;
    }


    Message message = new Message();
    MessageBundles.setStringData("data", responseStr, message);
    message.what = 0;
    // what=0 tells QuakeDataHandler to replace the list rather than append.
    paramArrayAdapter.dataHandler.sendMessage(message);
  }

  /**
   * Stamps lastUpdateText with the current time in the device time zone, formatted dd/MM/yyyy
   * HH:mm:ss with a Turkish locale, then keeps it shown or animates it.
   */
  public static void showLastUpdate(KandilliListFragment paramArrayAdapter) {

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
    Calendar calendar = Calendar.getInstance();


    String currentTimeString = simpleDateFormat.format(calendar.getTime());
    if (paramArrayAdapter.lastUpdateText != null) {
      // Stops any slide still running from the previous update before the text changes.
      paramArrayAdapter.lastUpdateText.clearAnimation();
      // Skips the update when the fragment has no context or activity, since getActivity()
      // supplies the label string.
      if (paramArrayAdapter.context != null && null != paramArrayAdapter.getActivity()) {
        boolean flag = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);
        // With ALWAYS_SHOW_LAST_UPDATE the text just stays visible; otherwise it slides in and
        // then out.
        if (flag) {
          paramArrayAdapter.lastUpdateText.setVisibility(View.VISIBLE);
          // The label, the " : " separator and the time are handed to TextFormatter.joinText for
          // lastUpdateText.
          TextFormatter.joinText(paramArrayAdapter.getActivity().getString(R.string.son_guncelleme), " : ", currentTimeString, paramArrayAdapter.lastUpdateText);
        } else {
          TextFormatter.joinText(paramArrayAdapter.getActivity().getString(R.string.son_guncelleme), " : ", currentTimeString, paramArrayAdapter.lastUpdateText);
          paramArrayAdapter.lastUpdateText.setVisibility(View.VISIBLE);
          // Slides up from one view-height below into place over 2000 ms; before layout
          // getHeight() is 0 and the slide shows no movement.
          Animation slideUp = new TranslateAnimation(0, 0, paramArrayAdapter.lastUpdateText.getHeight(), 0);
          slideUp.setDuration(2000);
          slideUp.setFillAfter(true);
          // The end listener is attached before startAnimation, so when the slide-in finishes
          // slideOutView slides the text out and hides it.
          paramArrayAdapter.slideOutAfter(slideUp, paramArrayAdapter.lastUpdateText);
          paramArrayAdapter.lastUpdateText.startAnimation(slideUp);
        }
      }
    }
  }

  @Override
  public final void destroyAds() {
    if (adMobView != null) {
      adMobView.destroy();
      adMobView = null;
    }

    if (smaatoAdView != null) {
      smaatoAdView.destroy();
      smaatoAdView = null;
    }

    if (appLovinAdView != null) {
      appLovinAdView.destroy();
      appLovinAdView = null;
    }


    if (adContainer != null) {
      adContainer.removeAllViews();
    }


    // The cast relies on onCreateView having installed the NativeAdListAdapter2.
    if (listView != null) {
      if (listView.getAdapter() != null) {
        ((NativeAdListAdapter2) listView.getAdapter()).setShowAds(false);
      }
    }


  }

  @Override
  public final void clearLinks() {
    if (linksContainer != null) {
      linksContainer.removeAllViews();
    }
  }


  @Override
  public final void refreshLinks() {
    // populateLinks returns at once while linksContainer has children, so links are rebuilt here
    // only after clearLinks has emptied it.
    populateLinks();
  }

  @Override
  public final void refreshList() {
    if (listView != null) {
      if (listView.getAdapter() != null) {
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
      }
    }
  }

  @Override
  public final void loadAds() {

    if (ViewUtils.isAdFree() || Prefs.getBoolean("FORCEADSREMOVAL", false)) {
      return;
    }

    if (!Prefs.getBoolean("ENABLEADS", true)) {
      return;
    }

    // When ADMOB is false, any existing banners are torn down instead.
    boolean admob = Prefs.getBoolean("ADMOB", true);


    if (admob) {

      if (adContainer != null) {
        // A container that already has a child keeps its banner, so repeated calls do not stack
        // banners.
        if (adContainer.getChildCount() > 0) {
          return;
        }

        String mediation = Prefs.preferences.getString("ADMOB_TYPE", "admob");

        // An ADMOB_TYPE other than smaato, admob or applovin adds no banner; admob is the default
        // when nothing is stored.
        switch (mediation) {
          case "smaato":
            // Unlike the other two networks, the Smaato banner is built inline with the
            // XX_LARGE_320x50 size.
            smaatoAdView = new BannerView(context);
            smaatoAdView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
            smaatoAdView.setEventListener(new HistorySmaatoListener());
            adContainer.addView(smaatoAdView);
            break;

          case "admob":
            loadAdMobBanner(true);
            break;

          case "applovin":
            loadAppLovinBanner(true);
            break;
        }
      }
    } else {
      if (adMobView != null) {
        adMobView.setVisibility(View.GONE);
        adMobView.destroy();
        adMobView = null;
      }
      if (smaatoAdView != null) {
        smaatoAdView.setVisibility(View.GONE);
        smaatoAdView.destroy();
        smaatoAdView = null;
      }

      if (appLovinAdView != null) {
        appLovinAdView.setVisibility(View.GONE);
        appLovinAdView.destroy();
        appLovinAdView = null;
      }

      if (adContainer != null) {
        adContainer.removeAllViews();
      }
    }
  }

  @Override
  public final void animateLastUpdate() {
    if (null != lastUpdateText) {
      lastUpdateText.clearAnimation();
      boolean flag = Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false);
      if (flag) {
        lastUpdateText.setVisibility(View.VISIBLE);
      } else {
        lastUpdateText.setVisibility(View.VISIBLE);
        Animation slideUp = new TranslateAnimation(0, 0, lastUpdateText.getHeight(), 0);
        slideUp.setDuration(2000);
        slideUp.setFillAfter(true);
        slideOutAfter(slideUp, lastUpdateText);
        lastUpdateText.startAnimation(slideUp);
      }
    }
  }

  /**
   * Fills linksContainer with one underlined, centred TextView per AppConfig.pageLinks entry, each
   * opening its page in BrowserActivity.
   */
  public final void populateLinks() {
    if (linksContainer != null) {
      // A non-empty container is left as it is, so calling this again does not duplicate the
      // links.
      if (linksContainer.getChildCount() <= 0) {

        long usage = Prefs.preferences.getLong("USAGE_COUNT", 0L);

        // Links appear only after the usage count passes a positive threshold: with usageThreshold
        // 5, a count of 5 returns here and 6 continues; a threshold of 0 or less disables them.
        if (usage <= AppConfig.server.usageThreshold || AppConfig.server.usageThreshold <= 0) {
          return;
        }

        if (AppConfig.pageLinks != null) {
          if (AppConfig.pageLinks.length > 0) {

            linksContainer.removeAllViews();

            int a = 0;
            for (PageLink item : AppConfig.pageLinks) {
              TextView link = new TextView(context);
              LinearLayout.LayoutParams linkparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              // The margins are raw pixels, not dp.
              linkparams.setMargins(10, 10, 10, 10);
              link.setText(item.title);
              link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
              link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
              // The tag holds the entry's position as a string; the click handler parses it back
              // to index AppConfig.pageLinks at click time, so that array must keep the order the
              // views were built in.
              link.setTag("" + a);
              link.setGravity(Gravity.CENTER_HORIZONTAL);
              link.setLayoutParams(linkparams);

              View.OnClickListener linkClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View tag) {
                  String tagger = tag.getTag().toString();
                  Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(tagger)].title, Toast.LENGTH_LONG).show();
                  String title = AppConfig.pageLinks[Integer.parseInt(tagger)].title;
                  String url = AppConfig.pageLinks[Integer.parseInt(tagger)].url;
                  String[] jsScripts = AppConfig.pageLinks[Integer.parseInt(tagger)].jsArray;
                  // Title, URL and script array go to BrowserActivity as the pagetitle, pageurl
                  // and jsArray extras.
                  Intent myIntent = new Intent(context, BrowserActivity.class);
                  myIntent.putExtra("pagetitle",
                          title);
                  myIntent.putExtra("pageurl",
                          url);
                  myIntent.putExtra("jsArray", jsScripts);
                  startActivity(myIntent);
                }
              };

              link.setOnClickListener(linkClickListener);

              // Colour is applied only when both color and secondaryColor are set. color is
              // given without "#", for example "FF0000". Color.parseColor throws
              // IllegalArgumentException on an unparsable value.
              if (!(item.color == null || item.secondaryColor == null)) {

                float radius = context.getResources().getDimension(R.dimen.corner_radius);
                // Rounded shape with the corner_radius dimension on all four corners.
                ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel().toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, radius)
                        .build();

                MaterialShapeDrawable shapedrawable = new MaterialShapeDrawable(shapeAppearanceModel);

                // SRC_ATOP tints the shape's filled area with color, giving the link a rounded
                // coloured background.
                shapedrawable.setColorFilter(Color.parseColor("#" + item.color), PorterDuff.Mode.SRC_ATOP);

                link.setTextColor(Color.parseColor("#" + item.secondaryColor));

                link.setBackground(shapedrawable);


              }

              linksContainer.addView(link);
              a++;
            }
          }
        }
      }
    }
  }

  /**
   * Creates a fresh AdMob banner sized to the screen width and makes it the only child of
   * adContainer; reUse is passed through to UpdateAdLoadListener.
   */
  public final void loadAdMobBanner(boolean reUse) {
    adMobView = new AdView(context);

    adMobView.setAdUnitId(getString(R.string.banner_ad_unit_id_kandilli));

    AdRequest.Builder adBuilder = new AdRequest.Builder();
    AdRequest adRequest = adBuilder.build();

    AdSize adSize;

    if (getActivity() != null) {
      final Display display = getActivity().getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);

      // Width in dp is pixels over density, so 1080 px at density 3.0 gives 360.
      final float widthPixels = outMetrics.widthPixels;
      final float density = outMetrics.density;
      final int adWidth = (int) (widthPixels / density);

      // Anchored adaptive banner size for that width in the current orientation.
      adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
    } else {
      // Without an activity there is no display to measure, so the fixed standard banner size is
      // used.
      adSize = AdSize.BANNER;
    }

    // The Mobile Ads SDK needs the size and unit id set before loadAd is called.
    adMobView.setAdSize(adSize);

    if (adContainer != null) {
      // Removing old children keeps exactly one banner in the container.
      adContainer.removeAllViews();
      adContainer.addView(adMobView);
    }

    adMobView.loadAd(adRequest);

    adMobView.setAdListener(new UpdateAdLoadListener(KandilliListFragment.this, reUse));
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_ADS) {

      // ENABLEADS decides both the controller's ad state and whether the list adapter shows native
      // ads.
      if (!Prefs.getBoolean("ENABLEADS", true)) {
        AppConfig.controller.disableAds();
        if (listView.getAdapter() != null) {
          ((NativeAdListAdapter2) listView.getAdapter()).setShowAds(false);
        }
      } else {
        AppConfig.controller.enableAds();
        if (listView.getAdapter() != null) {
          ((NativeAdListAdapter2) listView.getAdapter()).setShowAds(true);
        }
      }

    } else if (requestCode == REQUEST_WEB_LINKS) {
      // Settings are reloaded before SHOWWEBLINKS is read, so the fresh value is used.
      AppConfig.controller.reloadSettings();
      if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
        AppConfig.controller.showWebLinks();
      } else {
        AppConfig.controller.hideWebLinks();
      }

      // notifyDataSetInvalidated makes the list rebuild its rows rather than rebind them.
      if (listView.getAdapter() != null) {
        ((NativeAdListAdapter2) listView.getAdapter()).notifyDataSetInvalidated();
      }
    }
  }


  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    // Kept for the toasts, views and dialogs created later, including those made from the
    // handlers.
    this.context = context;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();

  }

  /**
   * Creates an AppLovin MAX banner filling the container width at 50 dp height, replacing any
   * earlier banner; reuse is passed to UpdateBannerAdListener.
   */
  public final void loadAppLovinBanner(boolean reuse) {
    appLovinAdView = new MaxAdView(getString(R.string.applovin_banner), context);
    appLovinAdView.setListener(new UpdateBannerAdListener(KandilliListFragment.this, reuse));

    // MATCH_PARENT is a layout constant, not a size, so it is used as the width without
    // conversion.
    int widthDp = ViewGroup.LayoutParams.MATCH_PARENT;
    int heightDp = 50;
    int widthPx = widthDp;
    // 50 dp becomes pixels by density, so at density 2.75 the cast truncates 137.5 to 137.
    int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());

    appLovinAdView.setLayoutParams(new LinearLayout.LayoutParams(widthPx, heightPx));

    if (adContainer != null) {
      adContainer.removeAllViews();
      adContainer.addView(appLovinAdView);
    }

    appLovinAdView.loadAd();
  }

  /**
   * Builds the view, restores saved filters into the chips, wires the buttons and attaches the
   * static adapter; on first load it also fetches, loads page links and may schedule the update
   * dialog.
   */
  @Override
  @NonNull
  public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {

    // Held true until setup ends, so chip callbacks triggered while saved selections are restored
    // start no fetch.
    isLoading = true;

    View view = inflater.inflate(R.layout.fragment_main, paramViewGroup, false);

    // Prefs must be initialised before the filter reads below.
    Prefs.init(getContext());


    TextView txtCountdown = view.findViewById(R.id.txtAdFreeCountdown);
    adFreeTimerCard = view.findViewById(R.id.cardAdFreeTimer);


    // Falls back to "0+" when no magnitude was saved.
    degreeFilter = Prefs.preferences.getString("filtre_derece", "0+");

    Prefs.preferences.getString("filtre_sehir", "[0]");


    linksContainer = view.findViewById(R.id.linksadd);

    progressBar = view.findViewById(R.id.spin_kit);
    // INVISIBLE hides the bar but keeps its space until status "1" arrives.
    progressBar.setVisibility(View.INVISIBLE);

    swipeRefresh = view.findViewById(R.id.pullToRefresh);

    // Pull-to-refresh runs the blocking fetch off the UI thread; StatusHandler stops the spinner
    // when status "0" arrives.
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new Thread(new Runnable() {
          @Override
          public void run() {
            fetchQuakes(KandilliListFragment.this);
          }
        }).start();
      }
    });

    settingsButton = view.findViewById(R.id.ayarlar);
    settingsButton.setTransformationMethod(null);
    settingsButton.setSelected(true);


    degreeScroll = view.findViewById(R.id.filtre);
    cityScroll = view.findViewById(R.id.filtreSehir);

    Button notification = view.findViewById(R.id.notification_button);
    notification.setTransformationMethod(null);
    notification.setSelected(true);

    notification.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ViewUtils.playClickEffect(view);
        Intent myIntent = new Intent(context, KandilliNotificationActivity.class);
        // Opened for a result under REQUEST_NOTIFICATION.
        startActivityForResult(myIntent, REQUEST_NOTIFICATION);
      }
    });

    Boolean checked = Prefs.getBoolean("tumturkiye", false);
    settingsButton.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(final View paramView) {
                ViewUtils.playClickEffect(paramView);
                // The degree row's visibility decides both rows, so the two filter rows toggle
                // together.
                if (degreeScroll.getVisibility() == View.VISIBLE) {
                  degreeScroll.setVisibility(View.GONE);
                  cityScroll.setVisibility(View.GONE);
                } else {
                  degreeScroll.setVisibility(View.VISIBLE);
                  cityScroll.setVisibility(View.VISIBLE);
                }
              }
            });

    listView = view.findViewById(R.id.custom_list_view);
    lastUpdateText = view.findViewById(R.id.sonGuncelleme);


    refreshButton = view.findViewById(R.id.refresh);
    refreshButton.setTransformationMethod(null);
    refreshButton.setSelected(true);

    // Manual refresh takes the same path as pull-to-refresh.
    refreshButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ViewUtils.playClickEffect(v);

        new Thread(new Runnable() {
          @Override
          public void run() {
            fetchQuakes(KandilliListFragment.this);
          }
        }).start();

      }
    });

    // Version name of the installed package; it falls back to "0" if the package lookup fails.
    PackageManager manager = AppConfig.context.getPackageManager();
    PackageInfo info;
    try {
      info = manager.getPackageInfo(AppConfig.context.getPackageName(), 0);
      appVersion = info.versionName;
      String versionUpdateText = getString(R.string.version_news);
    } catch (PackageManager.NameNotFoundException e) {
      appVersion = "0";
    }

    updateButton = view.findViewById(R.id.updateButton);

    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View paramView2) {

        String getFileURL;

        if (AppConfig.server.directUpdate) {
          String update_uri = AppConfig.server.scheme + "://" + AppConfig.server.host + ".com/" + "update/" + AppConfig.server.updateFileName + ".apk";

          // UpdateDownloadTask is started with the APK URL as its only argument.
          new UpdateDownloadTask(context).execute(update_uri);

        } else {
          String defaultPackageName = context.getPackageName();
          String updatePackageName = Prefs.preferences.getString("UPDATEPACKAGENAME", defaultPackageName);

          getFileURL = "market://details?id=" + updatePackageName;
          openUrl(KandilliListFragment.this, getFileURL);

        }
      }
    });

    updateButton.setTransformationMethod(null);

    // Defaults to "0" when VERSION was never stored, which keeps the button hidden below.
    latestVersion = Prefs.preferences.getString("VERSION", "0");

    // Versions compare component by component as numbers, so "1.10" sorts after "1.9". The
    // button shows only when VERSION is not the default "0" and sorts after appVersion.
    if (ViewUtils.compareVersions(appVersion, latestVersion) > 0) {
      updateButton.setVisibility(View.GONE);
    } else if (latestVersion.compareTo("0") == 0) {
      updateButton.setVisibility(View.GONE);
    } else if (ViewUtils.compareVersions(latestVersion, appVersion) == 0) {
      updateButton.setVisibility(View.GONE);
    } else if (ViewUtils.compareVersions(latestVersion, appVersion) > 0) {
      updateButton.setVisibility(View.VISIBLE);
    }


    // The adapter is built only on first launch and kept in a static field, so later views reuse
    // it and its items. The quakes list reaches the adapter only then; the pager is set for every view.
    quakes = new ArrayList<>();

    if (AppConfig.firstLoad) {
      quakeAdapter = new NativeAdListAdapter2("kandilli",
              quakes);
    }
    // Reassigned for every view so page loads reach this fragment's handlers rather than an
    // earlier instance's.
    quakeAdapter.pager = onRefreshRequest;

    listView.setAdapter(quakeAdapter);

    // Row taps do nothing.
    listView.setOnItemClickListener(new NoOpItemClickListener());

		/* ADMOB */

    adContainer = view.findViewById(R.id.adView);

    initialLoad = true;

    cityChips = view.findViewById(R.id.chipgroup_sehir);
    ArrayList<CityItem> cities = new ArrayList<>();
    String[] sehir = AppConfig.context.getResources().getStringArray(R.array.secenek_sehir);

    for (int i = 0; i < sehir.length; i++) {
      // Each entry is "name.code" split on a literal dot: "Name.34" gives name "Name" and code 34;
      // a non-numeric code makes parseInt throw.
      String[] dizi = sehir[i].split("\\.");

      String city_name = dizi[0];
      int city_code = Integer.parseInt(dizi[1]);

      CityItem new_elem = new CityItem();
      new_elem.keyValue = city_code;
      new_elem.name = city_name;

      cities.add(new_elem);
    }

    for (int i = 0; i < cities.size(); i++) {

      ChipExtended chip = new ChipExtended(cityChips.getContext());

      chip.setText(cities.get(i).name);
      chip.setClickable(true);
      chip.setCheckable(true);

      chip.keyvalue = cities.get(i).keyValue;

      chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));

      // Keeps filtre_sehir in step with the city chips and refetches; the chip labelled Türkiye is
      // paired with key "[0]": checking a city drops "[0]" and unchecks Türkiye, checking Türkiye
      // clears the other chips, and removing the last city rechecks Türkiye.
      chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          ChipExtended tye = (ChipExtended) compoundButton;
          String degerler = Prefs.preferences.getString("filtre_sehir", "[0]");
          // The key is the code in brackets, so "[3]" never matches inside "[34]".
          String anahtar = "[";
          anahtar = anahtar + tye.keyvalue;
          anahtar = anahtar + "]";

          // When the key is already saved nothing is written, but the fetch below still runs.
          if (b == true && degerler.contains(anahtar)) {

          } else {
            if (b == true) {

              // With "[0]" saved and city 34 checked the value becomes "[0][34]", then "[34]" once
              // "[0]" is removed.
              degerler = degerler + anahtar;

              if (!anahtar.equals("[0]") && degerler.contains("[0]")) {
                degerler = degerler.replace("[0]", "");
                Prefs.putString(
                        "filtre_sehir",
                        degerler);
                // Unchecking Türkiye fires its own listener, which removes "[0]" from the value
                // just saved and so leaves "[34]" unchanged.
                for (int w = 0; w < cityChips.getChildCount(); w++) {
                  View tv = cityChips.getChildAt(w);
                  if (tv instanceof ChipExtended) {

                    ChipExtended chip2 = (ChipExtended) tv;
                    if (chip2.getText().equals("Türkiye")) {
                      chip2.setChecked(false);
                      break;
                    }

                  }
                }
              } else if (!anahtar.equals("[0]")) {
                Prefs.putString(
                        "filtre_sehir",
                        degerler);
              } else {

                // Choosing Türkiye resets the filter to "[0]" alone; the other chips' listeners,
                // fired by unchecking them, find nothing to remove from "[0]".
                Prefs.putString(
                        "filtre_sehir",
                        "[0]");
                for (int w = 0; w < cityChips.getChildCount(); w++) {
                  View tv = cityChips.getChildAt(w);
                  if (tv instanceof ChipExtended) {

                    ChipExtended chip2 = (ChipExtended) tv;
                    if (!chip2.getText().equals("Türkiye")) {
                      chip2.setChecked(false);
                    }

                  }
                }
              }
            } else {

              // An unchecked chip's key is removed from the saved list.
              degerler = degerler.replace(anahtar, "");

              Prefs.putString(
                      "filtre_sehir",
                      degerler);

              for (int w = 0; w < cityChips.getChildCount(); w++) {
                View tv = cityChips.getChildAt(w);
                if (tv instanceof ChipExtended) {

                  ChipExtended chip2 = (ChipExtended) tv;
                  if (chip2.keyvalue == tye.keyvalue) {
                    chip2.setChecked(false);
                  }

                }
              }
            }
          }

          // An empty value means no city is left, so Türkiye is rechecked and "[0]" saved, and the
          // next fetch sends "[0]".
          if (degerler.length() == 0) {

            for (int w = 0; w < cityChips.getChildCount(); w++) {
              View tv = cityChips.getChildAt(w);
              if (tv instanceof ChipExtended) {

                ChipExtended chip2 = (ChipExtended) tv;
                if (chip2.getText().equals("Türkiye")) {
                  chip2.setChecked(true);
                  break;
                }

              }
            }

            Prefs.putString(
                    "filtre_sehir",
                    "[0]");
          }

          // isLoading is read now, on the UI thread, so chips checked during setup never lead to a
          // fetch later.
          final boolean skipFetch = isLoading;
          new Thread(new Runnable() {
            @Override
            public void run() {
              if (!skipFetch) {
                KandilliListFragment.fetchQuakes(KandilliListFragment.this);
              }
            }
          }).start();
        }
      });
      // Chips are added after their listeners are set, so the restore loop below runs through
      // those listeners.
      cityChips.addView(chip);
    }


    // Restores saved city choices; the listeners fire, but isLoading is true so no fetch starts.
    String degerler = Prefs.preferences.getString("filtre_sehir", "[0]");

    for (int i = 0; i < cityChips.getChildCount(); i++) {
      View tv = cityChips.getChildAt(i);
      if (tv instanceof ChipExtended) {

        ChipExtended chip = (ChipExtended) tv;

        if (degerler.contains("[" + chip.keyvalue + "]")) {
          chip.setChecked(true);
        }

      }
    }

    degreeChips = view.findViewById(R.id.chipgroup_derece);

    // Saves the checked magnitude chip's text as the filter and refetches; when the selection is
    // cleared it rechecks the first chip so the filter falls back to that chip.
    degreeChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(ChipGroup group, int checkedId) {
        final boolean skipFetch = isLoading;
        // Reset so that an empty value after the loop means no chip is checked.
        degreeFilter = "";


        for (int i = 0; i < group.getChildCount(); i++) {
          View tv = group.getChildAt(i);
          if (tv instanceof Chip) {

            Chip chip = (Chip) tv;
            if (chip.isChecked()) {

              degreeFilter = chip.getText().toString();
              Prefs.putString(
                      "filtre_derece",
                      degreeFilter);


              // Each checked chip found starts its own fetch thread unless skipFetch is set.
              new Thread(new Runnable() {
                @Override
                public void run() {
                  if (!skipFetch) {
                    fetchQuakes(KandilliListFragment.this);
                  }
                }
              }).start();

            }
          }
        }

        // Toasts are skipped during setup, while initialLoad is true.
        if (degreeFilter.length() > 0) {
          if (!initialLoad) {
            if (null != context) {
              Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
            }
          }
        } else {

          if (!initialLoad) {
            if (null != context) {
              Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
            }
          }

        }

        if (degreeFilter.length() == 0) {
          Chip chip = (Chip) group.getChildAt(0);
          // isLoading is raised around setChecked so any callback it triggers sees skipFetch true
          // and does not fetch; the earlier value is put back afterwards.
          isLoading = true;
          chip.setChecked(true);
          isLoading = skipFetch;

          // The first chip's text becomes the filter, and a single fetch is started here instead.
          degreeFilter = chip.getText().toString();
          Prefs.putString(
                  "filtre_derece",
                  degreeFilter);
          new Thread(new Runnable() {
            @Override
            public void run() {
              if (!skipFetch) {
                fetchQuakes(KandilliListFragment.this);
              }
            }
          }).start();
        }
      }
    });

    for (int i = 0; i < degreeChips.getChildCount(); i++) {
      View tv = degreeChips.getChildAt(i);
      if (tv instanceof Chip) {

        Chip chip = (Chip) tv;

        // Rechecks the chip whose text equals the saved filter, such as "4+"; any group callback
        // this fires does not fetch while isLoading is true.
        if (chip.getText().toString().compareTo(degreeFilter) == 0) {
          chip.setChecked(true);
        }

        // Removes padding inside the Chip
        chip.setChipStartPadding(0f);
        chip.setChipEndPadding(0f);

      }
    }

    // From here on, degree changes show toasts.
    initialLoad = false;

    // Only the first view creation fetches automatically; later views show the static adapter's
    // existing items.
    if (AppConfig.firstLoad) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          fetchQuakes(KandilliListFragment.this);
        }
      }).start();
    }

    // Chip changes made by the user fetch from now on.
    isLoading = false;

    Context wW = getContext();

    LollipopFixedWebView doWeHaveGoogle = new LollipopFixedWebView(wW);
    doWeHaveGoogle.resumeTimers();
    doWeHaveGoogle.destroy();


    loadAds();
    if (AppConfig.firstLoad) {
      // Page links are loaded only on first load and kept in AppConfig for later views.
      AppConfig.pageLinks = ViewUtils.loadPageLinks();
    }

    // SHOWWEBLINKS defaults to true.
    if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
      populateLinks();
    } else {
      linksContainer.removeAllViews();
    }


    // On first load only, with the update button visible and showUpdateDialog set, an update
    // prompt appears after 5000 ms on the main thread.
    if (AppConfig.firstLoad) {
      if (updateButton.getVisibility() == View.VISIBLE) {
        if (AppConfig.server.showUpdateDialog) {

          Looper mainLooper = Looper.getMainLooper();
          new Handler(mainLooper).postDelayed(new Runnable() {
            @Override
            public void run() {

              // The fragment may be detached by the time the 5000 ms pass; isAdded is tested first
              // because requireActivity throws when no activity is attached.
              if (!isAdded() || requireActivity().isFinishing()) {
                // Fragment is not attached or activity is finishing, do nothing
                return;
              }

              String current_version = appVersion;
              String new_version = latestVersion;
              AlertDialog.Builder adb_init = new AlertDialog.Builder(context);
              // The title shows the installed and the advertised version as "(current->new)".
              adb_init.setTitle(getString(R.string.update_available) + " (" + current_version + "->" + new_version + ")");
              adb_init.setMessage(getString(R.string.do_you_want_update));

              adb_init.setPositiveButton(getString(R.string.yes), new UpdateDialogClickListener(KandilliListFragment.this));
              adb_init.setNegativeButton(getString(R.string.later), new DismissDialogClickListener());

              adb_init.create().show();

            }
          }, 5000);

        }
      }
    }

    // Cleared after the first view, so later views skip adapter creation, the first fetch, page
    // link loading and the update prompt.
    AppConfig.firstLoad = false;

    return view;
  }

  public static void openUrl(KandilliListFragment pA, String getFileURL) {
    try {
      Intent launch = new Intent(Intent.ACTION_VIEW);
      launch.setData(Uri.parse(getFileURL));
      pA.startActivity(launch);
      return;
    } catch (final Throwable googleplay_eror) {
      if (!MainActivity.instance.isFinishing()) {
        Toasty.error(AppConfig.context, pA.getString(R.string.google_play_hata_news), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Posts a status code to StatusHandler: "1" shows the progress bar, "0" hides it and stops the
   * swipe spinner, "2" shows the fetch error toast.
   */
  public final void sendStatus(String param2String) {
    Message message = new Message();
    MessageBundles.setStringData("data", param2String, message);
    statusHandler.sendMessage(message);
  }

  /**
   * Slides the view down by its own height over 3000 ms, then sets it GONE through
   * HideViewOnAnimationEnd; fillAfter holds it at the end position until then.
   */
  public final void slideOutView(View view) {
    Animation slideDown = new TranslateAnimation(0, 0, 0, view.getHeight());
    slideDown.setDuration(3000);
    slideDown.setFillAfter(true);
    slideDown.setAnimationListener(new HideViewOnAnimationEnd(view));
    view.startAnimation(slideDown);
  }

  /**
   * Makes slideOutView run on the view once the given animation ends, so it must be called before
   * that animation starts.
   */
  private void slideOutAfter(Animation animation, final View view) {
    animation.setAnimationListener(new OnAnimationEnd(() -> slideOutView(view)));
  }

  public interface CityQuakeMaxService {
    /**
     * Retrofit URL-encodes the query values, for example max=200, degree=4, city=[34],[6] and
     * currentmax set to the pager's value.
     */
    @GET("/deprem/getdepremjsoncity_max.php")
    Call<ResponseBody> fetchQuakesByCityMax(
            @Query("max") String param1String,
            @Query("degree") String param2String,
            @Query("city") String param3String,
            @Query("currentmax") String param4String
    );
  }

  public interface CityQuakeService {
    /**
     * Same query as the paged service but without currentmax; used for first pages and refreshes.
     */
    @GET("/deprem/getdepremjsoncity.php")
    Call<ResponseBody> fetchQuakesByCity(
            @Query("max") String param1String,
            @Query("degree") String param2String,
            @Query("city") String param3String
    );
  }

  /**
   * what=0 replaces the items and stops the swipe spinner; a parse failure leaves the old list.
   * what=1 appends and toasts the count. Parse failures are reported and show the error. Status
   * "0" is sent in every outcome.
   */
  class QuakeDataHandler extends Handler {
    @Override
    public void dispatchMessage(Message param2Message) {
      super.dispatchMessage(param2Message);
      switch (param2Message.what) {
        case 0: {
          Gson jsonParser;
          // The swipe spinner stops before parsing, whatever the outcome.
          swipeRefresh.setRefreshing(false);
          String quakeDataString = param2Message.getData().getString("data");
          jsonParser = new Gson();
          try {

            // Gson returns null for a null or empty body and Arrays.asList then throws, so that
            // case is reported like malformed JSON.
            QuakeRecord[] quakeArray = jsonParser.fromJson(quakeDataString, TypeToken.get(QuakeRecord[].class));
            List<QuakeRecord> results = Arrays.asList(quakeArray);
            // The timestamp updates only after a successful parse.
            KandilliListFragment.showLastUpdate(KandilliListFragment.this);

            quakeAdapter.items.clear();
            quakeAdapter.items.addAll(results);
            quakeAdapter.notifyDataSetChanged();

          } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            sendStatus("2");
          }
          sendStatus("0");
          break;
        }
        case 1: {
          String quakeData;
          Gson jsonParser;
          quakeData = param2Message.getData().getString("data");
          jsonParser = new Gson();
          try {

            QuakeRecord[] quakeArray = jsonParser.fromJson(quakeData, TypeToken.get(QuakeRecord[].class));
            List<QuakeRecord> results = Arrays.asList(quakeArray);
            quakeAdapter.items.addAll(results);
            KandilliListFragment.showLastUpdate(KandilliListFragment.this);
            quakeAdapter.notifyDataSetChanged();

            // The toast counts the records in this page, not the list total.
            Toasty.info(context, quakeArray.length + " " + getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();

          } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
          }
          sendStatus("0");
        }
      }
    }
  }

  /**
   * Turns the status strings from sendStatus into UI changes; unknown strings and messages without
   * data are ignored.
   */
  class StatusHandler extends Handler {
    public void dispatchMessage(Message param2Message) {
      super.dispatchMessage(param2Message);
      String str = param2Message.getData().getString("data");
      if (str != null) {

        if (str.compareTo("1") == 0) {
          progressBar.setVisibility(View.VISIBLE);
        } else if (str.compareTo("0") == 0) {
          // INVISIBLE keeps the bar's space so the layout does not shift.
          progressBar.setVisibility(View.INVISIBLE);
          swipeRefresh.setRefreshing(false);
        } else if (str.compareTo("2") == 0) {
          // 2 == exception occured
          if (context != null) {
            Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

}
