/*
 * Lets the user pick a place, a region within that place and a degree from three chip groups, and
 * keeps one notification topic for them in Prefs under prefKey. onCreate restores the chips from
 * the stored topic, which has the form WORLD_place_region_degree. It also builds the place chips,
 * fills the region chips through populateRegionChips and wires the save and clear buttons. Those
 * buttons send a topic or "CLEARED" through BmkgUploader, and the reply reaches updateHandler,
 * which stores the topic and moves the Firebase topic subscription. loadSubscriptions asks
 * MembershipCheck for the server-side state, which statusHandler renders or uses to drop the
 * stored subscription.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DisplayUtils;

import com.GalvoTia.defaults.phpcallers.BmkgUploader;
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

import com.google.android.gms.ads.rewarded.RewardItem;

import util.RegionChoices;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import app.listeners2.BmkgAdLoadListener;
import app.listeners2.BmkgTaskListener;
import app.listeners2.IgnoredVoidTaskListener;
import app.listeners.SilentBannerListener;

/**
 * Also receives the reward callback from the rewarded interstitial that onCreate may show.
 */
public class WorldBMKGNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {

    /**
     * Selection state read by the save button; an empty string means nothing is chosen for that
     * chip group.
     */
    public String selectedPlace = "";
    public String selectedRegion = "";
    /**
     * Holds the checked degree chip's text including its trailing "+", which is stripped when the
     * topic is built and added back when the topic is restored.
     */
    public String selectedDegree = "";
    /**
     * While true, the degree group's listener shows no toast; it is raised during restore in
     * onCreate and during clear-all.
     */
    public Boolean silentSelection = true;

    public Button clearAllButton;
    public HorizontalScrollView placeScrollView;
    public HorizontalScrollView regionScrollView;
    public ChipGroup degreeChipGroup;
    public ChipGroup placeChipGroup;
    public ChipGroup regionChipGroup;
    public LocationCatalog regionData;
    public TextView currentSubscriptionView;
    public TextView subscriptionView;
    public TextView serverErrorInfoView;
    public TextView serverErrorInfoView2;
    public LinearLayout serverStatusLayout;
    public TextView serverSendErrorView;
    /**
     * Per-install identifier sent with every BmkgUploader and MembershipCheck call, so the server
     * sees the same subscriber across launches.
     */
    public String uid = "";
    public KProgressHUD progressHud;
    /**
     * True from the start of onCreate until the chips are restored. While true, place and region
     * listeners record the choice but show no toast, and the place listener does not rebuild the
     * region chips.
     */
    public Boolean initializing = false;
    /**
     * Compared against the result of String.compareTo, where 0 means the two strings are equal.
     */
    public static final int ZERO = 0;
    // Ads
    public AdView admobBanner;
    public BannerView smaatoBanner;
    /**
     * Reference to this activity, used as the Context for toasts inside the listeners and
     * handlers.
     */
    public WorldBMKGNotificationActivity self;
    public LinearLayout adContainer;
    // Prefs
    public final String prefKey = "HABERKANALI_BMKG";

    /**
     * The chips restored in onCreate, kept so the delayed scroll can bring them into view; they
     * stay null when nothing matched.
     */
    public ChipExtended selectedPlaceChip = null;
    public ChipExtended selectedRegionChip = null;

    /**
     * Receives the MembershipCheck result, where "data" is a status word or a text to show and
     * "send_error" is an error count. ERROR and CLEARED hide the status block, NOT_AVAILABLE drops
     * the local subscription, and any other text is shown with the error rate.
     */
    public final Handler statusHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            String key = prefKey;
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String errorState = msg.getData().getString("send_error");
            if (data.compareTo("ERROR") == ZERO) {
                serverStatusLayout.setVisibility(View.GONE);
            } else if (data.compareTo("NOT_AVAILABLE") == ZERO) {
                serverStatusLayout.setVisibility(View.VISIBLE);
                serverSendErrorView.setText("");
                subscriptionView.setText("" + getString(R.string.not_available_subs));
                // The old topic is read before the preference is overwritten, because it is needed
                // for the Firebase unsubscribe.
                String prevTopic = Prefs.preferences.getString(key, "");
                if (prevTopic.length() > 0)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(prevTopic)
                            .addOnCompleteListener(new IgnoredVoidTaskListener());
                Prefs.putString(key, "");
                if (Prefs.preferences.getString(key, "").length() > 0) {
                    currentSubscriptionView.setVisibility(View.VISIBLE);
                    currentSubscriptionView.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(key, ""));
                    loadSubscriptions();
                } else {
                    currentSubscriptionView.setVisibility(View.INVISIBLE);
                }
                if (currentSubscriptionView.getVisibility() == View.VISIBLE) {
                    clearAllButton.setVisibility(View.VISIBLE);
                } else {
                    clearAllButton.setVisibility(View.GONE);
                }
                {
                    // Change selected state to unselcted
                    // Place
                    for (int i = 0; i < placeChipGroup.getChildCount(); i++) {
                        // Only Chip children are unchecked; any other child view in the group is
                        // skipped.
                        if (placeChipGroup.getChildAt(i) instanceof Chip) {
                            Chip chip = (Chip) placeChipGroup.getChildAt(i);
                            chip.setChecked(false);
                        }
                    }
                    // Degree
                    for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
                        if (degreeChipGroup.getChildAt(i) instanceof Chip) {
                            Chip chip = (Chip) degreeChipGroup.getChildAt(i);
                            chip.setChecked(false);
                        }
                    }
                    // Region
                    for (int i = 0; i < regionChipGroup.getChildCount(); i++) {
                        if (regionChipGroup.getChildAt(i) instanceof Chip) {
                            Chip chip = (Chip) regionChipGroup.getChildAt(i);
                            chip.setChecked(false);
                        }
                    }
                    selectedPlace = "";
                    selectedRegion = "";
                }
            } else if (data.compareTo("CLEARED") == ZERO) {
                serverStatusLayout.setVisibility(View.GONE);
            } else {
                // SERVER_SUBS_CLEAR defaults to 10. With errorState "3" the line reads
                // error_rate:3/10, the current count against the allowed maximum.
                long allowedErrors = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                serverStatusLayout.setVisibility(View.VISIBLE);
                subscriptionView.setTextColor(Color.BLACK);
                subscriptionView.setText(data);
                serverSendErrorView.setText(getString(R.string.error_rate) + ":" + errorState + "/" + allowedErrors);
            }
        }
    };

    /**
     * Receives the BmkgUploader reply. "data" is ERROR, CLEARED or the accepted topic, and
     * "toasty" is an optional message. The progress HUD is dismissed first, whatever the outcome.
     */
    public final Handler updateHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String toasty = msg.getData().getString("toasty");
            String key = prefKey;
            if (progressHud != null)
                progressHud.dismiss();
            if (data != null) {
                if (data.compareTo("ERROR") == ZERO)
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                else {
                    // Both branches drop the previous Firebase topic; only a real topic is stored
                    // and subscribed, while CLEARED stores an empty string.
                    String prevTopic = Prefs.preferences.getString(key, "");
                    if (data.compareTo("CLEARED") == ZERO) {
                        Prefs.putString(key, "");
                        if (prevTopic.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(prevTopic)
                                    .addOnCompleteListener(new IgnoredVoidTaskListener());
                    } else {
                        // Unsubscribing before subscribing keeps at most one topic active. For
                        // example, going from WORLD_P_R_4 to WORLD_P_R_5 leaves only the new topic
                        // subscribed.
                        if (prevTopic.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(prevTopic)
                                    .addOnCompleteListener(new IgnoredVoidTaskListener());
                        Prefs.putString(key, data);
                        if (data.length() > 0)
                            FirebaseMessaging.getInstance().subscribeToTopic(data)
                                    .addOnCompleteListener(new BmkgTaskListener());
                    }
                    if (toasty != null)
                        Toasty.info(self, toasty, Toast.LENGTH_SHORT).show();
                    // The status views are rebuilt from the stored value. A stored topic triggers
                    // a fresh MembershipCheck, and an empty one hides the server status block.
                    if (Prefs.preferences.getString(key, "").length() > 0) {
                        currentSubscriptionView.setVisibility(View.VISIBLE);
                        currentSubscriptionView.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(key, ""));
                        loadSubscriptions();
                    } else {
                        currentSubscriptionView.setVisibility(View.INVISIBLE);
                        serverStatusLayout.setVisibility(View.GONE);
                    }
                    if (currentSubscriptionView.getVisibility() == View.VISIBLE) {
                        clearAllButton.setVisibility(View.VISIBLE);
                    } else {
                        clearAllButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_bildirim_bmkg);
        self = this;
        ViewUtils.prepareActivity(this);
        ViewUtils.prepareActivity(this);
        initializing = true;
        Prefs.init(this.getApplicationContext());
        // The UID is generated only when none is stored, so later launches reuse the same value.
        if (Prefs.preferences.getString("UID", null) == null) {
            uid = UUID.randomUUID().toString();
            Prefs.putString("UID", uid);
        } else {
            uid = Prefs.preferences.getString("UID", "");
        }
        // Get subscription data
        String topic = Prefs.preferences.getString(prefKey, "");
        String[] locationData;
        // An empty topic means there is no selection to restore. Otherwise the stored string is
        // split at "_". For example, "WORLD_P_R_5" gives ["WORLD","P","R","5"].
        if (topic.length() == 0) {
            locationData = null;
        } else {
            locationData = topic.split("_");
        }

        // Index 0 is the "WORLD" prefix. Indexes 1 to 3 hold place, region and degree, and the
        // degree gets "+" back so it can match a degree chip's text.
        if (locationData != null) {
            // Populate
            selectedPlace = locationData[1];
            selectedRegion = locationData[2];
            selectedDegree = locationData[3] + "+";
        }
        // scroll view
        placeScrollView = findViewById(R.id.filtreyer);
        regionScrollView = findViewById(R.id.filtreregion);
        // Generate region data
        regionData = new LocationCatalog();
        // Prepare regions
        regionChipGroup = findViewById(R.id.chipgroup_region);
        // Prepare places
        placeChipGroup = findViewById(R.id.chipgroup_yer);
        // One checkable chip per catalog location; englishText keeps the catalog value that goes
        // into the topic, independent of the displayed text.
        for (int i = 0; i < regionData.locations.size(); i++) {
            ChipExtended chip = new ChipExtended(placeChipGroup.getContext());
            chip.setText(regionData.locations.get(i));
            chip.englishText = regionData.locations.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Checking records the place, and unchecking the selected place clears it with its
            // region. The region chips are rebuilt only after initialization has finished.
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Rebuilding the region chips clears selectedRegion, because the old region may
                // not exist under the new place.
                if (isChecked) {
                    ChipExtended mChip = (ChipExtended) buttonView;
                    selectedPlace = mChip.englishText;
                    // Fill regions
                    if (!initializing) {
                        Toasty.info(self, String.format("%s %s", chip.getText(), self.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                        selectedRegion = "";
                        populateRegionChips(mChip.englishText);
                    }
                } else if (selectedPlace.equals(chip.englishText)) {
                    selectedPlace = "";
                    selectedRegion = "";
                }
            });
            placeChipGroup.addView(chip);
        }
        // Select previous places
        silentSelection = true;
        // Checking the restored chip fires its listener while initializing is true, so the place
        // is recorded without a toast. The regions are therefore filled here explicitly, and the
        // stored region is checked among them.
        for (int i = 0; i < placeChipGroup.getChildCount(); i++) {
            if (placeChipGroup.getChildAt(i) instanceof ChipExtended) {
                ChipExtended chip = (ChipExtended) placeChipGroup.getChildAt(i);
                if (selectedPlace.equals(chip.englishText)) {
                    chip.setChecked(true);
                    selectedPlaceChip = chip;
                    // Fill regions
                    populateRegionChips(chip.englishText);
                    // Select previous region
                    for (int l = 0; l < regionChipGroup.getChildCount(); l++) {
                        if (regionChipGroup.getChildAt(l) instanceof ChipExtended) {
                            ChipExtended subchip = (ChipExtended) regionChipGroup.getChildAt(l);
                            if (selectedRegion.equals(subchip.englishText)) {
                                subchip.setChecked(true);
                                selectedRegionChip = subchip;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Detect DERECE value
        degreeChipGroup = findViewById(R.id.chipgroup_derece);
        // On every change the degree is recomputed by scanning all chips, so the last checked chip
        // wins and no checked chip leaves the degree empty.
        degreeChipGroup.setOnCheckedChangeListener((group, checkedId) -> {
            selectedDegree = "";
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof Chip) {
                    Chip chip = (Chip) group.getChildAt(i);
                    if (chip.isChecked())
                        selectedDegree = chip.getText().toString();
                }
            }
            if (selectedDegree.length() > 0) {
                if (!silentSelection)
                    Toasty.info(self, selectedDegree + " " + self.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
            } else {
                if (!silentSelection)
                    Toasty.info(self, self.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
            }
        });
        // Select previous degree
        for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
            if (degreeChipGroup.getChildAt(i) instanceof Chip) {
                Chip chip = (Chip) degreeChipGroup.getChildAt(i);
                // Restoring the degree works only when a degree chip's text equals the stored
                // degree with "+", for example "5+".
                if (chip.getText().toString().compareTo(selectedDegree) == ZERO)
                    chip.setChecked(true);
            }
        }
        // From here on, user changes to the degree produce toasts.
        silentSelection = false;
        // Setup button listener
        Button saveButton = findViewById(R.id.kaydet_button);
        saveButton.setOnClickListener(v -> {
            Handler handler = updateHandler;
            String key = prefKey;
            // All three set gives a subscribe request, none set gives a clear request, and a
            // partial selection gives a warning.
            if ((selectedPlace.length() > 0) && (selectedDegree.length() > 0) && (selectedRegion.length() > 0)) {
                String prevTopic = Prefs.preferences.getString(key, "");
                // The topic joins place, region and degree with "_" after dropping "+". For
                // example, P, R and "5+" give WORLD_P_R_5.
                String newTopic = "WORLD_" + selectedPlace + "_" + selectedRegion + "_" + selectedDegree.replace("+", "");
                // If the topic equals the stored one, no request is sent and no message appears.
                if (!prevTopic.equals(newTopic)) {
                    showProgress();
                    new BmkgUploader(uid, newTopic, handler, selectedPlace + "-" + selectedRegion + "-" + selectedDegree + " " + self.getString(R.string.haber_kayit)).start4();
                }

            } else if ((selectedPlace.length() == 0) && (selectedDegree.length() == 0) && (selectedRegion.length() == 0)) {
                // The stored topic is emptied by updateHandler once the server replies CLEARED.
                // CLEARED is sent only if a topic was stored. Otherwise nothing is selected and
                // nothing is stored, so the user is asked to choose.
                String prevTopic = Prefs.preferences.getString(key, "");
                if (!prevTopic.equals("")) {
                    showProgress();
                    new BmkgUploader(uid, "CLEARED", handler, self.getString(R.string.haber_alma_iptal)).start4();
                } else
                    Toasty.warning(self, getString(R.string.lutfen_secim_yap), Toast.LENGTH_SHORT).show();

            } else {
                // Warnings follow the order place, then region, then degree, naming the first
                // missing part.
                if (selectedPlace.length() == 0)
                    Toasty.warning(self, getString(R.string.warn_lutfen_select_yer), Toast.LENGTH_SHORT).show();
                else if (selectedRegion.length() == 0)
                    Toasty.warning(self, getString(R.string.lutfen_bolge), Toast.LENGTH_SHORT).show();
                else
                    Toasty.warning(self, getString(R.string.warn_lutfen_select_derece), Toast.LENGTH_SHORT).show();
            }

        });
        // Delete all subscriptions
        clearAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        // The "CLEARED" request is sent only when a topic is stored. The chips are reset locally
        // in either case.
        clearAllButton.setOnClickListener(view -> {
            String key = prefKey;
            if (!Prefs.preferences.getString(key, "").equals("")) {
                showProgress();
                new BmkgUploader(uid, "CLEARED", updateHandler, self.getString(R.string.haber_alma_iptal)).start4();
            }
            // Toasts are suppressed while unchecking. selectedPlace and selectedRegion are reset
            // after the chips are unchecked.
            silentSelection = true;
            for (int i = 0; i < placeChipGroup.getChildCount(); i++) {
                if (placeChipGroup.getChildAt(i) instanceof Chip) {
                    Chip chip = (Chip) placeChipGroup.getChildAt(i);
                    chip.setChecked(false);
                }
            }
            for (int i = 0; i < degreeChipGroup.getChildCount(); i++) {
                if (degreeChipGroup.getChildAt(i) instanceof Chip) {
                    Chip chip = (Chip) degreeChipGroup.getChildAt(i);
                    chip.setChecked(false);
                }
            }
            for (int i = 0; i < regionChipGroup.getChildCount(); i++) {
                if (regionChipGroup.getChildAt(i) instanceof Chip) {
                    Chip chip = (Chip) regionChipGroup.getChildAt(i);
                    chip.setChecked(false);
                }
            }
            selectedPlace = "";
            selectedRegion = "";
            silentSelection = false;
        });
        // All caps false
        clearAllButton.setTransformationMethod(null);
        saveButton.setTransformationMethod(null);
        // Display active membership
        currentSubscriptionView = findViewById(R.id.currentsubscription);
        // Initial state of the active subscription line; the handlers later refresh it the same
        // way. The clear-all button is shown only when this line is visible.
        if (Prefs.preferences.getString(prefKey, "").length() > 0) {
            currentSubscriptionView.setVisibility(View.VISIBLE);
            currentSubscriptionView.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));
        } else
            currentSubscriptionView.setVisibility(View.INVISIBLE);
        // Display clear all button
        if (currentSubscriptionView.getVisibility() == View.VISIBLE)
            clearAllButton.setVisibility(View.VISIBLE);
        else
            clearAllButton.setVisibility(View.GONE);
        // Let user to apply changes
        initializing = false;
        // Container for the banner; the banner is added only when the container has no children,
        // so a second banner is never stacked.
        adContainer = findViewById(R.id.adView);
        // Title with the data source name
        TextView textView = findViewById(R.id.textView);
        // USAGE_COUNT selects the title variant here and also drives how often the rewarded
        // interstitial appears below.
        long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0L);
        if ((usageCount > 5) && !Prefs.getBoolean("USEGENERICTITLE", true))
            textView.setText(String.format("%s (%s)", textView.getText(), getString(R.string.bmkg)));
        else
            textView.setText(String.format("%s (%s)", textView.getText(), getString(R.string.bmkg_x)));
        Button closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(v -> finish());
        // Load ad
        if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            // A banner is built only when the ad-free check and the FORCEADSREMOVAL, ENABLEADS and
            // ADMOB preferences all allow it.
            if (Prefs.getBoolean("ENABLEADS", true)) {
                if (Prefs.getBoolean("ADMOB", true)) {
                    if ((adContainer != null) && (adContainer.getChildCount() <= 0)) {
                        String adType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        // ADMOB_TYPE selects the banner network. Any value other than "admob" or
                        // "smaato" adds no banner.
                        switch (adType) {
                            case "admob":
                                admobBanner = new AdView(self);
                                admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                AdRequest adRequest = new AdRequest.Builder().build();
                                DisplayMetrics metrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                                // The adaptive banner width is in dp, so pixels are divided by
                                // density. For example, 1080 px at density 2.625 gives 411 dp.
                                int adWidth = (int) (metrics.widthPixels / metrics.density);
                                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(self, adWidth);
                                admobBanner.setAdSize(adSize);
                                adContainer.addView(admobBanner);
                                admobBanner.loadAd(adRequest);
                                admobBanner.setAdListener(new BmkgAdLoadListener(this));
                                break;
                            case "smaato":
                                smaatoBanner = new BannerView(self);
                                smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                                smaatoBanner.setEventListener(new SilentBannerListener());
                                adContainer.addView(smaatoBanner);
                                break;
                        }
                    }
                } else {
                    // With ADMOB switched off, any banner this instance holds is hidden and
                    // destroyed.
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
        }
        // Scrolling waits 1000 ms on the main looper so the restored chips have been laid out;
        // before layout their positions read as 0.
        Handler postingHandler = new Handler(Looper.getMainLooper());
        postingHandler.postDelayed(() -> {
            if (selectedPlaceChip != null)
                placeScrollView.scrollTo(selectedPlaceChip.getLeft() - selectedPlaceChip.getPaddingLeft(), selectedPlaceChip.getTop());
            if (selectedRegionChip != null)
                regionScrollView.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());
        }, 1000);

        // Rewarded interstitial every REWARDED_INTERSTITIAL_COUNT uses
        long interstitialCount = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT", 5);
        // A count of 0 is replaced by 1, because the long modulo below would throw
        // ArithmeticException on division by zero.
        if ((interstitialCount == 0))
            interstitialCount = 1;
        // The interstitial is shown when usageCount is a multiple of the count. For example, with
        // a count of 5, usage 10 qualifies and usage 11 does not. The same ad preferences as the
        // banner must also allow it.
        if ((usageCount % interstitialCount) == 0 && Prefs.getBoolean("ADMOB", true) &&
                Prefs.getBoolean("REWARDED_INTERSTITIAL", false) && !ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            if (Prefs.getBoolean("ENABLEADS", true)) {
                ViewUtils.showRewardedInterstitial(this);
            }
        }

        // Display if any older subscription persists
        subscriptionView = findViewById(R.id.subscription);
        serverSendErrorView = findViewById(R.id.server_send_error);
        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfoView = findViewById(R.id.server_error_info);
        serverErrorInfoView2 = findViewById(R.id.server_error_info2);
        // Shows the allowed error maximum, using the same SERVER_SUBS_CLEAR value and default of
        // 10 that statusHandler shows after the slash.
        serverErrorInfoView.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
        serverErrorInfoView2.setText(R.string.bu_rakama_ulasildiginda);
        // Load
        loadSubscriptions();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is passed on to ViewUtils along with this activity.
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the reference that the listeners and handlers use as their toast Context.
        self = this;
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed before super.onDestroy so their resources are released with the
        // activity.
        if (admobBanner != null) admobBanner.destroy();
        if (smaatoBanner != null) smaatoBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Called through OnUserEarnedRewardListener when the rewarded interstitial grants its
        // reward.
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG, true).show();
    }

    public void loadSubscriptions() {
        // Queries the server state for this uid with the "bmkg" tag. The answer arrives
        // asynchronously on statusHandler, which may call this method again when a topic is still
        // stored.
        new MembershipCheck(uid, "bmkg", statusHandler).startCheck();
    }

    /**
     * The region parameter is a place name used as a key into regionsByLocation. All existing region
     * chips are removed first, so only the regions of that place remain.
     */
    public void populateRegionChips(String region) {
        regionChipGroup.removeAllViews();
        RegionChoices regionObject = regionData.regionsByLocation.get(region);
        // Each region chip's keyvalue is its index in the place's region list, matching how place
        // chips use their catalog index.
        for (int i = 0; i < regionObject.regions.size(); i++) {
            ChipExtended chip = new ChipExtended(regionChipGroup.getContext());
            chip.setText(regionObject.regions.get(i));
            chip.englishText = regionObject.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Checking records the region. Unchecking the selected region clears it.
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    ChipExtended chip1 = (ChipExtended) buttonView;
                    selectedRegion = chip1.englishText;
                    if (!initializing) {
                        Toasty.info(self, String.format("%s %s", chip.getText(), self.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                    }
                } else if (chip.englishText.equals(selectedRegion))
                    selectedRegion = "";
            });
            regionChipGroup.addView(chip);

        }
    }

    public void showProgress() {
        // The HUD cannot be cancelled by the user; it stays until updateHandler dismisses it when
        // the upload reply arrives. statusHandler does not close it.
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

}
