/*
 * Ties the main screen's start-up work to its lifecycle and to the AppConfig.Controller calls that
 * the tabs make. onCreate counts the start, builds the pager through TabManager and wires the two
 * floating buttons. It then starts Remote Config, the Storage metadata checks, the billing
 * connection, the server's ad-removal check and the ad loads, and each one answers through a
 * listener class holding this instance. Ad state lives in Prefs (ENABLEADS and the ad-free
 * deadline) and reaches every tab through the pager adapter. The ad-free countdown runs again each
 * second on a main-looper handler until the deadline passes.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.listeners.DialogDismissClickListener;
import app.listeners.DismissDialogClickListener;
import app.listeners.FabClickListener;
import app.listeners.FormTextWatcher;
import app.listeners.InterstitialAdListener;
import app.listeners.InterstitialLoadCallback2;
import app.listeners.MailSendClickListener;
import app.listeners.NotificationPermissionListener;
import app.listeners.PrintErrorListenerTwo;
import app.listeners.ProductPurchaseClickListener;
import app.listeners.PurchaseCompleteListener;
import app.listeners.QuakeWebLinkCheckListener;
import app.listeners.RemoteConfigCallback;
import app.listeners.RemoteConfigCompleteListener;
import app.listeners.ResendCodeTimer;
import app.listeners.ReviewRatingListener;
import app.listeners.RewardedAdClickListener;
import app.listeners.SearchClickListener;
import app.listeners.SearchTextWatcher;
import app.listeners.SubscriptionClickListener;
import app.listeners.WebLinkCheckListener;
import app.quake.list.EarthquakePagerAdapter;

import base.BaseActivity;

import bottommenu.BottomMenu;

import com.GalvoTia.defaults.phpcallers.ForceAdsRemover;
import com.GalvoTia.defaults.subscription.BillingSetupListener;
import com.GalvoTia.defaults.subscription.PurchasesQueryListener;
import com.GalvoTia.defaults.subscription.SubscriptionStatus;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.TabItem;
import com.GalvoTia.depremverileri.datastructure.TabManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import common.BaseFragment;

import config.AppConfig;
import config.Prefs;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rating.RateDialog;

import util.ViewUtils;

/**
 * The main screen, opened by InitialConfiguration once a template is saved: the tab pager, the
 * FAB's bottom menu with its dialogs (web search, support mail, rating, ad removal) and screens, and
 * what runs at each start: Remote Config, the two Storage files, billing, the server's ad-removal
 * flag, the full-screen ads and the notification prompt.
 */
public class MainActivity extends BaseActivity implements AppConfig.Controller, PurchasesUpdatedListener {
    /** Settings' request code: the tabs' REQUEST_WEB_LINKS (the subscription screen's is 1, REQUEST_ADS). */
    public static final int REQUEST_WEB_LINKS = 2;
    /** How long a watched rewarded ad keeps the ads away. */
    static final long ADFREE_MINUTES = 60;
    /** An AdMob app-open ad is shown only this long after its load. */
    static final long APP_OPEN_AD_MAX_AGE = 4 * 3600 * 1000L;
    /** The tabs in pager order: Settings' switches name this order (index 2, auto, has none). */
    public static final String[] TAB_ORDER = {"kandilli", "afad", "auto", "emsc", "usgs", "gfz", "bmkg", "geonet", "ssn",
            "nrcan", "seismo", "geol", "csn", "japan", "arama"};

    /**
     * Set in each onCreate to the screen being created; nothing in this class clears it.
     */
    public static MainActivity instance;
    /** Where the Storage files land: the web links (ViewUtils.loadPageLinks) and the other apps' list. */
    public static File weblinksFile;
    public static File webPageFile;

    public MainActivity context;
    public String versionName;
    /**
     * Built on the main looper, so handleMessage runs there whatever thread sends the message.
     */
    public final MessageHandler messageHandler = new MessageHandler(this);

    public FirebaseRemoteConfig remoteConfig;
    private ConfigUpdateListenerRegistration configUpdateRegistration;
    public StorageReference weblinksReference;
    public StorageReference appsReference;
    public long weblinksTimestamp;
    public long webPageTimestamp;

    public AlertDialog searchDialog;
    /** The "loading ad" dialog of the rewarded ads. */
    public AlertDialog dialog;
    public boolean isLoadingAd;
    public RewardedAd admobRewardedAd;
    public MaxRewardedAd rewardedAd;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public InterstitialAd adMobInterstitial;
    public MaxInterstitialAd interstitialAd;
    public AppOpenAdManager appOpenAdManager;
    public TabManager tabManager;
    public EarthquakePagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Set by onStop, and read and cleared by onStart, so the app-open ad is offered only on a
     * return from the background and never on the first start.
     */
    private boolean stopped;

    public BillingClient billingClient;
    public ArrayList<ProductDetails> products = new ArrayList<>();
    public List<Purchase> purchases;
    public final HashMap<String, SubscriptionStatus> subscriptionCallback = new HashMap<>();

    /**
     * Registered in a field initializer because an activity result launcher must be registered
     * before the activity starts; a refusal only shows a warning toast.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (!granted) {
                    Toasty.warning(this, getString(R.string.bildirim_izni_yok), Toast.LENGTH_LONG).show();
                }
            });

    /** Opens the remove-ads dialog; shown while ads would show. */
    public View adFreeFab;
    private final Handler adFreeTicker = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks(adFreeTick) matches and cancels the pending
     * tick.
     */
    private final Runnable adFreeTick = this::showAdFreeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity sets AppConfig.context and initialises Prefs here, so this call must come
        // before any Prefs use below.
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Runs only on a fresh start; a recreation after rotation or a process restore brings a
        // saved state and is not counted.
        if (savedInstanceState == null) {
            // One more start of the app: the tab titles and the web links read the count.
            Prefs.editor.putLong("USAGE_COUNT", Prefs.preferences.getLong("USAGE_COUNT", 0) + 1).apply();
        }
        // The package name is stored once, on the first start that finds it missing.
        if (Prefs.preferences.getString("packagename", "").length() == 0) {
            Prefs.putString("packagename", getPackageName());
        }
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version then goes into the ad-removal request's appInfo.
            versionName = "";
        }
        // From here on, the enableAds, disableAds and web-link calls made through
        // AppConfig.controller reach this screen.
        AppConfig.controller = this;

        // The tab pager: the enabled tabs in TAB_ORDER, opened on the last one shown.
        tabManager = new TabManager();
        // All four fields are set before refreshTabs is called.
        tabManager.tabsOrScheduler = new ArrayList<TabItem>();
        tabManager.enabledTabs = new HashMap<Integer, TabItem>();
        tabManager.activityOrLock = this;
        tabManager.tabOrderOrTracked = TAB_ORDER;
        tabManager.refreshTabs();
        pagerAdapter = new EarthquakePagerAdapter(getSupportFragmentManager());
        pagerAdapter.data = tabManager;
        AppConfig.tabs = pagerAdapter;
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        if (Prefs.getBoolean("REMEMBER_LAST", true)) {
            // Clamped to the last page because the saved index can exceed the current tab count
            // once tabs are switched off; for example, a saved 9 with 6 tabs opens page 5.
            viewPager.setCurrentItem(Math.min(Prefs.preferences.getInt("LAST_FRAGMENT", 0), pagerAdapter.getCount() - 1));
        }
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        findViewById(R.id.fab).setOnClickListener(new FabClickListener(this));
        adFreeFab = findViewById(R.id.fab_ad_free);
        adFreeFab.setOnClickListener(v -> showRemoveAdsDialog());
        updateAdFreeFab();
        // Guarded because showAdFreeTime with no time left calls enableAds and reloads every tab's
        // ads; this restarts only a countdown still running from an earlier reward.
        if (ViewUtils.isAdFree()) {
            showAdFreeTime();
        }

        // The defaults apply at once; fetched values when a fetch or a real-time update lands.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Passing the activity scopes both task listeners to it, so the Tasks API drops them when
        // the activity stops.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).addOnCompleteListener(this, new RemoteConfigCompleteListener(this));
        remoteConfig.fetch().addOnCompleteListener(this, new PurchaseCompleteListener(this));
        // The registration is kept so onDestroy can remove the real-time listener.
        configUpdateRegistration = remoteConfig.addOnConfigUpdateListener(new RemoteConfigCallback(this));

        // The local copies keep the same names as the Storage objects they mirror.
        weblinksFile = new File(getFilesDir(), ViewUtils.WEB_LINKS_FILE);
        webPageFile = new File(getFilesDir(), "web.enc");
        StorageReference root = FirebaseStorage.getInstance().getReference();
        weblinksReference = root.child(ViewUtils.WEB_LINKS_FILE);
        appsReference = root.child("web.enc");
        // Each check asks only for the object's metadata; a failure goes to PrintErrorListenerTwo.
        weblinksReference.getMetadata().addOnSuccessListener(new WebLinkCheckListener(this)).addOnFailureListener(new PrintErrorListenerTwo());
        appsReference.getMetadata().addOnSuccessListener(new QuakeWebLinkCheckListener(this)).addOnFailureListener(new PrintErrorListenerTwo());

        // Play Billing requires enablePendingPurchases before build, and setListener(this) routes
        // purchases made here to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        // The connection is asynchronous; BillingSetupListener receives its outcome.
        billingClient.startConnection(new BillingSetupListener(this, 1));

        ForceAdsRemover remover = new ForceAdsRemover();
        remover.deviceInfo = Build.MANUFACTURER + " " + Build.VERSION.RELEASE;
        remover.appInfo = getPackageName() + " " + versionName;
        // Runs on its own thread because it calls the server; the user id, locale and model travel
        // with the device and app info set above.
        new Thread(remover.new ForceAdsRemovalTask(Prefs.preferences.getString("UID", ""),
                Locale.getDefault().toString(), Build.MODEL)).start();

        appOpenAdManager = new AppOpenAdManager();
        if (ViewUtils.canShowAds()) {
            // ADMOB_TYPE picks the ad network, and AdMob is the default when nothing is stored.
            boolean applovin = "applovin".equals(Prefs.preferences.getString("ADMOB_TYPE", "admob"));
            if (savedInstanceState == null) {
                // One interstitial per start; each network falls back to the other once.
                if (applovin) {
                    interstitialAd = new MaxInterstitialAd(getString(R.string.interstitial_applovin), this);
                    interstitialAd.setListener(new InterstitialAdListener(this, true));
                    interstitialAd.loadAd();
                } else {
                    InterstitialAd.load(this, getString(R.string.interstital_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialLoadCallback2(this, true));
                }
            }
            // The app-open ad loads on every create, recreations included, so one can be ready for
            // the next return from the background.
            if (applovin) {
                appOpenAdManager.loadApplovinAppOpenAd(this, true);
            } else {
                appOpenAdManager.loadAdmobAppOpenAd(this);
            }
        }

        // POST_NOTIFICATIONS is a runtime permission only from API 33; older versions need no
        // grant, so they get no prompt, and the prompt appears only on a fresh start.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this).setTitle(R.string.bildirim_izni_baslik).setMessage(R.string.bildirim_izni_mesaj)
                    .setPositiveButton(R.string.izin_ver, new NotificationPermissionListener(this))
                    .setNegativeButton(R.string.daha_sonra, null).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back from the background: the app-open ad, if one is ready.
        if (stopped) {
            stopped = false;
            appOpenAdManager.showAdIfAvailable(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        // The pending countdown tick is dropped so it cannot run on a destroyed screen.
        adFreeTicker.removeCallbacks(adFreeTick);
        if (configUpdateRegistration != null) {
            configUpdateRegistration.remove();
        }
        super.onDestroy();
    }

    /**
     * The results the tabs wait for (REQUEST_ADS, REQUEST_WEB_LINKS) go to every tab on screen;
     * after Settings the pager is built again from the tab switches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results started from the activity itself are not passed to fragments, so they are
        // forwarded by hand, only to BaseFragment tabs whose view still exists.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Settings may have changed which tabs are enabled, so the list is rebuilt before the
        // adapter is told to reload its pages.
        if (requestCode == REQUEST_WEB_LINKS) {
            tabManager.refreshTabs();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void logEvent(Bundle params, String event) {
        Log.i("MainActivity", event);
    }

    void showSearchDialog() {
        searchDialog = new AlertDialog.Builder(this).setView(R.layout.dialog_search).create();
        // findViewById on an AlertDialog finds the setView layout only after show() has inflated
        // it, so show comes first.
        searchDialog.show();
        EditText text = searchDialog.findViewById(R.id.search_text);
        Button search = searchDialog.findViewById(R.id.search_button);
        text.addTextChangedListener(new SearchTextWatcher(text, search));
        search.setOnClickListener(new SearchClickListener(this, text, searchDialog.findViewById(R.id.radio_twitter)));
        searchDialog.findViewById(R.id.search_cancel).setOnClickListener(new DialogDismissClickListener(this));
    }

    void showSupportDialog() {
        Dialog form = new Dialog(this);
        form.setContentView(R.layout.dialog_support);
        TextInputLayout mailLayout = form.findViewById(R.id.mail_layout);
        TextInputLayout confirmLayout = form.findViewById(R.id.mail_confirm_layout);
        EditText mail = form.findViewById(R.id.mail);
        EditText confirm = form.findViewById(R.id.mail_confirm);
        EditText subject = form.findViewById(R.id.subject);
        EditText message = form.findViewById(R.id.message);
        Button send = form.findViewById(R.id.send);
        for (EditText field : new EditText[] {mail, confirm, subject, message}) {
            // Each of the four fields gets its own FormTextWatcher holding all the form's views.
            field.addTextChangedListener(new FormTextWatcher(this, mailLayout, confirmLayout, mail, confirm, subject, message, send));
        }
        send.setOnClickListener(new MailSendClickListener(this, mail, confirm, subject, message, form));
        form.findViewById(R.id.cancel).setOnClickListener(new DismissDialogClickListener(form));
        long lastSend = Prefs.preferences.getLong("LAST_MAIL_SEND", 0);
        // LAST_MAIL_SEND is in seconds, and wait is what remains of the 180-second gap; for
        // example, a last send at 1000 s and now at 1100 s gives 80, so Send stays off and an
        // 80000 ms timer runs.
        long wait = lastSend + 180 - System.currentTimeMillis() / 1000;
        if (wait > 0) {
            send.setEnabled(false);
            new ResendCodeTimer(this, wait * 1000, send, send.getText().toString(), lastSend,
                    mailLayout, confirmLayout, mail, confirm, subject, message).start();
        } else {
            // With the gap over, the form is checked at once, so Send starts enabled only if the
            // fields are already valid.
            validateSupportForm(this, mailLayout, confirmLayout, mail, confirm, subject, message, send);
        }
        form.show();
    }

    /**
     * Send is enabled when both addresses are valid, subject and message are not blank and three
     * minutes have passed since the last mail; that the addresses match is checked on send.
     */
    public static void validateSupportForm(MainActivity activity, TextInputLayout mailLayout, TextInputLayout confirmLayout,
            EditText mail, EditText confirm, EditText subject, EditText message, Button send) {
        boolean mailValid = Patterns.EMAIL_ADDRESS.matcher(mail.getText()).matches();
        boolean confirmValid = Patterns.EMAIL_ADDRESS.matcher(confirm.getText()).matches();
        String invalid = activity.getString(R.string.gecersiz_eposta);
        // An empty field shows no error, so a fresh form opens clean; an error appears only once
        // the text fails the address pattern.
        mailLayout.setError(mailValid || mail.length() == 0 ? null : invalid);
        confirmLayout.setError(confirmValid || confirm.length() == 0 ? null : invalid);
        // The 180-second rule is checked again here because this runs on every edit, including
        // edits made while the resend timer still runs.
        send.setEnabled(mailValid && confirmValid && subject.getText().toString().trim().length() > 0
                && message.getText().toString().trim().length() > 0
                && System.currentTimeMillis() / 1000 >= Prefs.preferences.getLong("LAST_MAIL_SEND", 0) + 180);
    }

    void showRateDialog() {
        new RateDialog(this, new ReviewRatingListener(this)).show();
    }

    public void openStorePage() {
        try {
            // The market scheme opens the Play Store app; a device with nothing to handle it gets
            // the error toast instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toasty.error(this, getString(R.string.google_play_hata_news), Toast.LENGTH_SHORT, true).show();
        }
    }

    /** Watch a rewarded ad for a while without ads, or subscribe. */
    void showRemoveAdsDialog() {
        AlertDialog offer = new AlertDialog.Builder(this).setView(R.layout.dialog_remove_ads).create();
        // Shown before the buttons are looked up, for the same inflation reason as the search
        // dialog.
        offer.show();
        offer.findViewById(R.id.btn_watch_ad).setOnClickListener(new RewardedAdClickListener(this, offer));
        offer.findViewById(R.id.btn_subscribe_month).setOnClickListener(new ProductPurchaseClickListener(this, "subs_1_month"));
        offer.findViewById(R.id.btn_subscriptions).setOnClickListener(new SubscriptionClickListener(this, offer));
    }

    public static void dismissDialog(MainActivity activity) {
        // Does nothing when there is no loading dialog or it is already closed.
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }

    /** The rewarded ad was watched: no ads for ADFREE_MINUTES, counted down on the tabs' cards. */
    public void grantAdFreeReward() {
        // An absolute deadline in milliseconds, now plus 3,600,000 for 60 minutes, kept in Prefs
        // so a later onCreate can resume the countdown.
        Prefs.editor.putLong(ViewUtils.ADFREE_UNTIL, System.currentTimeMillis() + ADFREE_MINUTES * 60 * 1000).apply();
        disableAds();
        showAdFreeTime();
    }

    /** Each second while the ad-free time runs: the time left on each tab's card; at its end, ads again. */
    void showAdFreeTime() {
        // Any pending tick is cancelled first, so calls from onCreate and grantAdFreeReward never
        // leave two tick chains running.
        adFreeTicker.removeCallbacks(adFreeTick);
        // Milliseconds left; this is zero or negative once the deadline has passed or was never
        // set.
        long left = Prefs.preferences.getLong(ViewUtils.ADFREE_UNTIL, 0) - System.currentTimeMillis();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            View card = fragment instanceof BaseFragment ? ((BaseFragment) fragment).adFreeTimerCard : null;
            if (card != null) {
                // Minutes are not wrapped into hours: 125000 ms shows "02:05" and a full 3,600,000
                // ms shows "60:00".
                card.setVisibility(left > 0 ? View.VISIBLE : View.GONE);
                ((TextView) card.findViewById(R.id.txtAdFreeCountdown)).setText(getString(R.string.reklamsiz_kalan,
                        String.format(Locale.US, "%02d:%02d", left / 60000, left / 1000 % 60)));
            }
        }
        // Another tick is posted only while time remains; the first tick that finds none calls
        // enableAds once, and the chain ends.
        if (left > 0) {
            adFreeTicker.postDelayed(adFreeTick, 1000);
        } else {
            enableAds();
        }
    }

    public void updateAdFreeFab() {
        adFreeFab.setVisibility(ViewUtils.adsAllowed() ? View.VISIBLE : View.GONE);
    }

    // AppConfig.Controller: what the tabs ask after Settings or a subscription result, handed to
    // every tab through the pager.

    @Override
    public void enableAds() {
        pagerAdapter.loadAllAds();
        pagerAdapter.refreshAllContent();
        updateAdFreeFab();
    }

    @Override
    public void disableAds() {
        pagerAdapter.reloadAllContent();
        updateAdFreeFab();
    }

    @Override
    public void showWebLinks() {
        pagerAdapter.updateAllContent();
    }

    @Override
    public void hideWebLinks() {
        pagerAdapter.resetAllContent();
    }

    /** Just before show/hideWebLinks: the strips are emptied so that showWebLinks builds them again. */
    @Override
    public void reloadSettings() {
        pagerAdapter.resetAllContent();
        pagerAdapter.refreshAllContent();
    }

    /** A purchase made here (ProductPurchaseClickListener): the purchases are asked again. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Instead of using the list passed in, all subs purchases are queried again; any kind
        // other than 0 makes PurchasesQueryListener store the answer in this screen's purchases
        // and in the shared ones.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                    new PurchasesQueryListener(this, 5));
        }
    }

    /** The FAB's bottom menu: one item for each dialog and each screen this screen opens. */
    public static final class MenuItemSelectListener implements BottomMenu.MenuCallback {
        public final MainActivity activity;

        public MenuItemSelectListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCreateMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.main_bottom_menu, menu);
        }

        @Override
        public void onMenuItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_search) {
                activity.showSearchDialog();
            } else if (id == R.id.action_support) {
                activity.showSupportDialog();
            } else if (id == R.id.action_rate) {
                activity.showRateDialog();
            } else if (id == R.id.action_remove_ads) {
                activity.showRemoveAdsDialog();
            } else if (id == R.id.action_settings) {
                // Settings is started with REQUEST_WEB_LINKS so that onActivityResult rebuilds the
                // tabs after it; the other screens need no result.
                activity.startActivityForResult(new Intent().setClassName(activity,
                        "com.GalvoTia.defaults.settings.Settings"), REQUEST_WEB_LINKS);
            } else if (id == R.id.action_other_apps) {
                activity.startActivity(new Intent().setClassName(activity,
                        "com.GalvoTia.depremverileri.ui.main.activities.OtherApplicationsActivity"));
            } else if (id == R.id.action_news_sites) {
                activity.startActivity(new Intent().setClassName(activity, "com.GalvoTia.defaults.browser.BActivity"));
            }
        }
    }

    /** Results of the billing checks (1: no subscription, 2: subscribed) and of the support mail. */
    public static final class MessageHandler extends Handler {
        public final MainActivity activity;

        public MessageHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages 1 and 2 store ENABLEADS in Prefs, which persists it, before the tabs are
            // told through AppConfig.controller.
            if (msg.what == 1) {
                Prefs.putBoolean("ENABLEADS", true);
                AppConfig.controller.enableAds();
            } else if (msg.what == 2) {
                Prefs.putBoolean("ENABLEADS", false);
                AppConfig.controller.disableAds();
            } else if (msg.what == 100101) {
                Toasty.info(activity, activity.getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]",
                        Toast.LENGTH_SHORT, true).show();
            } else if (msg.what == 100102) {
                Toasty.error(activity, activity.getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]",
                        Toast.LENGTH_SHORT, true).show();
            }
        }
    }

    /** The app-open ad: loaded at start, shown when the app comes back from the background. */
    public final class AppOpenAdManager {
        public AppOpenAd admobAppOpenAd;
        public MaxAppOpenAd applovinAppOpenAd;
        public boolean isLoading;
        public boolean isShowing;
        public long loadTime;

        public void loadAdmobAppOpenAd(Activity activity) {
            // No second request is made while one is loading or an ad is already held.
            if (isLoading || admobAppOpenAd != null) {
                return;
            }
            isLoading = true;
            AppOpenAd.load(activity, getString(R.string.app_open_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialLoadCallback(this, true, activity));
        }

        /** AppLovin's listener takes no load failure, so there is nothing to retry after it. */
        public void loadApplovinAppOpenAd(Context context, boolean retry) {
            // Each call creates a new MaxAppOpenAd, which replaces the one held before.
            applovinAppOpenAd = new MaxAppOpenAd(getString(R.string.applovin_app_open), context);
            applovinAppOpenAd.setListener(new AppLovinInterstitialListener(this, new EmptyAdToken(), MainActivity.this));
            applovinAppOpenAd.loadAd();
        }

        void showAdIfAvailable(Activity activity) {
            // isShowing blocks a second ad while one is on screen; canShowAds is checked again
            // because a subscription or reward may have arrived after the load.
            if (isShowing || !ViewUtils.canShowAds()) {
                return;
            }
            // The AdMob ad comes first while it is fresh; for example, one loaded 5 hours ago is
            // 18,000,000 ms old, past the 14,400,000 limit, so only a ready AppLovin ad can show.
            if (admobAppOpenAd != null && System.currentTimeMillis() - loadTime < APP_OPEN_AD_MAX_AGE) {
                admobAppOpenAd.setFullScreenContentCallback(new FullScreenAdCallback(this, new EmptyAdToken(), activity));
                // The flag is set before show, so an onStart arriving during the show cannot start
                // another ad.
                isShowing = true;
                admobAppOpenAd.show(activity);
            } else if (applovinAppOpenAd != null && applovinAppOpenAd.isReady()) {
                isShowing = true;
                applovinAppOpenAd.showAd();
            }
        }
    }
}
