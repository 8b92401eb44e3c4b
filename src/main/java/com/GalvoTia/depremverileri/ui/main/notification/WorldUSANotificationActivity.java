/*
 * Lets the user pick a location, a region and a minimum magnitude for earthquake push alerts, and
 * keeps that choice in sync with a server and with Firebase topic subscriptions. The three
 * selections live in string fields. Chip listeners fill those fields, and the save and clear
 * buttons turn them into a request sent by UsaQuakeUploader. The uploader's reply reaches
 * saveHandler, which writes the result under subscriptionKey in Prefs, moves the Firebase
 * subscription to the new topic and then asks MembershipCheck for the server status. statusHandler
 * receives that status and either shows it or wipes the local subscription. onCreate rebuilds the
 * selections from the stored key before any chip is drawn, and it also sets up a banner ad and an
 * occasional rewarded interstitial.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DisplayUtils;

import android.support.v4.media.session.TextFormatter;

import com.GalvoTia.defaults.phpcallers.MembershipCheck;
import com.GalvoTia.defaults.phpcallers.UsaQuakeUploader;
import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import base.BaseActivity;

import catalog.LocationCatalog;

import java.util.UUID;

import config.AppConfig;
import config.Prefs;

import com.google.android.gms.ads.rewarded.RewardItem;

import util.RegionChoices;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdSize;

import app.listeners2.IgnoredVoidTaskListener;
import app.listeners.SilentBannerListener;
import app.listeners2.UsaAdLoadListener;
import app.listeners2.UsaChipCheckListener;
import app.listeners2.UsaTaskListener;

/**
 * The reward callback only shows a thanks toast. It grants nothing and stores nothing.
 */
public class WorldUSANotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {

    public static final int NO_FLAG = 0;
    /**
     * Prefs key for the current subscription. An empty value means no subscription. A non-empty
     * value is also the Firebase topic name, so subscribing and unsubscribing use the stored
     * string unchanged.
     */
    public final String subscriptionKey = "HABERKANALI_USA";


    /**
     * Receives replies from MembershipCheck, which is started by fetchSubscriptionStatus. It
     * drives the server status panel and can reset the whole selection.
     */
    public final Handler statusHandler;
    /**
     * Receives replies from UsaQuakeUploader after a save or a cancel request. It owns every
     * update of subscriptionKey that follows a button press.
     */
    public final Handler saveHandler;

    /**
     * Random id created once and kept in Prefs under "UID". Every server call identifies this
     * device with it.
     */
    public String uid = "";

    public LinearLayout adContainer;
    public AdView admobBanner;
    public BannerView smaatoBanner;


    public Button clearAllButton;
    public TextView currentSubscriptionText;
    public LinearLayout serverStatusLayout;
    public TextView serverErrorInfo, serverErrorDetail;


    public LocationCatalog regionData;

    public ChipGroup regionChipGroup,
            degreeChipGroup;
    public ChipGroup yerChipGroup;
    public HorizontalScrollView yerScrollView;
    public HorizontalScrollView regionScrollView;
    public TextView subscriptionText;
    public TextView serverSendErrorText;
    /**
     * Location, region and degree selections. An empty string means nothing is chosen.
     * selectedDegree keeps the chip text with its trailing "+", for example "5+".
     */
    public String selectedLocation = "";
    public String selectedRegion = "";
    public String selectedDegree = "";
    /**
     * True while code checks or unchecks degree chips itself, so the degree listener does not
     * toast for those changes.
     */
    public Boolean suppressDegreeToast = true;
    /**
     * True only during onCreate. While it is set, checking a location chip records the value but
     * neither toasts nor rebuilds the region chips.
     */
    public Boolean initializing = false;

    public WorldUSANotificationActivity activityContext;
    public KProgressHUD progressHud;
    /**
     * The restored chips are remembered here so the delayed scroll in onCreate can bring them into
     * view.
     */
    public ChipExtended selectedLocationChip = null;
    public ChipExtended selectedRegionChip = null;

    public WorldUSANotificationActivity() {

        // A Handler built with no arguments binds to the Looper of the thread that constructs the
        // activity, so these callbacks run on that thread and can touch views.
        statusHandler = new Handler() {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                // next stays true only when data is none of the control replies ERROR,
                // NOT_AVAILABLE or CLEARED. In that case data is status text to show in the panel.
                boolean next = true;
                super.dispatchMessage(msg);
                // Each reply must carry a "data" string, because the comparisons below dereference
                // it directly.
                String data = msg.getData().getString("data");
                String send_error = msg.getData().getString("send_error");
                if (data.compareTo("ERROR") == 0) {
                    next = false;
                    serverStatusLayout.setVisibility(View.GONE);
                }
                // NOT_AVAILABLE means the server holds no subscription. The local key is emptied,
                // the old topic is dropped, every chip is unchecked and all three selections are
                // reset.
                if (data.compareTo("NOT_AVAILABLE") == 0) {
                    next = false;
                    serverStatusLayout.setVisibility(View.VISIBLE);
                    serverSendErrorText.setText("");
                    subscriptionText.setText("" + getString(R.string.not_available_subs));
                    // The old topic is read before the key is cleared, so it can still be
                    // unsubscribed.
                    String prev = Prefs.preferences.getString(subscriptionKey, "");
                    Prefs.putString(subscriptionKey, "");
                    if (prev.length() > 0) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(prev).addOnCompleteListener(new IgnoredVoidTaskListener());
                    }
                    if (Prefs.preferences.getString(subscriptionKey, "").length() > 0) {
                        currentSubscriptionText.setVisibility(View.VISIBLE);
                        currentSubscriptionText.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(subscriptionKey, ""));
                        fetchSubscriptionStatus();
                    } else {
                        currentSubscriptionText.setVisibility(View.INVISIBLE);
                    }
                    // The clear-all button mirrors the visibility of the current-subscription
                    // text. The same rule appears in saveHandler and in onCreate.
                    if (currentSubscriptionText.getVisibility() == View.VISIBLE) {
                        clearAllButton.setVisibility(View.VISIBLE);
                    } else
                        clearAllButton.setVisibility(View.GONE);
                    // Unchecking chips fires their listeners. The fields are emptied explicitly
                    // afterwards, so they end up empty whatever those listeners did.
                    for (int i = 0; i < yerChipGroup.getChildCount(); i++) {
                        View element = yerChipGroup.getChildAt(i);
                        if (element instanceof Chip) {
                            ((Chip) element).setChecked(false);
                        }
                    }
                    for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
                        View element = degreeChipGroup.getChildAt(i);
                        if (element instanceof Chip) {
                            ((Chip) element).setChecked(false);
                        }
                    }
                    for (int i = 0; i < regionChipGroup.getChildCount(); i++) {
                        View element = regionChipGroup.getChildAt(i);
                        if (element instanceof Chip) {
                            ((Chip) element).setChecked(false);
                        }
                    }
                    selectedLocation = "";
                    selectedRegion = "";
                    selectedDegree = "";
                }
                if (data.compareTo("CLEARED") == 0) {
                    next = false;
                    serverStatusLayout.setVisibility(View.GONE);
                }
                if (next) {
                    // The error limit defaults to 10. The text passed on is send_error over that
                    // limit, so a send_error of "3" gives "3/10".
                    long SubsClearLimit = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10L);
                    serverStatusLayout.setVisibility(View.VISIBLE);
                    subscriptionText.setTextColor(Color.BLACK);
                    subscriptionText.setText(data);
                    TextFormatter.joinText(getString(R.string.error_rate), ":", send_error + "/" + SubsClearLimit, serverSendErrorText);
                }
            }
        };
        saveHandler = new Handler() {
            @Override
            public void dispatchMessage(@NonNull Message msg) {
                super.dispatchMessage(msg);
                String data = msg.getData().getString("data");
                String md = msg.getData().getString("toasty");
                // The progress HUD is shown before every upload, so it is dismissed first on every
                // reply, including an ERROR reply or a reply with null data.
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                // A reply without data changes nothing beyond dismissing the HUD.
                if (data != null) {
                    if (data.compareTo("ERROR") == 0) {
                        Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                    } else {

                        // The previous topic is read before the key is overwritten, because both
                        // branches below may need to unsubscribe from it.
                        String prev = Prefs.preferences.getString(subscriptionKey, "");
                        // CLEARED empties the key and leaves the old topic. Any other non-error
                        // reply is taken as the new topic name: the old topic is dropped, the new
                        // one is stored, and it is subscribed only if it is non-empty.
                        if (data.compareTo("CLEARED") == 0) {
                            Prefs.putString(subscriptionKey, "");
                            if (prev.length() > 0) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(prev).addOnCompleteListener(new IgnoredVoidTaskListener());
                            }

                        } else {
                            if (prev.length() > 0) {
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(prev).addOnCompleteListener(new IgnoredVoidTaskListener());
                            }
                            Prefs.putString(subscriptionKey, data);
                            if (data.length() > 0) {
                                FirebaseMessaging.getInstance().subscribeToTopic(data).addOnCompleteListener(new UsaTaskListener());
                            }

                        }
                        // The info toast appears only when the reply carries a "toasty" text.
                        if (md != null) {
                            Toasty.info(activityContext, md, Toast.LENGTH_SHORT).show();
                        }
                        if (Prefs.preferences.getString(subscriptionKey, "").length() > 0) {
                            currentSubscriptionText.setVisibility(View.VISIBLE);
                            currentSubscriptionText.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(subscriptionKey, ""));
                            // The server is queried again right away, so the status panel reflects
                            // the subscription just saved.
                            fetchSubscriptionStatus();
                        } else {
                            currentSubscriptionText.setVisibility(View.INVISIBLE);
                            // With no subscription left, the status panel is hidden as well.
                            serverStatusLayout.setVisibility(View.GONE);
                        }
                        if (currentSubscriptionText.getVisibility() == View.VISIBLE) {
                            clearAllButton.setVisibility(View.VISIBLE);
                        } else
                            clearAllButton.setVisibility(View.GONE);

                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.fragment_bildirim_usa);
        ViewUtils.prepareActivity(this);
        initializing = true;
        // Prefs must be initialized before any of the Prefs reads that follow in onCreate.
        Prefs.init(getApplicationContext());
        // The UID is generated only on first run. Later launches reuse the stored id.
        if (Prefs.preferences.getString("UID", null) == null) {
            uid = UUID.randomUUID().toString();
            Prefs.putString("UID", uid);
        } else {
            uid = Prefs.preferences.getString("UID", "");
        }
        if (Prefs.preferences.getString(subscriptionKey, "").length() != 0) {

            // The stored key has the form WORLD_location_region_degree. For example, "WORLD_X_Y_5"
            // splits into location "X", region "Y" and degree "5+". This only round-trips when no
            // location or region name contains "_".
            String[] selections = Prefs.preferences.getString(subscriptionKey, "").split("_");
            selectedLocation = selections[1];
            selectedRegion = selections[2];
            selectedDegree = selections[3] + "+";
        }
        yerScrollView = findViewById(R.id.filtreyer);
        regionScrollView = findViewById(R.id.filtreregion);
        regionData = new LocationCatalog();
        regionChipGroup = findViewById(R.id.chipgroup_region);
        yerChipGroup = findViewById(R.id.chipgroup_yer);
        // One checkable chip is created per catalog location, and its keyvalue is the location's
        // index in the list.
        for (int i = 0; i < regionData.locations.size(); i++) {
            final ChipExtended chip = new ChipExtended(yerChipGroup.getContext());
            chip.setText(regionData.locations.get(i));
            chip.englishText = regionData.locations.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Once initialization is over, a user check toasts, clears the region and
                    // rebuilds the region chips for the new location.
                    if (b) {

                        ChipExtended c = (ChipExtended) compoundButton;
                        selectedLocation = c.englishText;
                        if (!initializing) {
                            Toasty.info(activityContext, "" + String.format("%s %s", c.getText(), activityContext.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                            selectedRegion = "";
                            loadRegions(c.englishText);
                        }
                    } else if (selectedLocation.equals(((ChipExtended) compoundButton).englishText)) {
                        selectedLocation = "";
                        selectedRegion = "";
                    }
                }
            });

            yerChipGroup.addView(chip);
        }
        suppressDegreeToast = true;
        {
            // Restores the saved choice. The matching location chip is checked, which only records
            // it because initializing is true. Its regions are then loaded explicitly, and the
            // region chip with the saved name is checked.
            for (int i = 0; i < yerChipGroup.getChildCount(); i++) {
                View element = yerChipGroup.getChildAt(i);
                if (element instanceof ChipExtended) {
                    ChipExtended c = (ChipExtended) element;
                    if (selectedLocation.equals(c.englishText)) {
                        c.setChecked(true);
                        selectedLocationChip = c;
                        loadRegions(c.englishText);
                        for (int a = 0; a < regionChipGroup.getChildCount(); a++) {
                            View element2 = regionChipGroup.getChildAt(a);
                            if (element2 instanceof ChipExtended) {
                                ChipExtended c2 = (ChipExtended) element2;
                                if (selectedRegion.equals(c2.englishText)) {
                                    c2.setChecked(true);
                                    selectedRegionChip = c2;
                                    break;
                                }
                            }
                        }
                        break;
                    }


                }
            }
        }

        degreeChipGroup = findViewById(R.id.chipgroup_derece);
        degreeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // The degree is recomputed from scratch on every change. It is the text of the
                // last checked chip in child order, or "" if no chip is checked.
                selectedDegree = "";
                for (int i = 0; i < group.getChildCount(); i++) {
                    View element = group.getChildAt(i);
                    if (element instanceof Chip) {
                        Chip c = (Chip) element;
                        if (c.isChecked()) {
                            selectedDegree = c.getText().toString();
                        }
                    }
                }
                if (selectedDegree.length() > 0) {
                    if (!suppressDegreeToast)
                        Toasty.info(activityContext, selectedDegree + " " + activityContext.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                } else {
                    if (!suppressDegreeToast)
                        Toasty.info(activityContext, activityContext.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                }
            }
        });
        {
            // This runs after the listener is attached, so checking the chip that matches the
            // restored degree, such as "5+", recomputes selectedDegree without a toast.
            for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
                View element = degreeChipGroup.getChildAt(i);
                if (element instanceof Chip) {
                    Chip c = (Chip) element;
                    if (c.getText().toString().compareTo(selectedDegree) == 0) {
                        c.setChecked(true);
                    }
                }
            }
        }
        // Toasts are turned back on only after all the programmatic checks are done.
        suppressDegreeToast = false;

        Button kaydet = findViewById(R.id.kaydet_button);
        kaydet.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                Handler handler = saveHandler;
                // There are three cases. All three selections set means save, none set means
                // cancel, and a partial choice means a warning.
                if (selectedLocation.length() > 0 && selectedDegree.length() > 0 && selectedRegion.length() > 0) {
                    String rValue = Prefs.preferences.getString(subscriptionKey, "");
                    // Location "X", region "Y" and degree "5+" give "WORLD_X_Y_5". That string is
                    // sent to the server and, once saveHandler accepts it, becomes the Firebase
                    // topic.
                    String value = "WORLD_" + selectedLocation + "_" + selectedRegion + "_" + selectedDegree.replace("+", "");
                    // If the choice equals the stored subscription, nothing is sent and no message
                    // appears.
                    if (!rValue.equals(value)) {
                        showProgress();
                        String message = String.format("%s-%s-%s %s", selectedLocation, selectedRegion, selectedDegree, activityContext.getString(R.string.haber_kayit));
                        // The uploader's reply arrives in saveHandler, which dismisses the HUD and
                        // applies the result.
                        new UsaQuakeUploader(uid, value, handler, message).start();
                    }
                } else if (selectedLocation.length() == 0 && selectedDegree.length() == 0 && selectedRegion.length() == 0) {
                    String rValue = Prefs.preferences.getString(subscriptionKey, "");
                    // rValue alone decides whether the server has anything to cancel. The key is
                    // emptied when the CLEARED reply arrives.
                    if (!rValue.equals("")) {
                        showProgress();
                        String message = String.format("%s", activityContext.getString(R.string.haber_alma_iptal));
                        new UsaQuakeUploader(uid, "CLEARED", handler, message).start();
                    } else {
                        Toasty.warning(activityContext, getString(R.string.lutfen_secim_yap), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The warning names the first missing choice, checked in order: location, then
                    // region, then degree.
                    if (selectedLocation.length() == 0) {
                        Toasty.warning(activityContext, getString(R.string.warn_lutfen_select_yer), Toast.LENGTH_SHORT).show();
                    } else if (selectedRegion.length() == 0) {
                        Toasty.warning(activityContext, getString(R.string.lutfen_bolge), Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.warning(activityContext, getString(R.string.warn_lutfen_select_derece), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Sends CLEARED only when a subscription is stored, but it always resets the chips and
        // fields locally. Degree toasts are suppressed during the reset.
        clearAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {

                Handler handler = saveHandler;
                String rValue = Prefs.preferences.getString(subscriptionKey, "");
                if (!rValue.equals("")) {
                    showProgress();
                    String message = String.format("%s", activityContext.getString(R.string.haber_alma_iptal));
                    new UsaQuakeUploader(uid, "CLEARED", handler, message).start();
                }
                suppressDegreeToast = true;
                for (int i = 0; i < yerChipGroup.getChildCount(); i++) {
                    View element = yerChipGroup.getChildAt(i);
                    if (element instanceof Chip) {
                        ((Chip) element).setChecked(false);
                    }
                }
                for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
                    View element = degreeChipGroup.getChildAt(i);
                    if (element instanceof Chip) {
                        ((Chip) element).setChecked(false);
                    }
                }
                for (int i = 0; i < regionChipGroup.getChildCount(); i++) {
                    View element = regionChipGroup.getChildAt(i);
                    if (element instanceof Chip) {
                        ((Chip) element).setChecked(false);
                    }
                }
                // The fields are emptied after the chips are unchecked, so they end up empty
                // whatever the listeners set along the way.
                selectedLocation = "";
                selectedRegion = "";
                selectedDegree = "";
                suppressDegreeToast = false;

            }
        });

        // Keep the button labels as written instead of all caps
        kaydet.setTransformationMethod(null);
        clearAllButton.setTransformationMethod(null);


        currentSubscriptionText = findViewById(R.id.currentsubscription);

        // Shows the stored subscription at startup. No server call is made here.
        if (Prefs.preferences.getString(subscriptionKey, "").length() > 0) {
            currentSubscriptionText.setVisibility(View.VISIBLE);
            TextFormatter.joinText(getString(R.string.aktif_deprem_bildirim_uyeligi), "\n", Prefs.preferences.getString(subscriptionKey, ""), currentSubscriptionText);
        } else {
            currentSubscriptionText.setVisibility(View.INVISIBLE);
        }
        if (currentSubscriptionText.getVisibility() == View.VISIBLE) {
            clearAllButton.setVisibility(View.VISIBLE);
        } else
            clearAllButton.setVisibility(View.GONE);
        // Initialization ends here, so later location taps toast and reload the regions.
        initializing = false;



        adContainer = findViewById(R.id.adView);
        TextView title = findViewById(R.id.textView);
        long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0L);
        boolean genericUsr = Prefs.getBoolean("USEGENERICTITLE", true);

        // The title gets the usgs suffix only after more than 5 uses and when USEGENERICTITLE is
        // false. Otherwise it gets the usgs_x suffix.
        if (usageCount > 5 &&!genericUsr) {
            title.setText(String.format("%s (%s)",title.getText(),getString(R.string.usgs)));
        }else{
            title.setText(String.format("%s (%s)",title.getText(),getString(R.string.usgs_x)));
        }



        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Ads are shown only when the app is not ad-free, removal is not forced, and ENABLEADS is
        // on.
        if (!(ViewUtils.isAdFree() || Prefs.getBoolean("FORCEADSREMOVAL", false)) &&
                Prefs.getBoolean("ENABLEADS", true)) {

            // When ADMOB is on, ADMOB_TYPE picks the banner network, and an unknown type adds no
            // banner. When ADMOB is off, any banner already created is hidden and destroyed.
            if (Prefs.getBoolean("ADMOB",true)) {
            // A banner is added only to an empty container, so at most one banner is created.
            if (adContainer != null && adContainer.getChildCount() <= 0) {
                String hangiReklam = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                switch (hangiReklam) {
                    case "smaato":
                        smaatoBanner = new BannerView(activityContext);
                        smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                        smaatoBanner.setEventListener(new SilentBannerListener());
                        adContainer.addView(smaatoBanner);
                        break;
                    case "admob":
                        admobBanner = new AdView(activityContext);
                        admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        AdRequest adRequest = new AdRequest.Builder().build();
                        Display display = getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);

                        // The adaptive banner size needs the width in dp, which is pixels divided
                        // by density. For example, 1080 px at density 2.75 gives 392 dp.
                        float density = outMetrics.density;
                        float adWidthPixels = outMetrics.widthPixels;
                        int adWidth = (int) (adWidthPixels / density);
                        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activityContext, adWidth);

                        admobBanner.setAdSize(adSize);
                        adContainer.addView(admobBanner);
                        admobBanner.loadAd(adRequest);
                        admobBanner.setAdListener(new UsaAdLoadListener(this));
                        break;
                    default:
                        break;
                }
                }
            }else{
                if (admobBanner != null) {
                    admobBanner.setVisibility(View.GONE);
                    admobBanner.destroy();
                }
                if (smaatoBanner != null) {
                    smaatoBanner.setVisibility(View.GONE);
                    smaatoBanner.destroy();
                }
            }
        }

        // The scroll waits 1000 ms so the chips have been laid out and getLeft returns their real
        // positions.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(selectedLocationChip != null) {
                    yerScrollView.scrollTo(selectedLocationChip.getLeft() - selectedLocationChip.getPaddingLeft(), selectedLocationChip.getTop());
                }
                if(selectedRegionChip != null) {
                    regionScrollView.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());
                }
            }
        }, 1000);

        // The interstitial appears on every Nth usage, where N defaults to 5. A count of 0 is
        // treated as 1 to avoid dividing by zero. For example, a usageCount of 10 with N of 5
        // gives 10 % 5 == 0, so it shows, and a usageCount of 0 also shows.
        final long rewardCount = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT", 5L);
        long counterDivisor = rewardCount ==0?1:rewardCount;
        boolean rewardedInterstitial = usageCount % counterDivisor == 0;
        if (rewardedInterstitial && Prefs.getBoolean("ADMOB",true) && Prefs.getBoolean("REWARDED_INTERSTITIAL", false) && !(ViewUtils.isAdFree() || Prefs.getBoolean("FORCEADSREMOVAL", false))) {
            if (Prefs.getBoolean("ENABLEADS", true)) ViewUtils.showRewardedInterstitial(this);
        }

        // These views are looked up before fetchSubscriptionStatus runs, because statusHandler
        // writes to them when the reply arrives.
        subscriptionText = findViewById(R.id.subscription);
        serverSendErrorText = findViewById(R.id.server_send_error);
        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfo = findViewById(R.id.server_error_info);
        serverErrorDetail = findViewById(R.id.server_error_info2);
        // The label uses the same SERVER_SUBS_CLEAR default of 10 as the error-rate line in
        // statusHandler.
        serverErrorInfo.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10L)));
        serverErrorDetail.setText(R.string.bu_rakama_ulasildiginda);
        fetchSubscriptionStatus();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        activityContext = this;
    }

    @Override
    public void onDestroy() {
        // Each banner that exists is destroyed before the activity itself is torn down.
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (smaatoBanner != null) {
            smaatoBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG, true).show();
    }


    /**
     * Asks the server for this uid's "usa" membership. The result is handled asynchronously in
     * statusHandler.
     */
    public void fetchSubscriptionStatus() {
        MembershipCheck membershipCheck = new MembershipCheck(uid, "usa", statusHandler);
        membershipCheck.startCheck();
    }


    /**
     * id must be a key in regionsByLocation, because the lookup result is used without a check.
     */
    public void loadRegions(String id) {
        // The old chips are removed first, so the regions of a previously selected location never
        // mix with the new ones.
        regionChipGroup.removeAllViews();
        RegionChoices regions = regionData.regionsByLocation.get(id);
        for (int i = 0; i < regions.regions.size(); i++) {
            final ChipExtended chip = new ChipExtended(regionChipGroup.getContext());
            chip.setText(regions.regions.get(i));
            chip.englishText = regions.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chip.setOnCheckedChangeListener(new UsaChipCheckListener(this));

            regionChipGroup.addView(chip);

        }
    }

    /**
     * Each call creates a new non-cancellable HUD and replaces progressHud. saveHandler dismisses
     * only the latest one.
     */
    public void showProgress() {
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
