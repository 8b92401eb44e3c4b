/*
 * Fetches AFAD earthquake records from the app's server and lists them, filtered by one magnitude
 * chip and a set of city chips whose choices are saved in Prefs. It also manages the screen's
 * banner ads, web link labels and update button. Worker threads run the blocking Retrofit calls in
 * fetchData and the loadMore pager. They post raw JSON to dataHandler and status codes to
 * statusHandler, so parsing into the static sharedAdapter and toggling the progress bar happen on
 * the handlers' thread. onCreateView does its chip setup while loading is true, so restoring saved
 * chip states starts no fetches. AppConfig.firstLoad makes only the first created view build the
 * adapter, fetch data and load page links; later views reuse that adapter.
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
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.quake.list.NativeAdListAdapter2;
import paging.AdPager;
import common.BaseFragment;
import common.CityItem;
import common.UpdateDownloadTask;
import util.ViewUtils;
import links.PageLink;
import config.AppConfig;
import config.Prefs;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeRecord;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.GalvoTia.depremverileri.ui.main.notification.AFADNotificationActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

//AFAD Deprem Verilerini çekip listele işlemlerini gerçekleştirenv sınıf.
public class AfadFragment extends BaseFragment {

    /**
     * Request code checked in onActivityResult; results carrying it re-sync the ad state with the
     * ENABLEADS preference.
     */
    public final int requestAds = 1;
    /**
     * Request code whose results make onActivityResult reload settings and show or hide the web
     * links.
     */
    public final int requestWebLinks = 2;
    /**
     * Request code used when opening AFADNotificationActivity; onActivityResult has no branch for
     * it, so such results only reach the superclass.
     */
    public final int requestNotification = 3;

    /**
     * Set in onAttach and again in onCreate, and null before attachment; code that can run outside
     * that window, such as statusHandler's error toast, checks it for null.
     */
    public Context context;

    /**
     * Static, so it outlives this fragment's views: it is built only when AppConfig.firstLoad is
     * true, and later views attach the same instance with the records it already holds.
     */
    public static NativeAdListAdapter2 sharedAdapter;

    /**
     * A fresh list is made in every onCreateView, but it becomes the adapter's data only on the
     * first load, when the adapter is constructed with it.
     */
    public ArrayList<QuakeRecord> items;

    //Çekilen deprem verilerini gösterkten için kullanılan liste.
    public ListView listView;

    //Bannerlar buraya eklenecek.
    public LinearLayout adContainer;

    /**
     * Each banner load method assigns one of these; destroyAds, or loadAds when ADMOB is off,
     * destroys it and sets the field back to null.
     */
    public AdView adMobBanner;
    public BannerView smaatoBanner;
    public MaxAdView appLovinBanner;

    //Eklenecelk web linklerini içerir.
    public LinearLayout linksContainer;

    // Yenile butonu. Bu buton ile verilerinizi anında yenileyebilirsiniz.
    public Button refreshButton;
    //Filtreleme bölümünü(derere ve şehir filtreleri) göstereren buton.
    public Button settingsButton;
    //Bir yenileme işlemi gerçekleştiğinde önce bu işlemi gösteren Progrress Bar gösterilir.
    public ProgressBar progressBar;

    /**
     * Its spinner is stopped by status "0" and by dataHandler's full-refresh case.
     */
    public SwipeRefreshLayout swipeRefresh;

    public Button updateButton;
    public TextView lastUpdateText;
    /**
     * Holds the magnitude chips; the checked chip's text, such as "4+", is what degreeFilter
     * stores.
     */
    public ChipGroup degreeChipGroup;
    /**
     * Filled at runtime with one ChipExtended per city from the secenek_sehir array resource.
     */
    public ChipGroup cityChipGroup;

    /**
     * Text of the checked magnitude chip, such as "4+". The fetch code treats an empty value as
     * "0+" and strips the plus, so "4+" becomes the degree query "4".
     */
    public String degreeFilter = "";

    /**
     * Set back to false only after the saved degree chip has been re-checked in onCreateView, so
     * that restore is silent.
     */
    public Boolean initializing = true;

    public HorizontalScrollView filterScroll;
    public HorizontalScrollView cityFilterScroll;

    //onCreateView sürerken filtre dinleyicilerinin veri çekmesini engeller.
    public Boolean loading = false;

    /**
     * Installed version name from the package manager, or "0" if the package lookup fails.
     */
    public String appVersion;
    /**
     * Latest version saved under the VERSION preference; "0" means none is known and keeps the
     * update button hidden.
     */
    public String remoteVersion;

    /**
     * Pager hook handed to sharedAdapter. loadMore asks the paging endpoint for records beyond
     * currentMax and has dataHandler append them. It runs the same query as fetchData plus
     * currentmax, on its own thread because call.execute blocks.
     */
    public final AdPager loadMore = new AdPager() {
        @Override
        public void loadMore(long currentMax) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Status "1" makes statusHandler show the progress bar; each exit path below
                    // ends with status "0" to hide it again.
                    sendStatus("1");
                    // The base address is given in parts: the scheme plus "://", the host, and
                    // ".com".
                    CityMaxQuakeApi api = RetrofitFactory.createService(new StringBuilder()
                                    .append(AppConfig.server.scheme)
                                    .append("://"),
                            AppConfig.server.host,
                            ".com",
                            new Retrofit.Builder(),
                            CityMaxQuakeApi.class);
                    // The saved city filter is a run of bracketed keys such as "[6][34]";
                    // inserting commas gives "[6],[34]" for the city query parameter.
                    String sehir_filtresi = Prefs.preferences.getString("filtre_sehir_afad", "[0]").replace("][", "],[");
                    if (degreeFilter.length() == 0) {
                        degreeFilter = "0+";
                    }
                    // With no chip chosen, degreeFilter is first set to "0+", so the query degree
                    // becomes "0".
                    String sdf = degreeFilter.replace("+", "");
                    // Record count requested per call, read from TOPLAMVERI and 200 when unset.
                    long toplam_veri = Prefs.preferences.getLong("TOPLAMVERI", 200);
                    Call<ResponseBody> call = api.fetchByCityMax(String.valueOf(toplam_veri), sdf, sehir_filtresi, String.valueOf(currentMax));
                    String json = "";
                    try {
                        // Blocks this worker thread until the server answers; Retrofit gives a
                        // null body for non-2xx replies, which is reported like a network failure.
                        Response<ResponseBody> response = call.execute();
                        if (response.body() == null) {
                            // Error "2" is queued before "0", so the handler shows the error toast
                            // and then hides the progress bar, in that order.
                            sendStatus("2");
                            sendStatus("0");
                            return;
                        } else {
                            json = response.body().string();
                        }
                    } catch (Exception error) {
                        sendStatus("2");
                        sendStatus("0");
                        return;
                    }
                    Message message = new Message();
                    Bundle messageBundle = new Bundle();
                    messageBundle.putString("data", json);
                    message.setData(messageBundle);
                    // what 1 tells dataHandler to append these records instead of replacing the
                    // list.
                    message.what = 1;
                    dataHandler.sendMessage(message);
                }
            }).start();
        }
    };

    {
        // Oluşturulur ancak hiçbir yerde saklanmaz.
        new Handler() {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                // what 1 saves ENABLEADS as true and enables ads through the controller; what 2
                // saves false and disables them. The two remaining codes show a mail-sent or a
                // try-later toast that names the server's mail address.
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
                    Toasty.info(context, getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]").show();
                } else if (msg.what == 100102) {
                    Toasty.error(context, getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]").show();
                }
            }
        };
    }

    /**
     * Made with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment. Worker threads post JSON here, so that adapter changes happen on
     * that thread and not on the workers.
     */
    public final Handler dataHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 0:
                    // Case 0 comes from fetchData: it stops the pull spinner, parses the JSON
                    // array and replaces all adapter items.
                    swipeRefresh.setRefreshing(false);
                    String json = msg.getData().getString("data");
                    Gson gson = new Gson();
                    try {
                        // Any parse or adapter exception lands in the catch, where it is recorded
                        // in Crashlytics and shown to the user as status "2".
                        QuakeRecord[] quakes = gson.fromJson(json, TypeToken.get(QuakeRecord[].class));
                        ArrayList<QuakeRecord> list = new ArrayList<>(Arrays.asList(quakes));
                        showLastUpdate();
                        // clear then addAll keeps the list object the adapter already holds, so
                        // notifyDataSetChanged redraws the new records.
                        sharedAdapter.items.clear();
                        sharedAdapter.items.addAll(list);
                        sharedAdapter.notifyDataSetChanged();
                    } catch (Exception error) {
                        FirebaseCrashlytics.getInstance().recordException(error);
                        sendStatus("2");
                    }
                    // Sent after success and failure alike, so the progress bar hides either way.
                    sendStatus("0");
                    break;
                case 1:
                    //loadMore
                    String json_ = msg.getData().getString("data");
                    Gson gson_ = new Gson();
                    try {
                        // Case 1 comes from the pager and adds after the current items, so rows
                        // already loaded stay. The toast reports the count; a page of 50 records
                        // shows "50 " followed by the loaded text.
                        QuakeRecord[] quakes_ = gson_.fromJson(json_, TypeToken.get(QuakeRecord[].class));
                        ArrayList<QuakeRecord> list_ = new ArrayList<>(Arrays.asList(quakes_));
                        sharedAdapter.items.addAll(list_);
                        showLastUpdate();
                        sharedAdapter.notifyDataSetChanged();
                        Toasty.info(context, quakes_.length + " " + getString(R.string.veri_yuklendi)).show();
                    } catch (Exception e) {
                        // Unlike case 0, a failed page parse only goes to Crashlytics, with no
                        // error toast.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    sendStatus("0");
                    break;
            }
        }
    };

    /**
     * Turns the codes from sendStatus into UI changes. "1" shows the progress bar. "0" hides it
     * and stops the pull spinner. "2" shows the data-error toast when context is set. Other values
     * and a missing string are ignored.
     */
    public final Handler statusHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String mesaj = msg.getData().getString("data");
            if (mesaj == null)
                return;
            if (mesaj.compareTo("1") == 0) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (mesaj.compareTo("0") == 0) {
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
            } else if (mesaj.compareTo("2") == 0) {
                if (context != null)
                    Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loading = true;
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Prefs must be initialized before the preference reads below.
        Prefs.init(getContext());
        TextView adFreeCountdown = (TextView) view.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = view.findViewById(R.id.cardAdFreeTimer);
        degreeFilter = Prefs.preferences.getString("filtre_derece_afad", "0+");
        String cityFilter = Prefs.preferences.getString("filtre_sehir_afad", "[0]");
        linksContainer = view.findViewById(R.id.linksadd);
        progressBar = view.findViewById(R.id.spin_kit);

        // Hidden until a fetch sends status "1".
        progressBar.setVisibility(View.INVISIBLE);

        swipeRefresh = view.findViewById(R.id.pullToRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // fetchData blocks on the network, so both pull-to-refresh and the refresh button
                // run it on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData();
                    }
                }).start();
            }
        });

        settingsButton = view.findViewById(R.id.ayarlar);
        // Clearing the transformation method shows the button text as written, without a theme's
        // all-caps transformation.
        settingsButton.setTransformationMethod(null);
        settingsButton.setSelected(true);

        filterScroll = (HorizontalScrollView) view.findViewById(R.id.filtre);
        cityFilterScroll = (HorizontalScrollView) view.findViewById(R.id.filtreSehir);

        Button notificationButton = (Button) view.findViewById(R.id.notification_button);
        notificationButton.setTransformationMethod(null);
        notificationButton.setSelected(true);

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.playClickEffect(view);
                Intent i = new Intent(context, AFADNotificationActivity.class);
                startActivityForResult(i, requestNotification);
            }
        });

        Boolean hasCuztomTitle = Prefs.getBoolean("tumturkiye_afad", false);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.playClickEffect(view);
                // One button toggles both the magnitude row and the city row together, based on
                // the magnitude row's current visibility.
                if (filterScroll.getVisibility() == View.VISIBLE) {
                    filterScroll.setVisibility(View.GONE);
                    cityFilterScroll.setVisibility(View.GONE);
                } else {
                    filterScroll.setVisibility(View.VISIBLE);
                    cityFilterScroll.setVisibility(View.VISIBLE);
                }
            }
        });

        listView = (ListView) view.findViewById(R.id.custom_list_view);
        lastUpdateText = (TextView) view.findViewById(R.id.sonGuncelleme);

        refreshButton = view.findViewById(R.id.refresh);
        refreshButton.setTransformationMethod(null);
        refreshButton.setSelected(true);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.playClickEffect(view);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchData();
                    }
                }).start();
            }
        });

        try {
            PackageManager pm = AppConfig.context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AppConfig.context.getPackageName(), 0);
            appVersion = pi.versionName;
            getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException error) {
            appVersion = "0";
        }

        updateButton = (Button) view.findViewById(R.id.updateButton);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.server.directUpdate) {
                    String url = AppConfig.server.scheme + "://" +
                            AppConfig.server.host +
                            ".com/update/" + AppConfig.server.updateFileName + ".apk";
                    UpdateDownloadTask uat = new UpdateDownloadTask(context);
                    uat.execute(url);
                } else {
                    String appPackageName = context.getPackageName();
                    String appstoreurl = "market://details?id=" + Prefs.preferences.getString("UPDATEPACKAGENAME", appPackageName);
                    try {
                        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
                        appStoreIntent.setData(Uri.parse(appstoreurl));
                        startActivity(appStoreIntent);
                    } catch (Throwable badThing) {
                        if (MainActivity.instance.isFinishing() == false) {
                            Toasty.error(AppConfig.context, getString(R.string.google_play_hata_news), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        updateButton.setTransformationMethod(null);
        remoteVersion = Prefs.preferences.getString("VERSION", "0");

        // The button is hidden when the installed version ranks above the saved one, when the
        // saved one is "0", or when the two compare equal. It is shown only when compareVersions
        // ranks the saved version higher.
        if (ViewUtils.compareVersions(appVersion, remoteVersion) > 0) {
            updateButton.setVisibility(View.GONE);
        } else {
            if (remoteVersion.compareTo("0") == 0) {
                updateButton.setVisibility(View.GONE);
            } else {
                if (ViewUtils.compareVersions(remoteVersion, appVersion) == 0) {
                    updateButton.setVisibility(View.GONE);
                } else if (ViewUtils.compareVersions(remoteVersion, appVersion) > 0) {
                    updateButton.setVisibility(View.VISIBLE);
                }
            }
        }

        items = new ArrayList<QuakeRecord>();
        // Later views skip construction and reuse the static adapter, but the pager is pointed at
        // this fragment's loadMore each time a view is made.
        if (AppConfig.firstLoad) {
            sharedAdapter = new NativeAdListAdapter2("afad", items);
        }
        if (sharedAdapter != null) sharedAdapter.pager = loadMore;

        listView.setAdapter(sharedAdapter);
        listView.setOnItemClickListener(new NoOpItemClickListener());

        adContainer = (LinearLayout) view.findViewById(R.id.adView);

        //Kurulum sırasında derece filtresi bildirimlerini bastırır.
        initializing = true;

        cityChipGroup = (ChipGroup) view.findViewById(R.id.chipgroup_sehir);

        ArrayList<CityItem> chipItems = new ArrayList<CityItem>();

        // Each entry must have the form name.key with an integer key: an entry "X.6" gives a chip
        // labelled "X" with keyValue 6. An entry without a dot has no parts[1] and throws.
        String[] sehirler = AppConfig.context.getResources().getStringArray(R.array.secenek_sehir);
        for (int i = 0; i < sehirler.length; i++) {
            String[] parts = sehirler[i].split("\\.");
            String str = parts[0];
            int value = Integer.parseInt(parts[1]);
            CityItem ci = new CityItem();
            ci.keyValue = value;
            ci.name = str;
            chipItems.add(ci);
        }
        for (int i = 0; i < chipItems.size(); i++) {
            // One checkable chip per city, carrying its integer key in keyvalue.
            ChipExtended chip = new ChipExtended(cityChipGroup.getContext());
            chip.setText(chipItems.get(i).name);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = chipItems.get(i).keyValue;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                // Keeps the filtre_sehir_afad preference in step with the city chips. The value is
                // a run of bracketed keys, and "[0]" belongs to the chip titled Türkiye. The
                // stored value is read fresh on each call because nested calls made by the
                // setChecked calls below change it.
                public void onCheckedChanged(CompoundButton chipView, boolean isChecked) {

                    ChipExtended chip = (ChipExtended) chipView;
                    String str = Prefs.preferences.getString("filtre_sehir_afad", "[0]");
                    String s = "[" + chip.keyvalue + "]";

                    if (isChecked) {
                        // Checking a city adds its key. For example, with "[0]" saved and key 6
                        // checked, "[0][6]" becomes "[6]"; that value is saved and the Türkiye
                        // chip is unchecked.
                        if (str.contains(s) == false) {
                            str = str + s;
                            if (s.equals("[0]") == false) {
                                if (str.contains("[0]") == true) {
                                    str = str.replace("[0]", "");
                                    Prefs.putString("filtre_sehir_afad", str);
                                    for (int idx = 0; idx < cityChipGroup.getChildCount(); idx++) {
                                        View view = cityChipGroup.getChildAt(idx);
                                        if (view instanceof ChipExtended == false)
                                            continue;
                                        ChipExtended chip_ = (ChipExtended) view;
                                        if (chip_.getText().equals("Türkiye")) {
                                            chip_.setChecked(false);
                                            break;
                                        }
                                    }
                                } else {
                                    Prefs.putString("filtre_sehir_afad", str);
                                }
                            } else {
                                // Checking the Türkiye chip resets the filter to "[0]" and
                                // unchecks every other chip. Each of those unchecks re-enters this
                                // listener and removes only its own key, so "[0]" stays.
                                Prefs.putString("filtre_sehir_afad", "[0]");

                                for (int idx = 0; idx < cityChipGroup.getChildCount(); idx++) {
                                    View view = cityChipGroup.getChildAt(idx);
                                    if (view instanceof ChipExtended == false)
                                        continue;
                                    ChipExtended chip_ = (ChipExtended) view;
                                    if ((chip_.getText().equals("Türkiye")) == false) {
                                        chip_.setChecked(false);
                                    }
                                }
                            }
                        }
                    } else {
                        // Unchecking removes the key, so "[6][34]" without key 6 becomes "[34]".
                        // Any other chip with the same key is unchecked too.
                        str = str.replace(s, "");
                        Prefs.putString("filtre_sehir_afad", str);

                        for (int idx = 0; idx < cityChipGroup.getChildCount(); idx++) {
                            View view = cityChipGroup.getChildAt(idx);
                            if (view instanceof ChipExtended == false)
                                continue;
                            ChipExtended chip_ = (ChipExtended) view;
                            if (chip_.keyvalue == chip.keyvalue) {
                                chip_.setChecked(false);
                            }
                        }
                    }

                    // When the last key is removed, the Türkiye chip is re-checked and "[0]" is
                    // saved, so the filter is never stored empty.
                    if (str.length() == 0) {
                        for (int idx = 0; idx < cityChipGroup.getChildCount(); idx++) {
                            View view = cityChipGroup.getChildAt(idx);
                            if (view instanceof ChipExtended == false)
                                continue;
                            ChipExtended chip_ = (ChipExtended) view;
                            if (chip_.getText().equals("Türkiye")) {
                                chip_.setChecked(true);
                                break;
                            }
                        }
                        Prefs.putString("filtre_sehir_afad", "[0]");
                    }

                    // loading is read at the moment of the check event, not inside the thread.
                    // Each nested call made by the setChecked calls above also reaches this step.
                    final boolean skipFetch = loading;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (skipFetch == false) {
                                fetchData();
                            }
                        }
                    }).start();
                }
            });
            cityChipGroup.addView(chip);
        }

        // Re-checks the chips whose key is in the saved filter; loading is still true, so these
        // checks start no fetch.
        String cityFilter_ = Prefs.preferences.getString("filtre_sehir_afad", "[0]");
        for (int idx = 0; idx < cityChipGroup.getChildCount(); idx++) {
            View child = cityChipGroup.getChildAt(idx);
            if (child instanceof ChipExtended == false)
                continue;
            ChipExtended chip = (ChipExtended) child;
            if (cityFilter_.contains("[" + chip.keyvalue + "]")) {
                chip.setChecked(true);
            }
        }

        degreeChipGroup = view.findViewById(R.id.chipgroup_derece);

        // Runs on every change in the magnitude group: it rebuilds degreeFilter from the checked
        // chip, saves it and starts a fetch unless setup is running.
        degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener(
        ) {
            public void onCheckedChanged(ChipGroup chipView, int state) {
                // Captured before the setChecked further down, because loading is briefly forced
                // to true there.
                final boolean skipFetch = loading;
                degreeFilter = "";
                // Each checked chip sets degreeFilter and starts its own fetch thread; with no
                // chip checked, degreeFilter stays empty.
                for (int i = 0; i < chipView.getChildCount(); i++) {
                    View view = chipView.getChildAt(i);
                    if (view instanceof Chip == false)
                        continue;
                    Chip chip = (Chip) view;
                    if (chip.isChecked()) {
                        degreeFilter = chip.getText().toString();
                        Prefs.putString("filtre_derece_afad", degreeFilter);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (skipFetch == false) {
                                    fetchData();
                                }
                            }
                        }).start();
                    }
                }

                if (degreeFilter.length() > 0) {
                    if (initializing == false && context != null) {
                        Toasty.info(context, degreeFilter + " " + context.getString(R.string.secildi)).show();
                    }
                } else {
                    if (initializing == false && context != null) {
                        Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi)).show();
                    }
                }

                // With no magnitude left checked, the group's first chip is re-checked and its
                // text saved, so a magnitude is always selected.
                if (degreeFilter.length() == 0) {
                    Chip chip = (Chip) chipView.getChildAt(0);
                    // loading is true only around setChecked, so the nested listener call skips
                    // its fetch. The outer call then restores loading and does the one fetch
                    // itself.
                    loading = true;
                    chip.setChecked(true);
                    loading = skipFetch;
                    degreeFilter = chip.getText().toString();
                    Prefs.putString("filtre_derece_afad", degreeFilter);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (skipFetch == false) {
                                fetchData();
                            }
                        }
                    }).start();
                }
            }
        });


        // Re-checks the chip whose text equals the saved filter, such as "4+", and removes its
        // side padding. The listener fires with loading true, so no fetch starts.
        for (int idx = 0; idx < degreeChipGroup.getChildCount(); idx++) {
            View child = degreeChipGroup.getChildAt(idx);
            if (child instanceof Chip == false)
                continue;
            Chip chip = (Chip) child;

            if (chip.getText().toString().compareTo(degreeFilter) == 0) {
                chip.setChecked(true);
            }
            chip.setChipStartPadding(0f);
            chip.setChipEndPadding(0f);
        }
        initializing = false;
        // Only the first view fetches on creation; later views show what sharedAdapter already
        // holds.
        if (AppConfig.firstLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fetchData();
                }
            }).start();
        }
        loading = false;

        // Ads load after loading is cleared and the list is wired.
        loadAds();
        if (AppConfig.firstLoad) {
            // Page links load only on the first load and are kept in AppConfig.pageLinks for later
            // views.
            AppConfig.pageLinks = ViewUtils.loadPageLinks();
        }
        if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
            showWebLinks();
        } else {
            linksContainer.removeAllViews();
        }
        // Cleared last, so every firstLoad test above sees the same value.
        AppConfig.firstLoad = false;
        return view;
    }

    /**
     * Blocking full refresh, so callers run it on a worker thread. It builds the query from the
     * saved city filter, degreeFilter and TOPLAMVERI, then posts the JSON to dataHandler as what
     * 0, which replaces the list. It differs from loadMore only in the endpoint, the missing
     * currentmax and the message code.
     */
    public void fetchData() {
        sendStatus("1");
        CityQuakeApi api = RetrofitFactory.createService(new StringBuilder()
                        .append(AppConfig.server.scheme)
                        .append("://"),
                AppConfig.server.host,
                ".com",
                new Retrofit.Builder(),
                CityQuakeApi.class);
        String sehir_filtresi = Prefs.preferences.getString("filtre_sehir_afad", "[0]").replace("][", "],[");
        // An empty degreeFilter becomes "0+" and is sent as degree "0".
        if (degreeFilter.length() == 0) {
            degreeFilter = "0+";
        }
        String sdf = degreeFilter.replace("+", "");
        long toplam_veri = Prefs.preferences.getLong("TOPLAMVERI", 200);
        Call<ResponseBody> call = api.fetchByCity(String.valueOf(toplam_veri), sdf, sehir_filtresi);
        String json = "";
        try {
            Response<ResponseBody> response = call.execute();
            // A null body, as from a non-2xx reply, and any thrown error both send "2" and then
            // "0".
            if (response.body() == null) {
                sendStatus("2");
                sendStatus("0");
                return;
            } else {
                json = response.body().string();
            }
        } catch (Exception error) {
            sendStatus("2");
            sendStatus("0");
            return;
        }
        Message message = new Message();
        Bundle messageBundle = new Bundle();
        messageBundle.putString("data", json);
        message.setData(messageBundle);
        message.what = 0;
        dataHandler.sendMessage(message);
    }

    /**
     * Wraps a status code in a Message for statusHandler so worker threads can change the UI;
     * codes are handled in the order they are sent.
     */
    public final void sendStatus(String data) {
        Message message = new Message();
        Bundle messageBundle = new Bundle();
        messageBundle.putString("data", data);
        message.setData(messageBundle);
        statusHandler.sendMessage(message);
    }

    /**
     * Moves the view down by its own height over three seconds and keeps it at the end position
     * with setFillAfter. HideOnAnimationEnd then sets it to GONE.
     */
    public final void slideOutAndHide(View view) {
        TranslateAnimation slideOut = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight()
        );
        slideOut.setDuration(3000);
        slideOut.setFillAfter(true);
        slideOut.setAnimationListener(new HideOnAnimationEnd(view));
        view.startAnimation(slideOut);
    }

    /**
     * Gives the animation a listener whose callback is slideOutAndHide on the view; showLastUpdate
     * and animateLastUpdate use it to follow the slide-in with a slide-out.
     */
    private void slideOutAfter(Animation animation, final View view) {
        animation.setAnimationListener(new OnAnimationEnd(() -> slideOutAndHide(view)));
    }

    /**
     * Stamps the current time, formatted as day/month/year with a 24-hour clock in the Turkish
     * locale. It does nothing unless the label exists and the fragment has both a context and an
     * activity, because dataHandler calls it whenever a fetch completes.
     */
    public void showLastUpdate() {
        if (lastUpdateText != null) {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
            Date newDate = Calendar.getInstance().getTime();
            // Stops any running slide so the new one starts from the label's laid-out position.
            lastUpdateText.clearAnimation();
            if (context != null && getActivity() != null) {
                // With ALWAYS_SHOW_LAST_UPDATE set, the label just stays visible. Otherwise it
                // slides up from one label-height below over two seconds, then slides out and
                // hides.
                if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                    lastUpdateText.setVisibility(View.VISIBLE);
                    lastUpdateText.setText(getActivity().getString(R.string.son_guncelleme) + " : " + dateFormat.format(newDate));
                } else {
                    lastUpdateText.setText(getActivity().getString(R.string.son_guncelleme) + " : " + dateFormat.format(newDate));
                    lastUpdateText.setVisibility(View.VISIBLE);

                    TranslateAnimation animate = new TranslateAnimation(
                            0,
                            0,
                            lastUpdateText.getHeight(),
                            0);
                    animate.setDuration(2000);
                    animate.setFillAfter(true);
                    slideOutAfter(animate, lastUpdateText);
                    lastUpdateText.startAnimation(animate);
                }
            }
        }
    }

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

        if (appLovinBanner != null) {
            appLovinBanner.destroy();
            appLovinBanner = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
        }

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
        showWebLinks();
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
        if (ViewUtils.isAdFree())
            return;
        if (Prefs.getBoolean("FORCEADSREMOVAL", false) == true)
            return;

        if (Prefs.getBoolean("ENABLEADS", true) == false) {
            return;
        }

        if (Prefs.getBoolean("ADMOB", true)) {
            // The empty-container check keeps repeated calls from stacking a second banner.
            if (adContainer != null && adContainer.getChildCount() <= 0) {
                switch (Prefs.preferences.getString("ADMOB_TYPE", "admob")) {
                    case "admob":
                        loadAdMobBanner(true);
                        break;
                    case "smaato":
                        // This branch adds its view directly and has no failure fallback, unlike
                        // the admob and applovin types.
                        smaatoBanner = new BannerView(context);
                        smaatoBanner.loadAd(
                                getString(R.string.smaato_ads),
                                BannerAdSize.XX_LARGE_320x50);
                        smaatoBanner.setEventListener(new BannerEventListener());
                        adContainer.addView(smaatoBanner);
                        break;
                    case "applovin":
                        loadAppLovinBanner(true);
                        break;
                }
            }
        } else {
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
            if (appLovinBanner != null) {
                appLovinBanner.setVisibility(View.GONE);
                appLovinBanner.destroy();
                appLovinBanner = null;
            }
            if (adContainer != null)
                adContainer.removeAllViews();
        }
    }

    @Override
    public final void animateLastUpdate() {
        if (lastUpdateText != null) {
            lastUpdateText.clearAnimation();
            if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                lastUpdateText.setVisibility(View.VISIBLE);
            } else {
                lastUpdateText.setVisibility(View.VISIBLE);

                TranslateAnimation animate = new TranslateAnimation(
                        0,
                        0,
                        lastUpdateText.getHeight(),
                        0);
                animate.setDuration(2000);
                animate.setFillAfter(true);
                slideOutAfter(animate, lastUpdateText);
                lastUpdateText.startAnimation(animate);
            }
        }
    }

    /**
     * Adds one underlined, tappable label per entry of AppConfig.pageLinks. This happens only when
     * the container is empty, the usage threshold is positive and USAGE_COUNT exceeds it; a
     * threshold of 5 needs a count of 6 or more. With no links loaded it adds nothing.
     */
    public final void showWebLinks() {
        if (linksContainer != null && linksContainer.getChildCount() <= 0) {
            if ((Prefs.preferences.getLong("USAGE_COUNT", 0) > AppConfig.server.usageThreshold) && (AppConfig.server.usageThreshold > 0)) {

                if (AppConfig.pageLinks == null)
                    return;
                if (AppConfig.pageLinks.length <= 0)
                    return;

                linksContainer.removeAllViews();

                int idx = 0;
                for (PageLink pageLink : AppConfig.pageLinks) {
                    TextView tv = new TextView(context);
                    LinearLayout.LayoutParams lparam_ = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lparam_.setMargins(10, 10, 10, 10);
                    tv.setText(pageLink.title);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // The tag holds the entry's index as text; the click handler parses it back
                    // and reads the title, url and jsArray from AppConfig.pageLinks at tap time.
                    tv.setTag("" + idx++);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setLayoutParams(lparam_);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String index = view.getTag().toString();
                            Toasty.info(context, getString(R.string.opening_page) + " " +
                                    AppConfig.pageLinks[Integer.parseInt(index)].title, Toast.LENGTH_LONG).show();
                            String title = AppConfig.pageLinks[Integer.parseInt(index)].title;
                            String url = AppConfig.pageLinks[Integer.parseInt(index)].url;
                            String[] jsArray = AppConfig.pageLinks[Integer.parseInt(index)].jsArray;

                            // BrowserActivity receives the page title, URL and script array in the
                            // pagetitle, pageurl and jsArray extras.
                            Intent intent = new Intent(context, BrowserActivity.class);
                            intent.putExtra("pagetitle", title);
                            intent.putExtra("pageurl", url);
                            intent.putExtra("jsArray", jsArray);
                            startActivity(intent);
                        }
                    });

                    // Colors apply only when both are present. Each is stored as hex without the
                    // leading #, so "FF0000" becomes "#FF0000". The first tints a rounded
                    // background sized by corner_radius, and the second colors the text.
                    if (pageLink.color != null && pageLink.secondaryColor != null) {
                        float radius = context.getResources().getDimension(R.dimen.corner_radius);

                        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel()
                                .toBuilder()
                                .setAllCorners(CornerFamily.ROUNDED, radius)
                                .build();
                        MaterialShapeDrawable shapeDrawable = new MaterialShapeDrawable(shapeAppearanceModel);

                        shapeDrawable.setColorFilter(Color.parseColor("#" + pageLink.color), PorterDuff.Mode.SRC_ATOP);
                        tv.setTextColor(Color.parseColor("#" + pageLink.secondaryColor));
                        ViewCompat.setBackground(tv, shapeDrawable);
                    }

                    linksContainer.addView(tv);
                }
            }
        }
    }

    /**
     * Builds an adaptive banner as wide as the screen in dp, or the fixed BANNER size when no
     * activity is attached; for example, 1080 px at density 2.75 gives 392 dp. A failed first
     * attempt tries AppLovin with firstAttemp false, which does not come back here, so there is at
     * most one fallback.
     */
    public final void loadAdMobBanner(boolean firstAttemp) {
        adMobBanner = new AdView(context);
        adMobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id_afad));
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = AdSize.BANNER;
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        }
        adMobBanner.setAdSize(adSize);

        if (adContainer != null) {
            // Clearing first leaves this banner alone in the container.
            adContainer.removeAllViews();
            adContainer.addView(adMobBanner);
        }
        adMobBanner.loadAd(adRequest);
        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only after a successful load.
                adMobBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                if (firstAttemp) {
                    loadAppLovinBanner(false);
                }
            }
        });
    }

    /**
     * Creates a full-width banner 50 dp tall, converted to pixels for this screen; at density 3.0
     * that is 150 px. It puts the banner alone in the container and loads it. A failed first
     * attempt falls back to loadAdMobBanner(false), which does not fall back again.
     */
    public final void loadAppLovinBanner(boolean firstAttemp) {
        appLovinBanner = new MaxAdView(getString(R.string.applovin_banner), context);
        appLovinBanner.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                appLovinBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (firstAttemp) {
                    loadAdMobBanner(false);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            }
        });
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        appLovinBanner.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(appLovinBanner);
        }
        appLovinBanner.loadAd();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestAds) {
            if (Prefs.getBoolean("ENABLEADS", true) == false) {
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
        } else if (requestCode == requestWebLinks) {
            AppConfig.controller.reloadSettings();
            if (Prefs.getBoolean("SHOWWEBLINKS", true) == false) {
                AppConfig.controller.hideWebLinks();
            } else {
                AppConfig.controller.showWebLinks();
            }
            if (listView.getAdapter() != null) {
                ((NativeAdListAdapter2) listView.getAdapter()).notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Full-refresh endpoint: max is the record count, degree is the magnitude without its plus
     * sign, and city is the comma-joined bracketed keys.
     */
    public interface CityQuakeApi {
        @GET("/deprem/getdepremjsoncity_afad.php")
        Call<ResponseBody> fetchByCity(@Query("max") String max, @Query("degree") String degree, @Query("city") String city);
    }

    /**
     * Same query as CityQuakeApi plus currentmax, the value the pager passes when more records are
     * wanted.
     */
    public interface CityMaxQuakeApi {
        @GET("/deprem/getdepremjsoncity_afad_max.php")
        Call<ResponseBody> fetchByCityMax(@Query("max") String max, @Query("degree") String degree, @Query("city") String city,
                @Query("currentmax") String currentMax);
    }
}
