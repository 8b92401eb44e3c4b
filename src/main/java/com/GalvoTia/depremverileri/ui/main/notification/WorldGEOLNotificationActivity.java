/*
 * Lets the user pick one location, one region within it and one minimum magnitude from chip
 * groups, then registers that choice with a server and subscribes the device to a matching
 * Firebase Cloud Messaging topic. The chosen topic is kept in Prefs under prefKey as
 * WORLD_location_region_magnitude, and onCreate parses it back to re-check the chips. The save and
 * clear buttons hand either a new topic or "CLEARED" to GeolQuakeUploader along with saveHandler.
 * saveHandler swaps the topic subscription, refreshes the labels and, when a topic is stored,
 * calls loadSubscriptionStatus, whose MembershipCheck is given statusHandler. Both handlers write
 * to views found in onCreate, and a banner ad and an occasional rewarded interstitial are set up
 * from Prefs flags.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdSize;

import app.listeners2.GeolChipCheckListener;
import app.listeners2.SilentBannerListenerC;
import app.listeners2.IgnoredVoidTaskListenerE;
import app.listeners2.IgnoredVoidTaskListenerC;

import com.GalvoTia.defaults.phpcallers.GeolQuakeUploader;
import com.GalvoTia.defaults.phpcallers.MembershipCheck;

import com.google.android.gms.ads.rewarded.RewardItem;

public class WorldGEOLNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {
    public final static int DEFAULT_FLAG = 0;
    /**
     * Prefs key whose value is the current topic string, such as WORLD_X_Y_5; an empty value means
     * there is no subscription.
     */
    public final String prefKey = "HABERKANALI_GEOL";
    /**
     * Context used by the anonymous listeners and handlers for toasts and strings; it is set in
     * onCreate and set again in onResume.
     */
    public WorldGEOLNotificationActivity activityRef;
    public String selectedLocation = "";
    public String selectedRegion = "";
    /**
     * Holds the magnitude chip text including its trailing plus sign, e.g. "5+". The plus is
     * stripped when the topic is built and added back when the topic is parsed.
     */
    public String selectedMagnitude = "";
    public AdView admobBanner;
    public BannerView smaatoBanner;
    public LinearLayout adContainer;
    /**
     * While true, the magnitude group listener shows no toasts. It is raised during the restore in
     * onCreate and during clear-all, so checks made by code stay silent.
     */
    public Boolean isNoSelection = true;
    public LocationCatalog regionData;
    public ChipGroup locationChipGroup;
    public ChipGroup regionChipGroup;
    public ChipGroup magnitudeChipGroup;
    public TextView currentSubscriptionView;
    public String deviceUid = "";
    public Button clearAllButton;
    public KProgressHUD progressHud;
    /**
     * True while onCreate restores the saved choice, so the location chip listener skips its toast
     * and neither resets the region nor rebuilds the region chips for those checks made by code.
     */
    public Boolean isInitializing = false;
    public HorizontalScrollView locationScrollView;
    public HorizontalScrollView regionScrollView;
    /**
     * Chips restored in onCreate, kept so the delayed task can scroll them into view once layout
     * is done.
     */
    public ChipExtended selectedLocationChip = null;
    public ChipExtended selectedRegionChip = null;
    public TextView subscriptionView, serverErrorView, serverErrorInfoView, serverErrorInfo2View;

    public LinearLayout serverStatusLayout;

    @SuppressLint("HandlerLeak")
    public final Handler statusHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String status = msg.getData().getString("data");
            String error = msg.getData().getString("send_error");

            // ERROR and CLEARED hide the status panel. NOT_AVAILABLE tears the subscription down
            // on the device, and any other text is shown together with its error count.
            if (status.compareTo("ERROR") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else if (status.compareTo("NOT_AVAILABLE") == 0) {
                serverStatusLayout.setVisibility(View.VISIBLE);
                serverErrorView.setText("");
                subscriptionView.setText(String.format("%s", getString(R.string.not_available_subs)));

                // The topic is read before the pref is wiped, because it is still needed to
                // unsubscribe.
                final String currentTopic = Prefs.preferences.getString(prefKey, "");
                if (currentTopic.length() > 0) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(currentTopic).addOnCompleteListener(new IgnoredVoidTaskListenerC());
                }

                Prefs.putString(prefKey, "");

                if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                    currentSubscriptionView.setVisibility(View.VISIBLE);
                    currentSubscriptionView.setText(String.format("%s%s", getString(R.string.aktif_deprem_bildirim_uyeligi), "\n" + Prefs.preferences.getString(prefKey, "")));
                    loadSubscriptionStatus();
                } else {
                    currentSubscriptionView.setVisibility(View.INVISIBLE);
                }

                if (currentSubscriptionView.getVisibility() == View.VISIBLE) {
                    clearAllButton.setVisibility(View.VISIBLE);
                } else {
                    clearAllButton.setVisibility(View.GONE);
                }

                // All three chip groups are unchecked, so the screen no longer shows the
                // subscription that was dropped.
                for (int i = 0; i < locationChipGroup.getChildCount(); i++) {
                    Object child = locationChipGroup.getChildAt(i);
                    if (child instanceof Chip) {
                        ((Chip) child).setChecked(false);
                    }
                }

                for (int i = 0; i < magnitudeChipGroup.getChildCount(); i++) {
                    Object child = magnitudeChipGroup.getChildAt(i);
                    if (child instanceof Chip) {
                        ((Chip) child).setChecked(false);
                    }
                }

                for (int i = 0; i < regionChipGroup.getChildCount(); i++) {
                    Object child = regionChipGroup.getChildAt(i);
                    if (child instanceof Chip) {
                        ((Chip) child).setChecked(false);
                    }
                }

                selectedLocation = "";
                selectedRegion = "";
            } else if (status.compareTo("CLEARED") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else {
                // The limit defaults to 10, so an error count of 3 is shown as the error_rate text
                // followed by :3/10.
                long total = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                serverStatusLayout.setVisibility(View.VISIBLE);
                subscriptionView.setTextColor(Color.BLACK);
                subscriptionView.setText(status);
                serverErrorView.setText(String.format("%s:%s", getString(R.string.error_rate), error + "/" + total));
            }
        }
    };

    public final Handler saveHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String status = msg.getData().getString("data");
            String toast = msg.getData().getString("toasty");

            // The HUD that showProgress opened before the upload is dismissed first, whatever the
            // outcome.
            if (progressHud != null) {
                progressHud.dismiss();
            }

            if (status != null) {
                // On ERROR nothing else changes: the stored topic and the topic subscription stay
                // as they were.
                if (status.compareTo("ERROR") == 0) {
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                } else {
                    // Read before any Prefs write, so the old topic can still be unsubscribed
                    // after it is replaced.
                    final String currentTopic = Prefs.preferences.getString(prefKey, "");

                    if (status.compareTo("CLEARED") == 0) {
                        Prefs.putString(prefKey, "");

                        if (currentTopic.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(currentTopic).addOnCompleteListener(new IgnoredVoidTaskListenerC());
                        }
                    } else {
                        // Any other status is the new topic. The old one is left, the new one is
                        // stored and then subscribed, so Prefs ends up holding only the new topic.
                        if (currentTopic.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(currentTopic).addOnCompleteListener(new IgnoredVoidTaskListenerC());
                        }

                        Prefs.putString(prefKey, status);

                        if (status.length() > 0) {
                            FirebaseMessaging.getInstance().subscribeToTopic(status).addOnCompleteListener(new IgnoredVoidTaskListenerE());
                        }
                    }

                    // The toast text is the message the caller built, such as the
                    // location-region-magnitude summary from the save button.
                    if (toast != null) {
                        Toasty.info(activityRef, toast, Toast.LENGTH_SHORT).show();
                    }

                    // The label and the clear button follow the stored topic, and a server status
                    // check is made only when a topic exists.
                    if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                        currentSubscriptionView.setVisibility(View.VISIBLE);
                        currentSubscriptionView.setText(String.format("%s%s", getString(R.string.aktif_deprem_bildirim_uyeligi), "\n" + Prefs.preferences.getString(prefKey, "")));

                        loadSubscriptionStatus();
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

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = this;
        setContentView(R.layout.fragment_bildirim_geol);

        ViewUtils.prepareActivity(this);

        // Stays raised until the restore below is done, so the chip listeners treat those checks
        // as made by code.
        isInitializing = true;

        Prefs.init(getApplicationContext());

        final String zaten_olan_deger = Prefs.preferences.getString(prefKey, "");

        // The device id is created once and persisted, so every upload and membership check sends
        // the same id across launches.
        if (Prefs.preferences.getString("UID", null) == null) {
            deviceUid = UUID.randomUUID().toString();
            Prefs.putString("UID", deviceUid);
        } else {
            deviceUid = Prefs.preferences.getString("UID", "");
        }

        // Restores the choice from the stored topic. "WORLD_X_Y_5" splits into WORLD, X, Y and 5,
        // which gives location X, region Y and magnitude "5+". This round trip depends on location
        // and region names holding no underscore.
        if (zaten_olan_deger.length() != 0) {
            final String tumu = zaten_olan_deger;
            final String[] ayirip_al = tumu.split("_");

            selectedLocation = ayirip_al[1];
            selectedRegion = ayirip_al[2];
            selectedMagnitude = ayirip_al[3] + "+";
        }

        locationScrollView = findViewById(R.id.filtreyer);
        regionScrollView = findViewById(R.id.filtreregion);

        regionData = new LocationCatalog();

        regionChipGroup = findViewById(R.id.chipgroup_region);

        locationChipGroup = findViewById(R.id.chipgroup_yer);

        // Adds one checkable chip per catalog location. keyvalue is the index, and englishText is
        // the value that goes into the topic.
        for (int i = 0; i < regionData.locations.size(); i++) {

            final ChipExtended yerchip = new ChipExtended(locationChipGroup.getContext());

            yerchip.setText(regionData.locations.get(i));
            yerchip.englishText = regionData.locations.get(i);
            yerchip.setClickable(true);
            yerchip.setCheckable(true);
            yerchip.keyvalue = i;
            yerchip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            yerchip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipExtended chip = (ChipExtended) buttonView;

                    // Outside the restore, picking a location drops the region and rebuilds the
                    // region chips for that location.
                    if (isChecked) {
                        selectedLocation = chip.englishText;

                        if (!isInitializing) {
                            Toasty.info(activityRef,String.format("%s %s", chip.getText(), activityRef.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                            selectedRegion = "";
                            populateRegionChips(chip.englishText);
                        }
                    } else if (selectedLocation.equals(chip.englishText)) {
                        selectedLocation = "";
                        selectedRegion = "";
                    }
                }
            });

            locationChipGroup.addView(yerchip);
        }

        isNoSelection = true;

        // Finds the chip for the restored location, checks it, builds its region chips and checks
        // the restored region. The location listener skips the rebuild because isInitializing is
        // true, which is why populateRegionChips is called here directly.
        for (int i = 0; i < locationChipGroup.getChildCount(); i++) {
            Object child = locationChipGroup.getChildAt(i);

            if (child instanceof ChipExtended) {
                ChipExtended chip = ((ChipExtended) child);

                if (selectedLocation.equals(chip.englishText)) {
                    chip.setChecked(true);
                    selectedLocationChip = chip;

                    populateRegionChips(chip.englishText);

                    for (int j = 0; j < regionChipGroup.getChildCount(); j++) {
                        Object chip2 = regionChipGroup.getChildAt(j);

                        if (chip2 instanceof ChipExtended) {
                            ChipExtended chip2Val = ((ChipExtended) chip2);

                            if (selectedRegion.equals(chip2Val.englishText)) {
                                chip2Val.setChecked(true);
                                selectedRegionChip = chip2Val;
                                // Only one region can match, so the search stops at the first hit,
                                // and the outer loop stops once the location is found.
                                break;
                            }
                        }
                    }

                    break;
                }
            }
        }

        magnitudeChipGroup = findViewById(R.id.chipgroup_derece);

        // Recomputes the magnitude from scratch on every change. If several chips are checked, the
        // last one in child order wins; if none is checked, the value is empty.
        magnitudeChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                selectedMagnitude = "";

                for (int i = 0; i < group.getChildCount(); i++) {
                    Object child = group.getChildAt(i);

                    if (child instanceof Chip) {
                        Chip chip = (Chip) child;

                        if (chip.isChecked()) {
                            selectedMagnitude = chip.getText().toString();
                        }
                    }
                }

                if (selectedMagnitude.length() > 0) {
                    if (!isNoSelection) {
                        Toasty.info(activityRef,selectedMagnitude + " " + activityRef.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!isNoSelection) {
                        Toasty.info(activityRef,activityRef.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Re-checks the chip whose text equals the restored magnitude. isNoSelection is still
        // true, which keeps this silent.
        for (int i2 = 0; i2 < magnitudeChipGroup.getChildCount(); i2++) {
            Object child2 = magnitudeChipGroup.getChildAt(i2);

            if (child2 instanceof Chip) {
                Chip chip2 = ((Chip) child2);
                if (chip2.getText().toString().compareTo(selectedMagnitude) == 0) {
                    chip2.setChecked(true);
                }
            }
        }

        isNoSelection = false;

        Button saveButton = findViewById(R.id.kaydet_button);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Handler caller = saveHandler;
                final String mevcut_deger = Prefs.preferences.getString(prefKey, "");

                // With all three chosen, X, Y and "5+" become WORLD_X_Y_5. The upload happens only
                // if this differs from the stored topic, so saving the same choice twice does
                // nothing.
                if (selectedLocation.length() > 0 && selectedMagnitude.length() > 0 && selectedRegion.length() > 0) {
                    String save_val = "WORLD_" + selectedLocation + "_" + selectedRegion + "_" + selectedMagnitude.replace("+", "");

                    if (!mevcut_deger.equals(save_val)) {
                        showProgress();
                        new GeolQuakeUploader(deviceUid, save_val, caller, selectedLocation + "-" + selectedRegion + "-" + selectedMagnitude + " " + activityRef.getString(R.string.haber_kayit)).start10();
                    }

                } else if (selectedLocation.length() == 0 && selectedMagnitude.length() == 0 && selectedRegion.length() == 0) {
                    // When nothing is chosen, the save means unsubscribe, but only if a topic is
                    // stored; otherwise the user is asked to make a selection.
                    if (!mevcut_deger.equals("")) {
                        showProgress();
                        new GeolQuakeUploader(deviceUid, "CLEARED", caller, activityRef.getString(R.string.haber_alma_iptal)).start10();
                    } else {
                        Toasty.warning(activityRef,getString(R.string.lutfen_secim_yap), Toast.LENGTH_SHORT).show();
                    }
                } else if (selectedLocation.length() == 0) {
                    // A partial choice warns about the first missing part, checked in the order
                    // location, region, magnitude.
                    Toasty.warning(activityRef,getString(R.string.warn_lutfen_select_yer), Toast.LENGTH_SHORT).show();
                } else if (selectedRegion.length() == 0) {
                    Toasty.warning(activityRef,getString(R.string.lutfen_bolge), Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.warning(activityRef,getString(R.string.warn_lutfen_select_derece), Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mevcut_deger = Prefs.preferences.getString(prefKey, "");

                // The server is told to clear only when a topic exists, but the chips are reset
                // either way.
                if (!mevcut_deger.equals("")) {
                    showProgress();
                    new GeolQuakeUploader(deviceUid, "CLEARED", saveHandler, activityRef.getString(R.string.haber_alma_iptal)).start10();
                }

                // Suppresses the magnitude toasts while the chips are unchecked below.
                isNoSelection = true;

                for (int i = 0; i < locationChipGroup.getChildCount(); i++) {
                    Object child = locationChipGroup.getChildAt(i);

                    if (child instanceof Chip) {
                        ((Chip) child).setChecked(false);
                    }
                }

                for (int i = 0; i < magnitudeChipGroup.getChildCount(); i++) {
                    Object child = magnitudeChipGroup.getChildAt(i);

                    if (child instanceof Chip) {
                        ((Chip) child).setChecked(false);
                    }
                }

                for (int i = 0; i < regionChipGroup.getChildCount(); i++) {
                    Object child = regionChipGroup.getChildAt(i);

                    if (child instanceof Chip) {
                        ((Chip) child).setChecked(false);
                    }
                }

                // Clears the location and region choice directly, whichever chip listeners fired
                // during the unchecking.
                selectedLocation = "";
                selectedRegion = "";
                isNoSelection = false;
            }
        });

        // A null transformation shows the button text as written rather than through the theme's
        // all-caps transform.
        saveButton.setTransformationMethod(null);
        clearAllButton.setTransformationMethod(null);
        currentSubscriptionView = findViewById(R.id.currentsubscription);


        // The initial label and clear button state mirror the stored topic, in the same way
        // saveHandler sets them.
        if (Prefs.preferences.getString(prefKey, "").length() > 0) {
            currentSubscriptionView.setVisibility(View.VISIBLE);
            currentSubscriptionView.setText(String.format("%s\n%s", getString(R.string.aktif_deprem_bildirim_uyeligi), Prefs.preferences.getString(prefKey, "")));
        } else {
            currentSubscriptionView.setVisibility(View.INVISIBLE);
        }

        if (currentSubscriptionView.getVisibility() == View.VISIBLE) {
            clearAllButton.setVisibility(View.VISIBLE);
        } else {
            clearAllButton.setVisibility(View.GONE);
        }

        // The restore is over, so later chip checks are treated as coming from the user.
        isInitializing = false;

        adContainer = findViewById(R.id.adView);
        final TextView baslik = findViewById(R.id.textView);

        final long usage = Prefs.preferences.getLong("USAGE_COUNT", 0);
        final boolean removeTitle = Prefs.getBoolean("USEGENERICTITLE", true);

        // With more than 5 uses and USEGENERICTITLE false, the title gets R.string.geol; otherwise
        // it gets R.string.geol_x. USEGENERICTITLE defaults to true, so the second applies until
        // it is turned off.
        if (usage > 5 && !removeTitle) {
            baslik.setText(String.format("%s (%s)", baslik.getText(), getString(R.string.geol)));
        } else {
            baslik.setText(String.format("%s (%s)", baslik.getText(), getString(R.string.geol_x)));
        }

        Button closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Banners load only when the app is not ad-free, ads are not force-removed and ENABLEADS
        // is on.
        if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false) && Prefs.getBoolean("ENABLEADS", true)) {
            if (Prefs.getBoolean("ADMOB", true)) {

                // Skipped when the container already holds a view, so a second banner is never
                // added. An ADMOB_TYPE other than smaato or admob adds nothing.
                if (adContainer != null && adContainer.getChildCount() <= 0) {
                    final String ad_type = Prefs.preferences.getString("ADMOB_TYPE", "admob");

                    switch (ad_type) {
                        case "smaato":
                            smaatoBanner = new BannerView(activityRef);
                            smaatoBanner.loadAd(getString(R.string.smaato_ads),BannerAdSize.XX_LARGE_320x50);
                            smaatoBanner.setEventListener(new SilentBannerListenerC());
                            adContainer.addView(smaatoBanner);
                            break;
                        case "admob":
                            admobBanner = new AdView(activityRef);
                            admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));

                            final AdRequest.Builder builder = new AdRequest.Builder();
                            final AdRequest adRequest = builder.build();
                            // The adaptive banner width is the screen width in dp. For example,
                            // 1080 pixels at density 2.75 gives 392 after truncation.
                            final Display display = this.getWindowManager().getDefaultDisplay();
                            final DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);
                            final float density = outMetrics.density;
                            final int adWidth = (int) (outMetrics.widthPixels / density);

                            final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activityRef,adWidth);

                            admobBanner.setAdSize(adSize);

                            adContainer.addView(admobBanner);
                            admobBanner.loadAd(adRequest);
                            admobBanner.setAdListener(new AdListener() {});
                            break;
                    }
                }
            } else {
                // With ADMOB off, any banner already created is hidden and destroyed.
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

        // Waits one second so the chips have been laid out. Before layout, getLeft returns 0 and
        // the scroll would not move.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedLocationChip != null) {
                    locationScrollView.scrollTo(selectedLocationChip.getLeft() - selectedLocationChip.getPaddingLeft(), selectedLocationChip.getTop());
                }

                if (selectedRegionChip != null) {
                    regionScrollView.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());
                }
            }
        }, 1000);

        boolean show_interstitial = false;
        final long show_geol_interstitial_step_count = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT", 5);

        // Shows the rewarded interstitial on every step-th use. With the default of 5, usage 10
        // qualifies and 7 does not. A step of 0 is treated as 1 to avoid a modulo by zero, so
        // every use qualifies.
        if ((usage % (show_geol_interstitial_step_count == 0 ? 1 : show_geol_interstitial_step_count) == 0)) {
            show_interstitial = true;
        }

        // The activity passes itself, and as an OnUserEarnedRewardListener its onUserEarnedReward
        // acts as the reward callback.
        if (show_interstitial && Prefs.getBoolean("ADMOB", true) && Prefs.getBoolean("REWARDED_INTERSTITIAL", false) && !ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            if (Prefs.getBoolean("ENABLEADS", true)) ViewUtils.showRewardedInterstitial(this);
        }

        subscriptionView = findViewById(R.id.subscription);
        serverErrorView = findViewById(R.id.server_send_error);
        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfoView = findViewById(R.id.server_error_info);
        serverErrorInfo2View = findViewById(R.id.server_error_info2);

        // Shows the error limit, which defaults to 10, the same value statusHandler prints as the
        // denominator.
        serverErrorInfoView.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
        serverErrorInfo2View.setText(R.string.bu_rakama_ulasildiginda);

        // Called last because statusHandler writes to the status views found just above.
        loadSubscriptionStatus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are passed on to ViewUtils together with this activity.
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        activityRef = this;
    }

    @Override
    public void onDestroy() {
        // The banners are destroyed before super.onDestroy so their resources are released along
        // with the activity.
        if (admobBanner != null) admobBanner.destroy();
        if (smaatoBanner != null) smaatoBanner.destroy();
        super.onDestroy();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem reward) {
        // Thanks the user when the rewarded interstitial grants its reward.
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG, true).show();
    }

    public void loadSubscriptionStatus() {
        // Asks about this device's "geol" membership and passes statusHandler to receive the
        // answer.
        new MembershipCheck(deviceUid, "geol", statusHandler).startCheck();
    }

    /**
     * Replaces all region chips with those of loc. loc must be a key in regionData.regionsByLocation, or
     * choices is null.
     */
    public void populateRegionChips(String loc) {
        // Because the group is emptied, none of the new chips starts checked, so a caller that
        // wants a region selected must check it afterwards, as onCreate does.
        regionChipGroup.removeAllViews();

        RegionChoices choices = regionData.regionsByLocation.get(loc);

        for (int i = 0; i < choices.regions.size(); i++) {
            final ChipExtended chip = new ChipExtended(regionChipGroup.getContext());

            chip.setText(choices.regions.get(i));
            chip.englishText = choices.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Region checks are handled by GeolChipCheckListener, which is given this activity.
            chip.setOnCheckedChangeListener(new GeolChipCheckListener(this));
            regionChipGroup.addView(chip);
        }
    }

    public void showProgress() {
        // The user cannot cancel the HUD, so it stays until saveHandler dismisses it. Each call
        // replaces the HUD held in progressHud.
        progressHud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).setAnimationSpeed(2).setDimAmount(.5f).show();
    }
}
