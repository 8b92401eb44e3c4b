/*
 * Shows a list of earthquake records fetched over HTTP, with a magnitude filter chip group,
 * pull-to-refresh, a refresh button, banner ads and optional web links. Each load runs on a new
 * background thread. loadData or LoadMoreTask calls a Retrofit service synchronously and posts the
 * JSON body to resultHandler, which replaces the rows (what 0) or appends to them (what 1) in the
 * static shared adapter on the handler's thread. Progress travels separately as string codes
 * through sendStatus to progressHandler: "1" shows the spinner, "0" hides it and "2" shows an
 * error toast. The chosen filter is saved in Prefs under filtre_derece_usa and read by every
 * request, while the loading and suppress_toast flags keep view setup from firing extra loads or
 * toasts.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.MessageBundles;
import androidx.lifecycle.DisplayUtils;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeUpdate;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldUSANotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import android.support.v4.media.session.TextFormatter;

import app.quake.list.EarthquakeAdapter2;

import reporting.ErrorReporter;

import com.google.gson.Gson;

import config.AppConfig;
import config.Prefs;

import links.PageLink;

import common.BaseFragment;
import util.ViewUtils;

import com.google.gson.reflect.TypeToken;

import paging.AdPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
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

/**
 * Its fields are public and are read by the static nested handler and task classes through a
 * fragment reference. degree_filter is also read, and may be written, from worker threads inside
 * loadData and LoadMoreTask.
 */
public class WorldUsaFragment extends BaseFragment {
    // ana arayüz değişkenleri
    public Context context;
    public ProgressBar progressBar;
    /**
     * This field is static, so every instance of this fragment shares one adapter. It is rebuilt
     * only when AppConfig.firstLoad is set; otherwise a recreated view reuses the adapter and
     * rows from the previous instance.
     */
    public static EarthquakeAdapter2 adapter;

    public Button ayarlar;
    public SwipeRefreshLayout swipeRefreshLayout;

    // liste değişkenleri
    public ArrayList<QuakeUpdate> quakes;
    public ListView listView ;

    // tasarım değişkenleri
    public TextView sonGuncelleme;
    public Button refresh;
    public HorizontalScrollView filtre;
    // chip grup değişkenleri
    public ChipGroup degree_chipgroup;
    /**
     * Holds the text of the checked chip, such as "4+", and is seeded from Prefs with "0+" as the
     * default. Requests strip the "+" before sending it, and an empty value is treated as "0+".
     */
    public String degree_filter = "";
    /**
     * While true, the chip listener skips its "selected" and "removed" toasts. onCreateView keeps
     * it true while it restores the saved chip, then clears it so only user taps produce toasts.
     */
    public Boolean suppress_toast = true;

    // web linklerinin ekleneceği alan
    public LinearLayout linksadd;

    // reklam Gösterme
    public final int adsRequestCode = 1;
    /**
     * onActivityResult picks its branch by these codes: 1 re-applies the ad setting and 2 reloads
     * the web-link setting.
     */
    public final int linksRequestCode = 2;
    /**
     * Used only to launch the notification settings screen. No branch in onActivityResult matches
     * 18, so returning from that screen changes nothing here.
     */
    public final int notificationRequestCode = 18;

    public AdView adMobView;
    public BannerView HTMLView;
    public MaxAdView applovinView;
    public LinearLayout adView;

    /**
     * Built once per fragment instance and handed to the shared adapter in onCreateView. Paging
     * therefore calls back into the fragment whose view was created most recently.
     */
    public final LoadMoreListener loadMoreListener = new LoadMoreListener(this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept as a field because the handlers and background code use it for toasts, views and
        // string lookups after onAttach.
        this.context  = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reassigned from getContext(), which returns the host context once the fragment is
        // attached.
        context = getContext();
    }

    /**
     * This stays true while onCreateView restores the saved chip, or while the listener re-checks
     * a chip, so the chip listener does not start loads. The single initial load comes from the
     * firstLoad branch instead.
     */
    public Boolean loading = false;
    // Chip Group ve Chip Seçimi Değişince
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_world, container, false);

        // Raised for the whole view setup, so checking the saved chip below does not start a load
        // through the chip listener.
        loading = true;

        // context'i al
        Prefs.init(this.getContext());

        // web linklerinin ekleneceği alan
        linksadd = view.findViewById(R.id.linksadd);

        // filter derece ile ilgili en baştan çalışacak kısım
        degree_filter = Prefs.preferences.getString("filtre_derece_usa", "0+");

        try {
            String versionName = AppConfig.context.getPackageManager()
                    .getPackageInfo(AppConfig.context.getPackageName(), 0).versionName;
            getString(R.string.version_news);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Progress Bar için
        progressBar = view.findViewById(R.id.spin_kit);
        // Hidden until a load sends status "1" through progressHandler.
        progressBar.setVisibility(View.INVISIBLE);
        TextView txtAdFreeCountdown = view.findViewById(R.id.txtAdFreeCountdown);
        adFreeTimerCard = view.findViewById(R.id.cardAdFreeTimer);

        // Lookup the swipe container view
        swipeRefreshLayout = view.findViewById(R.id.pullToRefresh);
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The network call in loadData is synchronous, so it runs on its own thread. The
                // refresh spinner is cleared later by ResultHandler case 0 on success, or by
                // stopRefreshing on failure.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData(WorldUsaFragment.this);
                    }
                });
                thread.start();
            }
        });
       // A null transformation method shows the button text exactly as written instead of the
       // button's default text transform.
       ayarlar = view.findViewById(R.id.ayarlar);
       ayarlar.setTransformationMethod(null);
       ayarlar.setSelected(true);
        ayarlar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewUtils.hideKeyboard(v);
                // The click handler reads filtre only when tapped, and filtre is assigned just
                // below, so it is set before any tap can happen.
                if(filtre.getVisibility() == View.VISIBLE) {
                    filtre.setVisibility(View.GONE);
                } else {
                    filtre.setVisibility(View.VISIBLE);
                }
            }
        });
        filtre = view.findViewById(R.id.filtre);


        // notification ayarlarına git
       Button notification = view.findViewById(R.id.notification_button);
       notification.setTransformationMethod(null);
       notification.setSelected(true);
       notification.setOnClickListener(new View.OnClickListener() {
           public void onClick(View v) {
               ViewUtils.hideKeyboard(v);
               // Starts the notification settings screen with request code 18.
               Intent intent = new Intent(context, WorldUSANotificationActivity.class);
               startActivityForResult(intent, notificationRequestCode);
           }
       });





        // liste yükleme ve yönetme
        listView = view.findViewById(R.id.custom_list_view);



        sonGuncelleme = view.findViewById(R.id.sonGuncelleme);
        // burada liste güncelleme olayı yapılıyor.
       refresh = view.findViewById(R.id.refresh);
       refresh.setTransformationMethod(null);
       refresh.setSelected(true);
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ViewUtils.hideKeyboard(v);
                // Starts the same full reload as pull-to-refresh, and so replaces the whole list.
                Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadData(WorldUsaFragment.this);
                        }
                    });
                    thread.start();
            }
        });
        // liste için çalışacaklar



        quakes = new ArrayList<>();
        // Builds the static adapter only on the app's first view creation. Later views skip this
        // block and reuse the earlier adapter and its rows, while the new quakes list made just
        // above stays unused by the adapter.
        if (AppConfig.firstLoad) {
            adapter = new EarthquakeAdapter2(0);
            adapter.adsByPosition = new HashMap<>();
            adapter.adsEnabled = Boolean.TRUE;
            adapter.adLoadedPositions = new HashMap<>();
            adapter.quakes = quakes;
            // yerel reklamların gösterileceği sıralar
            for (String position : Prefs.preferences.getString("NATIVESEQ", "").split(",")) {
                // Empty pieces from the split are skipped. For example, NATIVESEQ "3,,10" marks
                // positions 3 and 10, and the default "" marks none.
                if (position.length() > 0) {
                    adapter.adLoadedPositions.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
        }
        // The null check covers a view built when firstLoad is already false and no adapter was
        // ever created.
        if (adapter != null) adapter.loadMoreListener = loadMoreListener;

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){

            }
        });

        adView = view.findViewById(R.id.adView);
        // chip Güncelleme
        suppress_toast = true;
        degree_chipgroup = view.findViewById(R.id.chipgroup_derece);
        // Each check change rescans every chip rather than trusting checkedId, then rebuilds
        // degree_filter from the checked one.
        degree_chipgroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Captured before any nested re-check below changes loading, so the worker threads
                // started by this call decide on the state at entry.
                final boolean wasLoading = loading;
                // Cleared so that, if no chip is checked, the empty-filter branch below selects
                // the first chip.
                degree_filter = "";
                for(int i = 0; i < group.getChildCount(); i++){
                    View v = group.getChildAt(i);
                    if(v instanceof Chip){
                        Chip chip = ((Chip)v);

                        if (chip.isChecked()) {

                            // Saves the choice at once so the next fragment view restores it. A
                            // reload starts only when this change did not come from view setup or
                            // from the re-check below.
                            degree_filter = chip.getText().toString();
                            // put the preference
                            Prefs.putString("filtre_derece_usa", degree_filter);
                            // filter seçimine göre güncelleme yap
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(!wasLoading) loadData(WorldUsaFragment.this);
                                }
                            });
                            thread.start();

                        }
                    }
                }

                // An empty filter here means the user unchecked the only checked chip, so a
                // "removed" toast is shown, unless view setup is still running.
                if (degree_filter.length() > 0) {
                    if (!suppress_toast) {
                        if (context != null) Toasty.info(context, degree_filter + " " + context.getString(R.string.secildi), Toasty.LENGTH_SHORT).show();
                    }
                } else {
                    if (!suppress_toast) {
                        if (context != null) Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toasty.LENGTH_SHORT).show();
                    }
                }

                // Keeps one chip always selected. For example, unchecking "4+" leaves no chip
                // checked, so the first chip is checked and saved, and a single reload runs from
                // this outer call.
                if (degree_filter.length() == 0) {
                    Chip chip = (Chip) group.getChildAt(0);
                    // Raising loading makes the nested listener call from setChecked see
                    // wasLoading true, so it saves the chip but starts no load of its own. Because
                    // suppress_toast is false by now, that nested call still shows the "selected"
                    // toast right after the "removed" one.
                    loading = true;
                    chip.setChecked(true);
                    loading = wasLoading;
                    degree_filter = chip.getText().toString();
                    // put the preference
                    Prefs.putString("filtre_derece_usa", degree_filter);
                    // filter seçimine göre güncelleme yap
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if(!wasLoading) loadData(WorldUsaFragment.this);
                        }
                    });
                    thread.start();
                }
            }
        });



        // kısım önceden checked başlaması kodu
        for(int i = 0; i < degree_chipgroup.getChildCount(); i++) {
            // Runs while loading and suppress_toast are both true, so checking the saved chip
            // fires the listener without a load or a toast. If the saved text matches no chip,
            // nothing is checked here.
            View v = degree_chipgroup.getChildAt(i);
            if(v instanceof Chip){
                Chip chip = ((Chip)v);
                if (chip.getText().toString().compareTo(degree_filter) == 0) {
                    chip.setChecked(true);
                }
                chip.setChipStartPadding(0);
                chip.setChipEndPadding(0);
            }
        }


        // From this point, chip changes show toasts.
        suppress_toast = false;
        // On the first view of the app, the only initial load starts here. On later views the
        // shared adapter already holds rows, so nothing is fetched.
        if (AppConfig.firstLoad) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loadData(WorldUsaFragment.this);
                }
            });
            thread.start();
        }
        // Lowered only after the restore pass and the first-load branch, so later user taps on
        // chips trigger reloads.
        loading = false;

        // reklamları yükleyecek ve gösterecek
        loadAds();


        // web link ekleyecek
        if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
            // Called before firstLoad is cleared below, so showLinks can load AppConfig.pageLinks
            // on the first view creation only.
            showLinks();

        } else {
            linksadd.removeAllViews();
        }

        // Cleared last, so the adapter creation, the initial load and the page-link loading above
        // run just once.
        AppConfig.firstLoad = false;
        return view;
    }

        /**
         * Receives paging requests through the AdPager interface. Each request starts a new thread
         * running a LoadMoreTask with the given max value.
         */
        public static final class LoadMoreListener implements AdPager {
            final WorldUsaFragment fragment;
            public LoadMoreListener(WorldUsaFragment fragment) {
                this.fragment = fragment;
            }
            public void loadMore(long max) {
                Thread thread = new Thread(new LoadMoreTask(this, max));
                thread.start();
            }

            /**
             * Fetches the next page for a fragment and posts it as message what 1, which
             * ResultHandler appends to the existing rows instead of replacing them.
             */
            public static final class LoadMoreTask implements Runnable {
                long currentmax;
                LoadMoreListener listener;
                public LoadMoreTask(LoadMoreListener listener, long max) {
                    this.listener = listener;
                    this.currentmax = max;
                }

                public void run() {
                    // Shows the spinner. ResultHandler sends "0" after parsing, and each failure
                    // path below sends "0" itself.
                    listener.fragment.sendStatus("1");
                    Retrofit.Builder builder = new Retrofit.Builder();
                    // RetrofitFactory gets the scheme plus "://", the host, ".com" and a fresh
                    // builder, and its result is cast to the paging service interface.
                    UsaQuakeMaxService service =
                            (UsaQuakeMaxService) RetrofitFactory.createService(
                                    new StringBuilder().append(AppConfig.server.scheme).append("://"),
                                    AppConfig.server.host,
                                    ".com",
                                    builder, UsaQuakeMaxService.class);
                    // Writes the default back into the fragment field from this worker thread, so
                    // later requests also send "0+".
                    if (listener.fragment.degree_filter.length() == 0) listener.fragment.degree_filter = "0+";
                    // Removes the plus sign for the query. For example, "4.5+" becomes "4.5" and
                    // the default "0+" becomes "0".
                    String filter = listener.fragment.degree_filter.replace("+", "");
                    // The page size comes from the TOPLAMVERI preference, with 200 when unset.
                    long max = Prefs.preferences.getLong("TOPLAMVERI", 200);
                    Response<ResponseBody> response;
                    try {
                        // Sends max as the page size, degree as the stripped filter and currentmax
                        // as the value the adapter passed to loadMore. execute() blocks this
                        // worker thread until the response arrives.
                        response = service.fetchQuakesMax(
                                        String.valueOf(max),
                                        filter,
                                        String.valueOf(currentmax)
                                ).execute();

                        String jsonResult;
                        // A response without a body shows the error toast and then hides the
                        // spinner, with no change to the list.
                        if (response.body() != null)
                            jsonResult = response.body().string();
                        else {
                            listener.fragment.sendStatus("2");
                            listener.fragment.sendStatus("0");
                            return;
                        }

                        // create a message to send back the JSON String
                        Message msg = new Message();
                        MessageBundles.setStringData("data", jsonResult, msg);
                        // what 1 sends the message to ResultHandler's append branch.
                        msg.what = 1;
                        listener.fragment.resultHandler.sendMessage(msg);

                    } catch (Exception e) {
                        // Any failure, whether network, HTTP or reading the body, takes the same
                        // error-then-hide path.
                        listener.fragment.sendStatus("2");
                        listener.fragment.sendStatus("0");
                        return;
                    }

                }
            }

        }

        /**
         * Paging endpoint. Its query parameters are the same as in UsaQuakeService plus
         * currentmax.
         */
        public interface UsaQuakeMaxService {
            @GET("/deprem/getdepremjsonusa_max.php")
            Call<ResponseBody> fetchQuakesMax(@Query("max") String max,
                                              @Query("degree") String degree,
                                              @Query("currentmax") String currentmax);
        }

        // reklam ayarı ve e-posta sonucu mesajlarını işleyen handler; hiçbir yere bağlanmaz
        {
            new Handler() {
                @Override
                public void dispatchMessage(@NonNull Message msg) {
                    super.dispatchMessage(msg);
                    int what = msg.what;
                    if (what == 1) {
                        try {
                            Prefs.putBoolean("ENABLEADS", true);
                            AppConfig.controller.enableAds();
                        } catch (Exception e) {
                        }
                        return;
                    }
                    if (what == 2) {
                        Prefs.putBoolean("ENABLEADS", false);
                        AppConfig.controller.disableAds();
                        return;
                    }
                    if (what == 100101) {
                        Toasty.info(context,
                                new StringBuilder().append(getString(R.string.your_mail_is_sent)).append("[")
                                        .append(AppConfig.server.mailAddress).append("]").toString(),
                                Toasty.LENGTH_SHORT, true).show();
                        return;
                    }
                    if (what == 100102) {
                        Toasty.error(context,
                                new StringBuilder().append(getString(R.string.please_try_again_later)).append("[")
                                        .append(AppConfig.server.mailAddress).append("]").toString(),
                                Toasty.LENGTH_SHORT, true).show();
                    }
                }
            };
        }

        /**
         * Created when the fragment is constructed, so its messages are handled on that thread's
         * Looper.
         */
        public final ResultHandler resultHandler = new ResultHandler(this);
        /**
         * Static nested class with an explicit fragment reference. It parses JSON from the
         * background loaders and updates the static adapter's rows on the handler thread.
         */
        public static final class ResultHandler extends Handler {
            final WorldUsaFragment fragment;
            public ResultHandler(WorldUsaFragment fragment) {
                super();
                this.fragment = fragment;
            }

            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                List arrayList;
                switch (msg.what) {
                    // Full reload. Stops the pull-to-refresh spinner first, so it stops even if
                    // parsing fails.
                    case 0: {
                        fragment.swipeRefreshLayout.setRefreshing(false);
                        String jsonStringFromThread = msg.getData().getString("data");
                        Gson parser = new Gson();
                        try {
                            // Gson maps the JSON array straight to QuakeUpdate[]. If the body
                            // yields null, Arrays.asList throws, and that lands in the catch below
                            // like any other parse error.
                            QuakeUpdate[] du = parser.fromJson(jsonStringFromThread, TypeToken.get(QuakeUpdate[].class));

                            arrayList = Arrays.asList(du);
                            updateLastUpdateTime(fragment);
                            // Clears and refills the list the adapter already holds rather than
                            // replacing it, so the adapter keeps the same list object.
                            adapter.quakes.clear();
                            adapter.quakes.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(e);
                            // A parse failure is reported and shows the error toast, and the list
                            // keeps its old rows. Status "0" below hides the spinner in both
                            // cases.
                            fragment.sendStatus("2");
                        }
                        fragment.sendStatus("0");
                        break;
                    }
                    // Paging result. New rows are added after the existing ones, and nothing is
                    // cleared.
                    case 1: {
                        String jsonStringFromThread = msg.getData().getString("data");
                        Gson parser = new Gson();
                        try {
                            QuakeUpdate[] du = parser.fromJson(jsonStringFromThread, TypeToken.get(QuakeUpdate[].class));

                            arrayList = Arrays.asList(du);
                            adapter.quakes.addAll(arrayList);
                            updateLastUpdateTime(fragment);
                            adapter.notifyDataSetChanged();
                            // Shows how many rows arrived. For example, a page of 50 records shows
                            // "50 " followed by the loaded-data text.
                            Toasty.info(fragment.context, du.length + " " + fragment.getString(R.string.veri_yuklendi), Toasty.LENGTH_SHORT, true).show();
                        } catch (Exception e) {
                            ErrorReporter.getInstance().report(e);
                        }
                        // A failed page is only reported, with no error toast, and the spinner is
                        // hidden either way.
                        fragment.sendStatus("0");
                        break;
                    }
                }
            }
        }



        // Son güncelleme zamanını gösterir
        public static void updateLastUpdateTime(WorldUsaFragment fragment) {
            // son güncellemeyi göstermeye çalışıyoruz.
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("tr", "TR"));
            // Formats the current time as dd/MM/yyyy HH:mm:ss in the tr-TR locale and shows it
            // with the last-update label. The static method takes the fragment explicitly because
            // ResultHandler calls it.
            Date now = Calendar.getInstance().getTime();
            if(fragment.sonGuncelleme != null) {
                fragment.sonGuncelleme.clearAnimation();
                // Skipped when the fragment has no context or activity, because the label string
                // is read from the activity.
                if(fragment.context != null && fragment.getActivity() != null) {
                    // With ALWAYS_SHOW_LAST_UPDATE set, the label stays visible. Otherwise it
                    // slides in from its own height over 2000 ms, and the callback passed to
                    // OnAnimationEnd slides it back out through slideOutView.
                    if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                        fragment.sonGuncelleme.setVisibility(View.VISIBLE);
                        TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme),
                                " : ",
                                df.format(now),
                                fragment.sonGuncelleme);
                    } else {
                        TextFormatter.joinText(fragment.getActivity().getString(R.string.son_guncelleme),
                                " : ",
                                df.format(now),
                                fragment.sonGuncelleme);
                        fragment.sonGuncelleme.setVisibility(View.VISIBLE);
                        // Moves from a y offset equal to the view height up to 0. setFillAfter
                        // keeps the end position after the animation finishes.
                        Animation anim = new TranslateAnimation(0, 0, fragment.sonGuncelleme.getHeight(), 0);
                        anim.setDuration(2000);
                        anim.setFillAfter(true);
                        anim.setAnimationListener(new OnAnimationEnd(() -> fragment.slideOutView(fragment.sonGuncelleme)));
                        fragment.sonGuncelleme.startAnimation(anim);
                    }
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Code 1 re-reads ENABLEADS and switches both the controller and the list adapter's
            // inline ads to match, then redraws the list.
            if (requestCode == adsRequestCode) {
                if (!Prefs.getBoolean("ENABLEADS", true)) {
                    AppConfig.controller.disableAds();
                    if (listView.getAdapter() != null) {
                        ((EarthquakeAdapter2)listView.getAdapter()).adsEnabled = Boolean.FALSE;
                        ((EarthquakeAdapter2)listView.getAdapter()).notifyDataSetChanged();
                    }

                } else {
                    AppConfig.controller.enableAds();
                    if (listView.getAdapter() != null) {
                        ((EarthquakeAdapter2)listView.getAdapter()).adsEnabled = Boolean.TRUE;
                        ((EarthquakeAdapter2)listView.getAdapter()).notifyDataSetChanged();
                    }

                }
            } else if (requestCode == linksRequestCode) {
                // Code 2 reloads settings, shows or hides the web links by SHOWWEBLINKS, and
                // invalidates the list so every row is rebuilt.
                AppConfig.controller.reloadSettings();
                if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
                    AppConfig.controller.showWebLinks();
                } else {
                    AppConfig.controller.hideWebLinks();
                }
                if (listView.getAdapter() != null) {
                    ((EarthquakeAdapter2)listView.getAdapter()).notifyDataSetInvalidated();
                }
            }
        }


        /**
         * Full-list endpoint, taking the page size and the stripped magnitude filter as query
         * strings.
         */
        public interface UsaQuakeService {
            @GET("/deprem/getdepremjsonusa.php")
            Call<ResponseBody> fetchQuakes(@Query("max") String max,
                                           @Query("degree") String degree);
        }

        /**
         * Lets background threads reach the UI. The status string travels in a Message bundle that
         * progressHandler reads back under the key "data".
         */
        public void sendStatus(String stat) {
            Message msg = new Message();
            MessageBundles.setStringData("data", stat, msg);
            progressHandler.sendMessage(msg);
        }

        // veri çekilme bilgisi
        public final Handler progressHandler = new Handler() {
            // Runs on the thread that constructed the fragment. "1" shows the spinner, "0" hides
            // it, "2" shows a long error toast, and any other value or a missing value is ignored.
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                Bundle bundle = msg.getData();
                String data = bundle.getString("data");

                if (data != null) {
                    if (data.compareTo("1") == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (data.compareTo("0") == 0) {
                        progressBar.setVisibility(View.INVISIBLE);
                    } else if (data.compareTo("2") == 0) {
                        if (context != null) Toasty.error(context, context.getString(R.string.veriler_alinamadi), Toasty.LENGTH_LONG).show();
                    }

                }
            }
        };

        // burada liste güncelleme olayı yapılıyor.
        public static void loadData(WorldUsaFragment fragment) {
            // Runs the network call on the calling thread, so every caller in this fragment starts
            // it on a new Thread. It shows the spinner, fetches the full list with the current
            // filter, and posts the body to resultHandler as what 0.
            fragment.sendStatus("1");

            Retrofit.Builder builder = new Retrofit.Builder();
            // Built the same way as the paging service but for the full-list endpoint.
            UsaQuakeService service =
                    (UsaQuakeService) RetrofitFactory.createService(
                            new StringBuilder().append(AppConfig.server.scheme).append("://"),
                            AppConfig.server.host,
                            ".com",
                            builder, UsaQuakeService.class);
            // Same filter handling as the paging task. An empty filter becomes "0+" and is sent as
            // "0".
            if (fragment.degree_filter.length() == 0) fragment.degree_filter = "0+";
            String filter = fragment.degree_filter.replace("+", "");
            long max = Prefs.preferences.getLong("TOPLAMVERI", 200);
            Response<ResponseBody> response;
            try {
                // execute() blocks until the server answers or the call fails.
                response = service.fetchQuakes(
                        String.valueOf(max),
                        filter
                ).execute();
                String jsonResult;
                // With no body, the error toast and spinner hide are posted, and stopRefreshing
                // also clears the pull-to-refresh indicator, because ResultHandler will not run.
                if (response.body() != null)
                jsonResult = response.body().string();
                 else {
                    fragment.sendStatus("2");
                    fragment.sendStatus("0");
                    fragment.stopRefreshing();
                    return;
                }

                // create a message to send back the JSON String
                Message msg = new Message();
                MessageBundles.setStringData("data", jsonResult, msg);
                // what 0 sends the message to ResultHandler's replace branch.
                msg.what = 0;
                fragment.resultHandler.sendMessage(msg);

            } catch (Exception e) {
                // The same cleanup as the empty-body path, so a failed pull-to-refresh does not
                // leave its spinner running.
                fragment.sendStatus("2");
                fragment.sendStatus("0");
                fragment.stopRefreshing();
                return;
            }
        }

        /**
         * loadData's failure paths run on a worker thread, so the refresh indicator is cleared by
         * posting to progressHandler's thread instead of touching the view directly.
         */
        private void stopRefreshing() {
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }

// -------------------------------------- Reklamlar


        @Override
        public void loadAds() {

            // Each early return leaves any existing banner untouched. They cover ad-free mode, a
            // forced ad removal, and ENABLEADS set to false.
            if (ViewUtils.isAdFree()) {
                return;
            }

            // reklamlar zorla kaldırıldıysa bir daha açılmasına gerek yok
            if (Prefs.getBoolean("FORCEADSREMOVAL", false)) {
                return;
            }
            // eğer reklam yoksa bir daha ekranda gösterilmesine gerek yok
            if (!Prefs.getBoolean("ENABLEADS", true)) {
                return;
            }

            // With ADMOB set, which is the default, a banner is added only when the container is
            // empty. This keeps repeated calls from stacking banners.
            if (Prefs.getBoolean("ADMOB", true)) {
                if (adView != null && adView.getChildCount() <= 0) {
                    String adPlatform = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                    // ADMOB_TYPE chooses the network and defaults to "admob". Any other value
                    // matches no case and adds no banner.
                    switch (adPlatform) {
                        case "smaato":
                            HTMLView = new BannerView(context);
                            HTMLView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                            HTMLView.setEventListener(new SilentBannerListenerD());
                            adView.addView(HTMLView);
                            break;
                        case "applovin":
                            loadAppLovinBanner(true);
                            break;
                        case "admob":
                            // admob reklamı varsa kaldır yenisini koy
                            loadAdMobBanner(true);
                            break;
                    }
                }
            } else {
                // With ADMOB off, each banner that exists is hidden, destroyed and dropped, and
                // the container is emptied.
                if (adMobView != null) {
                    adMobView.setVisibility(View.GONE);
                    adMobView.destroy();
                    adMobView = null;
                }
                if (HTMLView != null) {
                    HTMLView.setVisibility(View.GONE);
                    HTMLView.destroy();
                    HTMLView = null;
                }
                if (applovinView != null) {
                    applovinView.setVisibility(View.GONE);
                    applovinView.destroy();
                    applovinView = null;
                }
                if (adView != null) adView.removeAllViews();
            }

        }

        /**
         * Destroys every banner, empties the container, and turns off the adapter's inline ads
         * before redrawing the list.
         */
        @Override
        public void destroyAds() {
            if (adMobView != null) {
                adMobView.destroy();
                adMobView = null;
            }
            if (HTMLView != null) {
                HTMLView.destroy();
                HTMLView = null;
            }
            if (applovinView != null) {
                applovinView.destroy();
                applovinView = null;
            }
            if (adView != null) adView.removeAllViews();
            if (listView != null && listView.getAdapter() != null) {
                ((EarthquakeAdapter2)listView.getAdapter()).adsEnabled = Boolean.FALSE;
                ((EarthquakeAdapter2)listView.getAdapter()).notifyDataSetChanged();
            }
        }

        @Override
        public void refreshLinks() {
            // Only rebuilds links when showLinks' conditions hold, including an empty link
            // container.
            showLinks();
        }

        @Override
        public void clearLinks() {
            if (linksadd != null) linksadd.removeAllViews();
        }

        /**
         * Redraws the current rows without changing the data.
         */
        @Override
        public void refreshList() {
            if (listView != null && listView.getAdapter() != null)
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }

        /**
         * Same visibility and animation rules as updateLastUpdateTime, but the label text is not
         * changed.
         */
        @Override
        public void animateLastUpdate() {
            // burada son güncelleme animasyonu görünecek.
            if (sonGuncelleme != null) {
                sonGuncelleme.clearAnimation();

                if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
                    sonGuncelleme.setVisibility(View.VISIBLE);
                } else {
                    sonGuncelleme.setVisibility(View.VISIBLE);
                    Animation anim = new TranslateAnimation(0, 0, sonGuncelleme.getHeight(), 0);
                    anim.setDuration(2000);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new OnAnimationEnd(() -> slideOutView(sonGuncelleme)));
                    sonGuncelleme.startAnimation(anim);
                }
            }
        }

    public void slideOutView(final View view) {
        // Moves the view down by its own height over 3000 ms. It is set to GONE when the animation
        // ends, so it stops taking layout space.
        Animation anim = new TranslateAnimation(0,0,0, view.getHeight());

        anim.setDuration(3000);
        anim.setFillAfter(true);
        // burada animation kapandığında visibility gone yap
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * Web Linklerini Göster
     */
        public void showLinks() {
        // Adds links only when the container is empty and USAGE_COUNT is above a positive
        // usageThreshold. For example, a threshold of 5 with a count of 6 shows links, while a
        // threshold of 0 never does.
        if (linksadd != null &&
                linksadd.getChildCount() <= 0 &&
                Prefs.preferences.getLong("USAGE_COUNT", 0) >
                        AppConfig.server.usageThreshold &&
                AppConfig.server.usageThreshold > 0) {
            // firstLoad is still true only during the app's first onCreateView, so page links are
            // loaded once and reused afterwards.
            if (AppConfig.firstLoad) {
                AppConfig.pageLinks = ViewUtils.loadPageLinks();
            }
            if (AppConfig.pageLinks != null && AppConfig.pageLinks.length > 0) {
                linksadd.removeAllViews();
                int i = 0;
                for (final PageLink link : AppConfig.pageLinks) {
                    TextView tv = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(10, 10, 10, 10);
                    tv.setText(link.title);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    // The tag stores the link's index in AppConfig.pageLinks as text, and the
                    // click handler parses it back to find the same entry.
                    tv.setTag("" + i);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setLayoutParams(params);
                    i++;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Looks the entry up in AppConfig.pageLinks at click time and passes
                            // its title, URL and jsArray to BrowserActivity.
                            String tag = v.getTag().toString();
                            Toasty.info(context, getString(R.string.opening_page) + " " + AppConfig.pageLinks[Integer.parseInt(tag)].title, Toasty.LENGTH_LONG).show();
                            String pagetitle = AppConfig.pageLinks[Integer.parseInt(tag)].title;
                            String pageurl = AppConfig.pageLinks[Integer.parseInt(tag)].url;
                            String[] jsArray = AppConfig.pageLinks[Integer.parseInt(tag)].jsArray;
                            Intent intent = new Intent(context, BrowserActivity.class);
                            intent.putExtra("pagetitle", pagetitle);
                            intent.putExtra("pageurl", pageurl);
                            intent.putExtra("jsArray", jsArray);
                            startActivity(intent);
                        }
                    });
                    // Both colors must be present. Otherwise the link keeps the default text color
                    // and has no rounded background.
                    if (link.color != null && link.secondaryColor != null) {
                        float radius = context.getResources().getDimension(R.dimen.corner_radius);
                        ShapeAppearanceModel shape = new ShapeAppearanceModel()
                                .toBuilder()
                                .setAllCorners(CornerFamily.ROUNDED, radius)
                                .build();
                        // drawable
                        MaterialShapeDrawable md_drawable = new MaterialShapeDrawable(shape);
                        // color is stored without '#', so "FF0000" becomes "#FF0000".
                        // Color.parseColor throws IllegalArgumentException on text it cannot
                        // parse. secondaryColor, stored the same way, colours the text.
                        md_drawable.setColorFilter(Color.parseColor("#" + link.color), PorterDuff.Mode.SRC_ATOP);
                        // text color
                        tv.setTextColor(Color.parseColor("#" + link.secondaryColor));
                        // set the drawable
                        tv.setBackground(md_drawable);
                    }
                    linksadd.addView(tv);
                }
            }
        }
    }

    /**
     * Creates a new AdMob banner each call, replaces whatever is in the container with it, and
     * starts loading. firstattempt is passed on to the load listener.
     */
    public void loadAdMobBanner(boolean firstattempt) {
        adMobView = new AdView(context);
        adMobView.setAdUnitId(getString(R.string.banner_ad_unit_id_usa));
        AdRequest.Builder builder = new AdRequest.Builder();

        AdRequest adRequest = builder.build();
        AdSize adSize;
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            // Converts the screen width from pixels to dp for the adaptive size. For example, 1080
            // px at density 2.75 gives 392 dp.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
        } else {
            // Without an activity there are no display metrics, so the fixed standard banner size
            // is used.
            adSize = AdSize.BANNER;
        }
        adMobView.setAdSize(adSize);
        if (adView != null) {
            adView.removeAllViews();
            adView.addView(adMobView);
        }
        adMobView.loadAd(adRequest);
        adMobView.setAdListener(new AdMobLoadListenerE(this, firstattempt));
    }

    /**
     * Creates an AppLovin banner with its listener set before loading, and replaces the
     * container's contents with it.
     */
    public void loadAppLovinBanner(boolean firstattempt) {
        applovinView = new MaxAdView(getString(R.string.applovin_banner), context);
        applovinView.setListener(new AppLovinBannerListenerD(this, firstattempt));
        Resources res = getResources();
        // Converts 50 dp to pixels for the banner height. For example, density 3 gives 150 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());
        applovinView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (adView != null) {
            adView.removeAllViews();
            adView.addView(applovinView);
        }
        applovinView.loadAd();
    }
}
