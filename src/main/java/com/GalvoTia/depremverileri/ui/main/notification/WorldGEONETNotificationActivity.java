/*
 * Lets the user pick a location, a region within that location and a minimum magnitude from three
 * chip groups, then registers the choice with a server and as a Firebase Cloud Messaging topic.
 * onCreate restores the saved choice from Prefs under prefKey, builds the chips, wires the submit
 * and unsubscribe buttons, sets up a banner ad and asks the server for the subscription's status.
 * Uploads go through GeonetWriter and report back to actionHandler, which swaps the FCM topic and
 * the saved key. Status checks go through MembershipCheck and report to statusHandler. The
 * selected* fields are state shared between them: the chip listeners write it and the buttons read
 * it.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.defaults.phpcallers.GeonetWriter;
import com.GalvoTia.defaults.phpcallers.MembershipCheck;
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

import util.RegionChoices;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdSize;

import com.google.android.gms.ads.rewarded.RewardItem;

import app.listeners2.GeonetAdLoadListener;
import app.listeners2.GeonetChipCheckListener;
import app.listeners2.GeonetTaskListener;
import app.listeners2.IgnoredVoidTaskListener;
import app.listeners.SilentBannerListener;

/**
 * Passed as this to ViewUtils.showRewardedInterstitial; onUserEarnedReward answers with a
 * thank-you toast.
 */
public class WorldGEONETNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {
    public AdView admobBanner;
    public BannerView smaatoBanner;
    public LinearLayout adContainer;
    public static final int ZERO_VALUE = 0;
    /**
     * Holds the current choice as chip texts, with an empty string meaning nothing is chosen.
     * selectedDegree keeps the chip's "+" suffix, which is stripped only when the upload key is
     * built.
     */
    public String selectedLocation = "";
    public String selectedRegion = "";
    public String selectedDegree = "";
    /**
     * While true, the degree group's listener shows no toasts. It is raised around checks and
     * unchecks done in code, so only user taps produce a toast.
     */
    public Boolean degreeCleared = true;
    public String uid = "";
    /**
     * True during onCreate's restore, so a location chip checked in code only records the
     * selection, without toasting or rebuilding the region chips.
     */
    public Boolean isInitializing = false;
    public ChipGroup locationChips;
    public ChipGroup regionChips;
    public ChipGroup degreeChips;
    public LocationCatalog chipData;
    public HorizontalScrollView locationScroll;
    public HorizontalScrollView regionScroll;
    public KProgressHUD progressHud;
    public WorldGEONETNotificationActivity activity;
    public TextView subscriptionText;
    public TextView subscriptionStatus;
    public TextView serverErrorInfo;
    public TextView serverErrorInfo2;
    public Button unsubscribeButton;
    public TextView serverSendError;
    public LinearLayout serverStatusLayout;
    /**
     * Prefs key for the saved subscription string, such as WORLD_A_B_5; an empty string means no
     * subscription.
     */
    public final String prefKey = "HABERKANALI_GEONET";
    /**
     * Chips checked during restore, kept so that the delayed runnable can scroll them into view.
     */
    public ChipExtended selectedLocationChip = null;
    public ChipExtended selectedRegionChip = null;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.fragment_bildirim_geonet);
        ViewUtils.prepareActivity(activity);
        isInitializing = true;
        Prefs.init(this.getApplicationContext());
        // The UID is made once and persisted, so uploads and status checks use the same id across
        // launches.
        if (Prefs.preferences.getString("UID", null) == null) {
            uid = UUID.randomUUID().toString();
            Prefs.putString("UID", uid);
        } else {
            uid = Prefs.preferences.getString("UID", "");
        }
        // A saved key such as WORLD_A_B_5 splits on underscores into location A, region B and
        // degree 5. The "+" is put back so the degree matches the chip text 5+.
        String prevGeonetChoice = Prefs.preferences.getString(prefKey, "");
        if (prevGeonetChoice.length() != 0) {
            String items[] = prevGeonetChoice.split("_");
            selectedLocation = items[1];
            selectedRegion = items[2];
            selectedDegree = items[3] + "+";
        }

        locationScroll = findViewById(R.id.filtreyer);
        regionScroll = findViewById(R.id.filtreregion);

        chipData = new LocationCatalog();
        regionChips = findViewById(R.id.chipgroup_region);
        locationChips = findViewById(R.id.chipgroup_yer);

        // Builds one checkable location chip per catalog entry; keyvalue holds the chip's index in
        // the catalog.
        for (int i=0; i < chipData.locations.size(); i ++) {
            ChipExtended chipExtended = new ChipExtended(locationChips.getContext());
            chipExtended.setText(chipData.locations.get(i));
            chipExtended.englishText = chipData.locations.get(i);
            chipExtended.setClickable(true);
            chipExtended.setCheckable(true);
            chipExtended.keyvalue = i;
            chipExtended.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chipExtended.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipExtended chip = (ChipExtended) buttonView;
                    // A chip checked in code during restore only records the location. A user tap
                    // also shows a toast, drops the old region and rebuilds the region chips for
                    // the new location.
                    if (isChecked) {
                        selectedLocation = chip.englishText;
                        if (!isInitializing) {
                            Toasty.info(activity,String.format("%s %s", chip.getText(), activity.getString(R.string.secildi)),Toast.LENGTH_SHORT).show();
                            selectedRegion = "";
                            populateRegionChips(chip.englishText);
                        }
                    } else if (selectedLocation.equals(chip.englishText)) {
                        selectedLocation = "";
                        selectedRegion = "";
                    }
                }
            });
            locationChips.addView(chipExtended);
        }

        // Restores the saved choice. Checking the saved location chip fires its listener, which
        // stays quiet because of isInitializing and skips the region rebuild. The regions are
        // therefore built here, and then the saved region chip is checked.
        degreeCleared = true;
        for (int i = 0; i < locationChips.getChildCount(); i++) {
            View child = locationChips.getChildAt(i);
            if (child instanceof ChipExtended) {
                ChipExtended chip = (ChipExtended) child;
                if (selectedLocation.equals(chip.englishText)) {
                    chip.setChecked(true);
                    selectedLocationChip = chip;
                    populateRegionChips(chip.englishText);
                    for (int j = 0; j < regionChips.getChildCount(); j++) {
                        View ch = regionChips.getChildAt(j);
                        if (ch instanceof ChipExtended) {
                            ChipExtended c = (ChipExtended) ch;
                            if (selectedRegion.equals(c.englishText)) {
                                c.setChecked(true);
                                selectedRegionChip = c;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        degreeChips = findViewById(R.id.chipgroup_derece);
        // Recomputes the degree from the checked chip on every change in the group. If several
        // chips were checked, the last one in child order wins; if none is checked, the degree
        // becomes empty.
        degreeChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                selectedDegree = "";
                for (int j = 0; j < chipGroup.getChildCount(); j++) {
                    View v =  chipGroup.getChildAt(j);
                    if (v instanceof Chip) {
                        Chip chip = (Chip) v;
                        if (chip.isChecked()) {
                            selectedDegree = chip.getText().toString();
                        }
                    }
                }
                // Toasts are shown only for user changes; degreeCleared suppresses them during
                // restore and unsubscribe.
                if (selectedDegree.length() > 0) {
                    if (!degreeCleared) {
                        Toasty.info(activity, selectedDegree + " " + activity.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (! degreeCleared) {
                        Toasty.info(activity, activity.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Checks the chip whose text equals the restored degree, e.g. 5+. degreeCleared is still
        // true here, so this raises no toast.
        for (int i  = 0; i < degreeChips.getChildCount();i++) {
            View v = degreeChips.getChildAt(i);
            if (v instanceof Chip) {
                Chip chip = (Chip) v;
                if (chip.getText().toString().compareTo(selectedDegree) == 0) {
                    chip.setChecked(true);
                }
            }
        }
        // From here on, degree changes are treated as user actions and produce toasts.
        degreeCleared = false;

        Button btnSubmit = findViewById(R.id.kaydet_button);
        btnSubmit.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload result arrives on this handler; see actionHandler.
                final Handler h = actionHandler;
                // With a full choice, an upload happens only if the built key differs from the
                // saved one, so submitting the same selection again sends nothing.
                if (selectedLocation.length() > 0 && selectedDegree.length() > 0 && selectedRegion.length() > 0) {

                    String prevText = Prefs.preferences.getString(prefKey, "");
                    // Location A, region B and degree 5+ give WORLD_A_B_5.
                    String newText = "WORLD_" + selectedLocation + "_" + selectedRegion + "_" + selectedDegree.replace("+","");
                    if (! prevText.equals(newText)) {
                        showProgressHud();
                        String toastyText = selectedLocation + "-" + selectedRegion + "-" + selectedDegree + " " + activity.getString(R.string.haber_kayit);
                        GeonetWriter writer = new GeonetWriter(uid, newText, h, toastyText);
                        writer.startUpload();
                    }
                } else if (selectedLocation.length() == 0 && selectedDegree.length()==0 && selectedRegion.length() == 0) {
                    String prevChoice = Prefs.preferences.getString(prefKey, "");
                    if (! prevChoice.equals("")) {
                        showProgressHud();
                        String toastyText = activity.getString(R.string.haber_alma_iptal);
                        GeonetWriter writer = new GeonetWriter(uid, "CLEARED", h,toastyText);
                        writer.startUpload();
                    } else {
                        Toasty.warning(activity, getString(R.string.lutfen_secim_yap),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (selectedLocation.length() == 0) {
                        Toasty.warning(activity, getString(R.string.warn_lutfen_select_yer),Toast.LENGTH_SHORT).show();
                    } else if (selectedRegion.length() == 0) {
                        Toasty.warning(activity, getString(R.string.lutfen_bolge),Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.warning(activity, getString(R.string.warn_lutfen_select_derece),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Sends CLEARED only when a subscription is saved, but always resets the chips. The saved
        // key and the FCM topic change later, when actionHandler gets the reply.
        unsubscribeButton = findViewById(R.id.tum_uyelikleri_sil_button);
        unsubscribeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                String prevChoice = Prefs.preferences.getString(prefKey, "");
                if (! prevChoice.equals("")) {
                    showProgressHud();
                    String toastyText = activity.getString(R.string.haber_alma_iptal);
                    GeonetWriter writer = new GeonetWriter(uid, "CLEARED", actionHandler, toastyText);
                    writer.startUpload();
                }

                // degreeCleared silences the degree toast while the chips are unchecked.
                // selectedDegree empties through the group listener, while location and region are
                // cleared explicitly afterwards.
                degreeCleared = true;
                for (int i = 0; i < locationChips.getChildCount(); i++) {
                    View v =  locationChips.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip chip = (Chip) v;
                        chip.setChecked(false);
                    }
                }
                for (int i  = 0; i < degreeChips.getChildCount();i++) {
                    View v = degreeChips.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip chip = (Chip) v;
                        chip.setChecked(false);
                    }
                }
                for (int i = 0; i < regionChips.getChildCount(); i++) {
                    View v = regionChips.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip chip = (Chip) v;
                        chip.setChecked(false);
                    }
                }
                selectedLocation = "";
                selectedRegion = "";
                degreeCleared = false;
            }
        });
        // A null transformation method shows the button labels as written, instead of the theme's
        // all-caps form.
        btnSubmit.setTransformationMethod(null);
        unsubscribeButton.setTransformationMethod(null);
        subscriptionText = findViewById(R.id.currentsubscription);
        // The current-subscription text is visible only while a key is saved, and the unsubscribe
        // button follows its visibility.
        if (Prefs.preferences.getString(prefKey, "").length() > 0) {
            subscriptionText.setVisibility(View.VISIBLE);
            subscriptionText.setText(getString(R.string.aktif_deprem_bildirim_uyeligi)+"\n" + Prefs.preferences.getString(prefKey, ""));
        } else {
            subscriptionText.setVisibility(View.INVISIBLE);
        }
        if (subscriptionText.getVisibility() == View.VISIBLE) {
            unsubscribeButton.setVisibility(View.VISIBLE);
        } else {
            unsubscribeButton.setVisibility(View.GONE);
        }

        isInitializing = false;
        adContainer = findViewById(R.id.adView);
        TextView tv = activity.findViewById(R.id.textView);
        // More than five uses with USEGENERICTITLE set to false gives the title the geonet suffix;
        // otherwise it gets geonet_x.
        long USAGE_COUNT = Prefs.preferences.getLong("USAGE_COUNT", 0);
        boolean USEGENERICTITLE = Prefs.getBoolean("USEGENERICTITLE", true);
        if (USAGE_COUNT > 5 && USEGENERICTITLE == false) {
            tv.setText(String.format("%s (%s)", tv.getText(),  activity.getString(R.string.geonet)));
        } else {
            tv.setText(String.format("%s (%s)", tv.getText(), activity.getString(R.string.geonet_x)));
        }
        Button btnClose = activity.findViewById(R.id.closeButton);
        btnClose.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        boolean FORCEADSREMOVAL = Prefs.getBoolean("FORCEADSREMOVAL",false);
        boolean USERPAIDFOR = ViewUtils.isAdFree();
        boolean ENABLEADS = Prefs.getBoolean("ENABLEADS", true);

        // Banners are considered only when the user has not paid, removal is not forced and ads
        // are enabled. ADMOB then decides between loading a banner and destroying any existing
        // one.
        if (! USERPAIDFOR && !FORCEADSREMOVAL && ENABLEADS) {
            boolean SHOWADS = Prefs.getBoolean("ADMOB", true);
            if (SHOWADS) {
                // Checking that the container is empty keeps a second banner from being added; an
                // ADMOB_TYPE that matches neither case adds no banner.
                if (adContainer != null && adContainer.getChildCount() <= 0) {
                    String AD_TYPE = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                    switch (AD_TYPE) {
                        case "admob":
                            admobBanner = new AdView(activity);
                            admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));

                            AdRequest.Builder adBuilder =
                                    new AdRequest.Builder();
                            AdRequest adRequest = adBuilder.build();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            float widthPixels = displayMetrics.widthPixels;
                            float density = displayMetrics.density;
                            // Adaptive banner width in dp, from pixel width divided by density:
                            // 1080 px at density 2.75 gives 392.
                            int adWidth = (int) (widthPixels / density);
                            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
                            admobBanner.setAdSize(adSize);
                            adContainer.addView(admobBanner);
                            admobBanner.loadAd(adRequest);
                            // The listener is attached after loadAd is called and is given this
                            // activity.
                            admobBanner.setAdListener(new GeonetAdLoadListener(this));
                            break;

                        case "smaato":
                            smaatoBanner = new BannerView(activity);
                            // Smaato banner of fixed size, whose events go to a listener that
                            // stays silent.
                            smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                            smaatoBanner.setEventListener(new SilentBannerListener());
                            adContainer.addView(smaatoBanner);
                            break;
                    }
                }
            } else {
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
        // After a 1000 ms delay the chips have been laid out, so getLeft and getTop return real
        // positions. Each scroll view then brings its restored chip to the left edge, and nothing
        // happens for a chip that was not restored.
        Handler handler;
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (selectedLocationChip != null) {
                    int scrollX = selectedLocationChip.getLeft() - selectedLocationChip.getPaddingLeft();
                    int scrollY = selectedLocationChip.getTop();

                    locationScroll.scrollTo(scrollX, scrollY);
                }
                if (selectedRegionChip != null) {
                    int scrollX = selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft();
                    int scrollY = selectedRegionChip.getTop();

                    regionScroll.scrollTo(scrollX, scrollY);
                }
            }
        }, 1000);

        // REWARDED_INTERSTITIAL_COUNT (default 5) sets how often the ad qualifies: with 5, usage
        // counts 0, 5 and 10 qualify. A value of 0 is treated as 1, so the modulo never divides by
        // zero and every launch qualifies.
        long REWARDED_INTERSTITIAL_COUNT= Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT", 5);
        if (0 == USAGE_COUNT % (REWARDED_INTERSTITIAL_COUNT == 0 ? 1 : REWARDED_INTERSTITIAL_COUNT) && Prefs.getBoolean("ADMOB", true) && Prefs.getBoolean("REWARDED_INTERSTITIAL", false) && !USERPAIDFOR && !FORCEADSREMOVAL) {
            // the rewarded interstitial shows when ads are enabled
            if (Prefs.getBoolean("ENABLEADS", true)) ViewUtils.showRewardedInterstitial(this);
        }
        subscriptionStatus = findViewById(R.id.subscription);
        serverSendError = findViewById(R.id.server_send_error);
        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfo = findViewById(R.id.server_error_info);
        serverErrorInfo2 = findViewById(R.id.server_error_info2);
        // Shows the server's error limit, SERVER_SUBS_CLEAR, with a default of 10.
        serverErrorInfo.setText(String.format( "%s:%d",getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
        serverErrorInfo2.setText(R.string.bu_rakama_ulasildiginda);
        // The status request runs last, after every view that statusHandler touches has been
        // found.
        fetchSubscriptionStatus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to ViewUtils, along with this activity.
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the activity reference that the listeners and handlers use for toasts.
        activity = this;
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed before super.onDestroy so they are released together with the
        // activity.
        if (admobBanner != null) admobBanner.destroy();
        if (smaatoBanner != null) smaatoBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG, true).show();
    }

    /**
     * Receives MembershipCheck results. The no-argument Handler binds to the looper of the thread
     * that constructs the activity. The logic runs after super.dispatchMessage and reads data and
     * send_error from the message bundle.
     */
    public final Handler statusHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String send_error = msg.getData().getString("send_error");
            // ERROR only hides the status panel and leaves the saved subscription untouched.
            if (data.compareTo("ERROR") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else if (data.compareTo("NOT_AVAILABLE") == 0) {
                serverStatusLayout.setVisibility(View.VISIBLE);
                serverSendError.setText("");
                subscriptionStatus.setText("" +getString(R.string.not_available_subs));
                String oldTopic = Prefs.preferences.getString(prefKey,"");
                if (oldTopic.length() > 0) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic).addOnCompleteListener(new IgnoredVoidTaskListener());
                }
                // The key has just been emptied, so the check below takes the else branch and
                // hides the text and the button.
                Prefs.putString(prefKey, "");
                if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                    subscriptionText.setVisibility(View.VISIBLE);
                    subscriptionText.setText(getString(R.string.aktif_deprem_bildirim_uyeligi)+"\n" + Prefs.preferences.getString(prefKey, ""));
                    fetchSubscriptionStatus();
                } else {
                    subscriptionText.setVisibility(View.INVISIBLE);
                }
                if (subscriptionText.getVisibility() == View.VISIBLE) {
                    unsubscribeButton.setVisibility(View.VISIBLE);
                } else {
                    unsubscribeButton.setVisibility(View.GONE);
                }
                for (int i = 0; i < locationChips.getChildCount(); i++) {
                    View v =  locationChips.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip chip = (Chip) v;
                        chip.setChecked(false);
                    }
                }
                for (int i  = 0; i < degreeChips.getChildCount();i++) {
                    View v = degreeChips.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip chip = (Chip) v;
                        chip.setChecked(false);
                    }
                }
                for (int i  = 0; i < regionChips.getChildCount();i++) {
                    View v = regionChips.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip chip = (Chip) v;
                        chip.setChecked(false);
                    }
                }
                // Location and region are cleared here; the degree empties through the degree
                // group's listener.
                selectedLocation = "";
                selectedRegion = "";
            } else if (data.compareTo("CLEARED") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else {
                long SERVER_SUBS_CLEAR = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                serverStatusLayout.setVisibility(View.VISIBLE);
                subscriptionStatus.setTextColor(Color.BLACK);
                subscriptionStatus.setText(data);
                serverSendError.setText(getString(R.string.error_rate) + ":" + send_error + "/" + SERVER_SUBS_CLEAR);
            }
        }
    };


    /**
     * Asks the server about this UID's geonet membership, and the answer comes back to
     * statusHandler. Called at the end of onCreate and whenever actionHandler leaves a key saved.
     */
    public void fetchSubscriptionStatus() {
        MembershipCheck gc = new MembershipCheck(uid, "geonet", statusHandler);
        gc.startCheck();
    }

    /**
     * Receives GeonetWriter replies. data is ERROR, CLEARED or the topic string to keep, and
     * toasty is the message to show on success. The HUD is dismissed first, so it closes whatever
     * the outcome.
     */
    public final Handler actionHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String toasty = msg.getData().getString("toasty");
            if (progressHud != null) {
                progressHud.dismiss();
            }
            // A null data dismisses the HUD and changes nothing else.
            if (data != null) {
                if (data.compareTo("ERROR") == 0) {
                    Toasty.error(AppConfig.context,getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check),Toast.LENGTH_LONG).show();
                } else {
                    // The old topic is read before the key is overwritten, so the FCM unsubscribe
                    // targets the previous topic.
                    String oldTopic = Prefs.preferences.getString(prefKey,"");
                    if (data.compareTo("CLEARED") == 0) {
                        Prefs.putString(prefKey, "");
                        if (oldTopic.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic).addOnCompleteListener(new IgnoredVoidTaskListener());
                        }
                    } else {
                        if (oldTopic.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic).addOnCompleteListener(new IgnoredVoidTaskListener());
                        }
                        // The reply, not the locally built key, becomes the saved key and the FCM
                        // topic. An empty reply stores an empty key and subscribes to nothing.
                        Prefs.putString(prefKey, data);
                        if (data.length() > 0) {
                            FirebaseMessaging.getInstance().subscribeToTopic(data).addOnCompleteListener(new GeonetTaskListener());
                        }
                    }
                    if (toasty != null) {
                        Toasty.info(activity, toasty, Toast.LENGTH_SHORT).show();
                    }
                    // Refreshes the subscription text and button from the saved key. It re-checks
                    // the status only while a key exists, and otherwise hides the status panel.
                    if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                        subscriptionText.setVisibility(View.VISIBLE);
                        subscriptionText.setText(getString(R.string.aktif_deprem_bildirim_uyeligi)+"\n" + Prefs.preferences.getString(prefKey, ""));
                        fetchSubscriptionStatus();
                    } else {
                        subscriptionText.setVisibility(View.INVISIBLE);
                        serverStatusLayout.setVisibility(View.GONE);
                    }
                    if (subscriptionText.getVisibility() == View.VISIBLE) {
                        unsubscribeButton.setVisibility(View.VISIBLE);
                    } else {
                        unsubscribeButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Replaces the region chips with the regions the catalog lists for the given location, which
     * is the key used in regionsByLocation. Each region chip gets a GeonetChipCheckListener bound
     * to this activity. Called during restore and when the user checks a location.
     */
    public void populateRegionChips(String regionName) {
        regionChips.removeAllViews();
        RegionChoices currenRC = chipData.regionsByLocation.get(regionName);
        for (int i =0; i < currenRC.regions.size();i++) {

            ChipExtended chipExtended = new ChipExtended(regionChips.getContext());
            chipExtended.setText(currenRC.regions.get(i));
            chipExtended.englishText = currenRC.regions.get(i);
            chipExtended.setClickable(true);
            chipExtended.setCheckable(true);
            chipExtended.keyvalue = i;
            chipExtended.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chipExtended.setOnCheckedChangeListener(new GeonetChipCheckListener(this));
            regionChips.addView(chipExtended);
        }
    }
    /**
     * Shows a dimmed spinner that cannot be cancelled while an upload runs. actionHandler
     * dismisses the HUD stored in progressHud, so only the most recent one can be dismissed.
     */
    public void showProgressHud() {
        KProgressHUD builder = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        progressHud = builder.show();
    }

}
