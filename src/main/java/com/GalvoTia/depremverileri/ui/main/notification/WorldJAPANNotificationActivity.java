/*
 * Lets the user pick a location, a region within it and a minimum magnitude, and registers that
 * choice as a push-notification topic. onCreate builds location chips from LocationCatalog and
 * restores any saved choice from Prefs; picking a location rebuilds the region chips through
 * populateRegions. The save button sends a key of the form WORLD_location_region_magnitude through
 * JapanUploader. Replies arrive in submitHandler, which swaps the Firebase topic subscription,
 * stores the new topic under subscriptionKey and then calls loadSubscriptionStatus, whose
 * MembershipCheck result is shown by subscriptionHandler. The initializing and silentSelection
 * flags keep programmatic chip changes during restore from showing toasts or rebuilding regions.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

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

import com.GalvoTia.defaults.phpcallers.JapanUploader;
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

import com.google.android.gms.ads.AdListener;

import util.RegionChoices;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdSize;

import app.listeners2.IgnoredVoidTaskListener;
import app.listeners2.JapanChipCheckListener;
import app.listeners2.JapanTaskListener;
import app.listeners.SilentBannerListener;

import com.google.android.gms.ads.rewarded.RewardItem;

public class WorldJAPANNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {

    /**
     * Reassigned in onCreate and onResume and used as the Context inside the anonymous listeners
     * and handlers, where plain this would refer to the inner class.
     */
    public WorldJAPANNotificationActivity self;
    public static final int zero = 0;
    public ChipGroup locationChips;
    public ChipGroup regionChips;
    public ChipGroup magnitudeChips;
    public TextView currentSubscription;
    public TextView subscriptionText;
    public TextView serverSendError;
    public LinearLayout serverStatusLayout;
    public TextView serverErrorInfo;
    public TextView serverErrorInfo2;
    public KProgressHUD progressHud;
    /**
     * The three selections use the empty string for nothing chosen, and every check in the file
     * tests length or equality, never null. selectedMagnitude holds the chip text including its
     * trailing plus sign.
     */
    public String selectedLocation = "";
    public String selectedRegion = "";
    public String selectedMagnitude = "";
    public Button unsubscribeAllButton;
    public LocationCatalog regionData;
    public ChipExtended selectedLocationChip = null;
    public ChipExtended selectedRegionChip = null;
    public HorizontalScrollView locationScroll;
    public HorizontalScrollView regionScroll;
    /**
     * While true, the magnitude group listener still records the selection but shows no toast; it
     * is raised around the restore and clear-all loops.
     */
    public Boolean silentSelection = true;
    public String uid = "";
    /**
     * Prefs key holding the topic string of the active subscription, or an empty string when there
     * is none. The same stored value is the Firebase topic that gets unsubscribed when the choice
     * changes.
     */
    public final String subscriptionKey = "HABERKANALI_JAPAN";

    public AdView adView;
    public BannerView smaatoBannerView;
    /**
     * True only for the body of onCreate up to the restore; the location chip listener then just
     * records the choice, without a toast and without clearing the region or rebuilding the region
     * chips.
     */
    public Boolean initializing = false;
    public LinearLayout adContainer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        setContentView(R.layout.fragment_bildirim_japan);

        ViewUtils.prepareActivity(this);

        initializing = true;

        // Prefs must be initialised before any Prefs.preferences read below.
        Prefs.init(getApplicationContext());

        //INIT UID
        if (Prefs.preferences.getString("UID",null)==null) {
            // On the first run a random UUID is generated and persisted, so the same id is sent to
            // JapanUploader and MembershipCheck on every later launch.
            uid= UUID.randomUUID().toString();
            Prefs.putString( "UID", uid );
        }
        else {
            uid=Prefs.preferences.getString("UID","");
        }
        //CHECK IF USER CHOSE ANYTHING
        String saved=Prefs.preferences.getString(subscriptionKey,"");
        if (saved.length()!=0){
            // Expects the stored value in the same underscore-joined shape the save button sends,
            // so index 0 is the WORLD prefix. For example, "WORLD_A_B_5" gives location A, region
            // B and magnitude "5+".
            String[] chosen=saved.split("_");
            selectedLocation=chosen[1];
            selectedRegion=chosen[2];
            // The plus sign is added back so the value matches the magnitude chip texts in the
            // restore loop below; the save button strips it again.
            selectedMagnitude=chosen[3]+"+";
        }


        locationScroll = findViewById(R.id.filtreyer);
        regionScroll = findViewById(R.id.filtreregion);

        regionData = new LocationCatalog();

        regionChips=findViewById(R.id.chipgroup_region);
        locationChips=findViewById(R.id.chipgroup_yer);

        //-LOCATIONS
        for (int j = 0; j< regionData.locations.size(); j++) {

            // One chip per catalog location, in catalog order. englishText holds the same string
            // as the label and is what selections are compared against.
            ChipExtended chip = new ChipExtended(locationChips.getContext());
            chip.setText(regionData.locations.get(j));
            chip.englishText = regionData.locations.get(j);
            chip.setClickable(true);
            chip.setCheckable(true);
            // keyvalue records the chip's index in regionData.locations.
            chip.keyvalue = j;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));

            // Checking a chip records its location; unchecking clears location and region only if
            // this chip was the recorded one.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    ChipExtended chip = (ChipExtended) button;
                    if (isChecked) {
                        selectedLocation = chip.englishText;
                        // Outside initialization, a new location invalidates the region choice, so
                        // the region is blanked and the region chips are rebuilt for this
                        // location.
                        if (!initializing) {
                            Toasty.info(self, String.format("%s %s", chip.getText(), self.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                            selectedRegion = "";
                            populateRegions(chip.englishText);
                        }
                    }
                    else if (selectedLocation.equals(chip.englishText)) {
                        // The equality guard keeps the uncheck of a previously selected chip from
                        // wiping a location that another chip has just set.
                        selectedLocation = "";
                        selectedRegion = "";
                    }
                }
            });

            locationChips.addView(chip);

        }

        // Stays raised through the location, region and magnitude restore so the checks made here
        // raise no toasts.
        silentSelection = true;

        // Restores the saved location. Because initializing is true, the chip listener does not
        // rebuild regions, so populateRegions is called directly before the saved region chip is
        // looked up among the new chips.
        for (int i = 0; i < locationChips.getChildCount(); i++) {
            View view = locationChips.getChildAt(i);
            if (view instanceof ChipExtended) {
                ChipExtended chip = (ChipExtended) view;
                if (selectedLocation.equals(chip.englishText)) {
                    chip.setChecked(true);
                    selectedLocationChip = chip;
                    // Region chips exist only after this call, so the region search must come
                    // after it.
                    populateRegions(chip.englishText);
                    for (int j = 0; j < regionChips.getChildCount(); j++) {
                        View viewz = regionChips.getChildAt(j);
                        if (viewz instanceof ChipExtended) {
                            ChipExtended chipz = (ChipExtended) viewz;
                            // The matching region chip is kept in selectedRegionChip for the
                            // delayed scroll further down; the location chip is kept the same way.
                            if (selectedRegion.equals(chipz.englishText)) {
                                chipz.setChecked(true);
                                selectedRegionChip = chipz;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }

        //-MAGNITUDE
        magnitudeChips = findViewById(R.id.chipgroup_derece);

        // Any change rescans the whole group rather than trusting checkedId, so selectedMagnitude
        // ends as the text of the last checked chip, or empty when none is checked.
        magnitudeChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {

                selectedMagnitude = "";

                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        if (chip.isChecked()) {
                            selectedMagnitude = chip.getText().toString();
                        }
                    }
                }

                // A non-empty result announces the chosen magnitude, an empty one announces that
                // the magnitude was removed; both are skipped while silentSelection is true.
                if (selectedMagnitude.length() > 0) {
                    if (!silentSelection)
                        Toasty.info(self, selectedMagnitude + " " + self.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                } else {
                    if (!silentSelection)
                        Toasty.info(self, self.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Restores the saved magnitude by exact text match, plus sign included. With no saved
        // subscription selectedMagnitude is empty, so no chip is checked.
        for (int i = 0; i < magnitudeChips.getChildCount(); i++) {
            View view = magnitudeChips.getChildAt(i);
            if (view instanceof Chip) {
                Chip chip = (Chip) view;
                if (chip.getText().toString().compareTo(selectedMagnitude) == 0) {
                    chip.setChecked(true);
                }
            }
        }

        // From here on, magnitude changes made by the user show toasts again.
        silentSelection = false;

        Button button = findViewById(R.id.kaydet_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three selections are required to save; any other mix falls through to the
                // clear-or-warn branch.
                if (selectedLocation.length() > 0 && selectedMagnitude.length() > 0 && selectedRegion.length() > 0) {
                    String chosen =  Prefs.preferences.getString(subscriptionKey,"");

                    // The plus sign is stripped for the key; location X, region Y and magnitude
                    // "6+" give "WORLD_X_Y_6".
                    String exec="WORLD_"+selectedLocation+"_"+selectedRegion+"_"+selectedMagnitude.replace("+","");

                    // If the key equals the stored subscription the tap does nothing: no progress
                    // HUD and no upload.
                    if (!chosen.equals(exec)) {
                        showProgress();

                        // filterName keeps the plus sign and uses hyphens, so it is a readable
                        // label rather than the topic key.
                        String filterKey=exec;
                        String filterName=selectedLocation+"-"+selectedRegion+"-"+selectedMagnitude+" " + self.getString(R.string.haber_kayit);

                        new JapanUploader(uid,filterKey,submitHandler,filterName).start();

                    }
                }
                else {
                    // With all three fields empty, the button acts as a clear. The stored key is
                    // blanked in submitHandler after the reply, and CLEARED is only sent if something was stored.
                    if (selectedLocation.length()==0 && selectedMagnitude.length()==0 && selectedRegion.length()==0) {
                        String chosen =  Prefs.preferences.getString(subscriptionKey,"");
                        if (!chosen.equals("")) {
                            showProgress();
                            String filterName=self.getString(R.string.haber_alma_iptal);
                            new JapanUploader(uid,"CLEARED",submitHandler,filterName).start();
                        }
                        else {
                            Toasty.warning(self,getString(R.string.lutfen_secim_yap),Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // Warnings go in a fixed order: location first, then region, then
                        // magnitude, so only the first missing field is reported.
                        if (selectedLocation.length()==0){
                            Toasty.warning(self,getString(R.string.warn_lutfen_select_yer),Toast.LENGTH_SHORT).show();
                        }
                        else if (selectedRegion.length()==0){
                            Toasty.warning(self,getString(R.string.lutfen_bolge),Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toasty.warning(self,getString(R.string.warn_lutfen_select_derece),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        unsubscribeAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        unsubscribeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEARED is sent only when a subscription is stored, but the chips are unchecked
                // in either case; the stored key itself is blanked only when submitHandler gets
                // the reply.
                String chosen =  Prefs.preferences.getString(subscriptionKey,"");

                if (!chosen.equals("")) {
                    showProgress();
                    String filterName=self.getString(R.string.haber_alma_iptal);
                    new JapanUploader(uid,"CLEARED",submitHandler,filterName).start();
                }
                // Suppresses the magnitude toast while the loops uncheck every chip. Unchecking
                // the selected location chip also blanks selectedLocation and selectedRegion
                // through its listener.
                silentSelection = true;
                for (int i = 0; i < locationChips.getChildCount(); i++) {
                    View view = locationChips.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        chip.setChecked(false);
                    }
                }

                for (int i = 0; i < magnitudeChips.getChildCount(); i++) {
                    View view = magnitudeChips.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        chip.setChecked(false);
                    }
                }

                for (int i = 0; i < regionChips.getChildCount(); i++) {
                    View view = regionChips.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        chip.setChecked(false);
                    }
                }
                silentSelection = false;

            }
        });

        // A null transformation shows both button labels exactly as written instead of
        // upper-casing them.
        button.setTransformationMethod(null);
        unsubscribeAllButton.setTransformationMethod(null);

        currentSubscription = findViewById(R.id.currentsubscription);

        String chosen =  Prefs.preferences.getString(subscriptionKey,"");

        // The label shows the stored topic string itself beneath a heading; the clear-all button
        // then follows the label's visibility, using GONE rather than INVISIBLE so it takes no
        // space.
        if (chosen.length()>0) {
            currentSubscription.setVisibility(View.VISIBLE);
            currentSubscription.setText(String.format("%s\n%s", getString(R.string.aktif_deprem_bildirim_uyeligi),
                    Prefs.preferences.getString(subscriptionKey,"")));
        }
        else {
            currentSubscription.setVisibility(View.INVISIBLE);
        }

        if (currentSubscription.getVisibility() == View.VISIBLE) {
            unsubscribeAllButton.setVisibility(View.VISIBLE);
        }
        else
            unsubscribeAllButton.setVisibility(View.GONE);

        // Restore is done, so location taps from now on show a toast, blank the region and rebuild
        // the region chips.
        initializing = false;

        adContainer = findViewById(R.id.adView);

        TextView bildirimGui = findViewById(R.id.textView);
        Long counts = Prefs.preferences.getLong("USAGE_COUNT",0);
        Boolean useGenericTitle = Prefs.getBoolean("USEGENERICTITLE",true);

        // The localized japan title suffix is used only after more than five recorded uses and
        // when USEGENERICTITLE is false; otherwise japan_x is appended. With no stored count,
        // counts is 0.
        if (counts>5 && !useGenericTitle) {
            bildirimGui.setText(String.format("%s (%s)",bildirimGui.getText(), getString(R.string.japan)));
        }
        else
            bildirimGui.setText(String.format("%s (%s)",bildirimGui.getText(), getString(R.string.japan_x)));

        Button close = findViewById(R.id.closeButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A banner is added only when the app is not ad-free, ads are not force-removed and ads
        // are enabled; ADMOB then picks between loading a banner and tearing down existing ad
        // views.
        if (!ViewUtils.isAdFree()) {
            if (!Prefs.getBoolean("FORCEADSREMOVAL", false)) {
                if (Prefs.getBoolean("ENABLEADS", true)) {
                    if (Prefs.getBoolean("ADMOB", true)) {

                        //Check if AdMob Banner Container is Filled
                        if (adContainer != null)
                            if (adContainer.getChildCount() > 0) {
                                //Filled, do nothing
                            }
                        //Not Filled, do fill
                        else {
                            // By Java's dangling-else rule this else belongs to the getChildCount
                            // check, so a banner is built only when adContainer exists and is
                            // still empty; a null container skips ads entirely. ADMOB_TYPE chooses
                            // the network, and any other value adds nothing.
                            String adType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                            if (adType.equals("admob")) {
                                adView = new AdView(self);
                                adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                                AdRequest adRequest = new AdRequest.Builder().build();

                                final Display display = this.getWindowManager().getDefaultDisplay();

                                final DisplayMetrics dm = new DisplayMetrics();
                                display.getMetrics(dm);

                                float density = dm.density;

                                // Adaptive banner sizes take a width in density-independent
                                // pixels, so the screen width is divided by density; 1080 px at
                                // density 2.75 gives 392 dp.
                                int adWidthPixels = dm.widthPixels;

                                int adWidth = (int) (adWidthPixels / density);

                                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(self, adWidth);

                                adView.setAdSize(adSize);

                                adContainer.addView(adView);
                                adView.loadAd(adRequest);
                                adView.setAdListener(new AdListener() {});
                            } else if (adType.equals("smaato")) {
                                smaatoBannerView = new com.smaato.sdk.banner.widget.BannerView(self);

                                smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);

                                smaatoBannerView.setEventListener(new SilentBannerListener());

                                adContainer.addView(smaatoBannerView);
                            }
                        }
                    } else {
                        // Runs when ADMOB is false: any banner view held by this activity is
                        // hidden and released.
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                            adView.destroy();
                        }
                        if (smaatoBannerView != null) {
                            smaatoBannerView.setVisibility(View.GONE);
                            smaatoBannerView.destroy();
                        }
                    }
                }
            }
        }

        // The one-second delay lets the chip groups lay out first, since getLeft is only
        // meaningful after layout; each scroll brings the restored chip to the left edge, minus
        // its padding.
        Handler wait = new Handler(Looper.getMainLooper());
        wait.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedLocationChip !=null) {
                    locationScroll.scrollTo(selectedLocationChip.getLeft() - selectedLocationChip.getPaddingLeft(), selectedLocationChip.getTop());
                }

                if (selectedRegionChip !=null) {
                    regionScroll.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());
                }
            }
        }, 1000);

        // The rewarded ad shows once every rewardedCount uses. A stored 0 is replaced by 1 because
        // the long modulo below would throw ArithmeticException on zero.
        Long rewardedCount = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT",5);
        if (rewardedCount==0)
            rewardedCount=1L;

        // With the default of 5, counts 10 gives 10 % 5 == 0 and qualifies. A count of 0 also
        // qualifies, since 0 % n is 0 for any n.
        if (counts % rewardedCount == 0) {
            if (Prefs.getBoolean("ADMOB",true)) {
                if (Prefs.getBoolean("REWARDED_INTERSTITIAL", false) && !ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false) && Prefs.getBoolean("ENABLEADS", true)) {
                    ViewUtils.showRewardedInterstitial(this);
                }
            }
        }

        subscriptionText = findViewById(R.id.subscription);
        serverSendError = findViewById(R.id.server_send_error);
        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfo = findViewById(R.id.server_error_info);
        serverErrorInfo2 = findViewById(R.id.server_error_info2);
        // Shows the maximum error rate from SERVER_SUBS_CLEAR, defaulting to 10, the same limit
        // subscriptionHandler prints as the denominator of the error rate.
        serverErrorInfo.setText(String.format("%s:%d",this.getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
        serverErrorInfo2.setText(R.string.bu_rakama_ulasildiginda);

        // Starts the membership check, whose result arrives in subscriptionHandler.
        loadSubscriptionStatus();
    }


    /**
     * Receives MembershipCheck replies. The no-argument Handler binds to the looper of the thread
     * that constructs the activity, so these views are updated on that thread.
     */
    public final Handler subscriptionHandler =new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);

            String retData;

            // The Bundle carries the status under "data" and the current error count under
            // "send_error".
            retData=msg.getData().getString("data");
            String sendError = msg.getData().getString("send_error");

            // ERROR just hides the status panel, leaving the stored subscription and the chips as
            // they are.
            if (retData.compareTo("ERROR")==0) {
                serverStatusLayout.setVisibility(View.GONE);
                return;
            }

            // NOT_AVAILABLE drops the local subscription: the stored topic is unsubscribed, the
            // key is blanked, the label and clear-all button are hidden and every chip is
            // unchecked.
            if (retData.compareTo("NOT_AVAILABLE")==0){
                serverStatusLayout.setVisibility(View.VISIBLE);

                serverSendError.setText("");
                subscriptionText.setText(""+getString(R.string.not_available_subs));
                // The topic is read before the key is blanked, since afterwards the name to
                // unsubscribe from would be lost.
                String storedTopic = Prefs.preferences.getString(subscriptionKey,"");
                if (storedTopic.length() > 0) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(storedTopic).addOnCompleteListener(new IgnoredVoidTaskListener());
                }
                Prefs.putString(subscriptionKey,"");
                if (Prefs.preferences.getString(subscriptionKey,"").length() > 0) {
                    currentSubscription.setVisibility(View.VISIBLE);
                    currentSubscription.setText(String.format("%s\n%s", getString(R.string.aktif_deprem_bildirim_uyeligi),
                            Prefs.preferences.getString(subscriptionKey,"")));
                    loadSubscriptionStatus();
                }
                else {
                    currentSubscription.setVisibility(View.INVISIBLE);
                }

                if (currentSubscription.getVisibility() == View.VISIBLE) {
                    unsubscribeAllButton.setVisibility(View.VISIBLE);
                }
                else
                    unsubscribeAllButton.setVisibility(View.GONE);

                // Unchecking the recorded location chip also blanks selectedLocation and
                // selectedRegion through its listener.
                for (int i = 0; i < locationChips.getChildCount(); i++) {
                    View view = locationChips.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        chip.setChecked(false);
                    }
                }

                for (int i = 0; i < magnitudeChips.getChildCount(); i++) {
                    View view = magnitudeChips.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        chip.setChecked(false);
                    }
                }

                for (int i = 0; i < regionChips.getChildCount(); i++) {
                    View view = regionChips.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip chip = (Chip) view;
                        chip.setChecked(false);
                    }
                }

                return;
            }

            // CLEARED hides the panel without touching the stored key; clearing the key is done in
            // submitHandler.
            if (retData.compareTo("CLEARED")==0){
                serverStatusLayout.setVisibility(View.GONE);
                return;
            }

            // Any other reply is status text to display, with the error rate shown as sendError
            // over the limit; 3 errors against the default limit gives "3/10".
            long maximumError = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);

            serverStatusLayout.setVisibility(View.VISIBLE);
            subscriptionText.setTextColor(Color.BLACK);
            subscriptionText.setText(retData);
            serverSendError.setText(self.getString(R.string.error_rate) + ":" + sendError + "/" + maximumError);
        }
    };

    /**
     * Receives the JapanUploader reply under "data", plus an optional message to show under
     * "toasty", and applies it to the stored subscription and the Firebase topic.
     */
    public final Handler submitHandler=new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);

            String retData;

            retData=msg.getData().getString("data");
            String toast = msg.getData().getString("toasty");

            // The HUD is dismissed before anything else, so it closes even when the reply carries
            // no data.
            if (progressHud!=null)
                progressHud.dismiss();

            // A reply without data is ignored apart from dismissing the HUD, and the stored
            // subscription stays unchanged.
            if (retData!=null) {
                if (retData.compareTo("ERROR") == 0) {
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                } else {
                    //First we need to unsubscribe from previous selection
                    String chosen =  Prefs.preferences.getString(subscriptionKey,"");

                    // The previous topic is read before the key is overwritten. CLEARED blanks the
                    // key and unsubscribes from that old topic if there was one.
                    if (retData.compareTo("CLEARED")==0) {
                        Prefs.putString(subscriptionKey,"");
                        if (chosen.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(chosen).addOnCompleteListener(new IgnoredVoidTaskListener());
                        }
                    }
                    else {
                        // A new subscription first unsubscribes the old topic, then stores the
                        // reply as the new topic, so the stored key always names the topic last
                        // subscribed to.
                        if (chosen.length() > 0) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(chosen).addOnCompleteListener(new IgnoredVoidTaskListener());
                        }
                        Prefs.putString(subscriptionKey,retData);
                        //Subscribe if not cleared
                        if(retData.length()>0) {
                            // An empty reply is stored as no subscription and nothing is
                            // subscribed; JapanTaskListener receives the subscribe task's
                            // completion.
                            FirebaseMessaging.getInstance().subscribeToTopic(retData).addOnCompleteListener(new JapanTaskListener());
                        }
                    }
                    if (toast!=null)
                        Toasty.info(self, toast, Toast.LENGTH_SHORT).show();

                    // With a topic stored, the label is refreshed and the server status is
                    // reloaded; otherwise both the label and the status panel are hidden.
                    if (Prefs.preferences.getString(subscriptionKey,"").length() > 0) {
                        currentSubscription.setVisibility(View.VISIBLE);
                        currentSubscription.setText(String.format("%s\n%s", getString(R.string.aktif_deprem_bildirim_uyeligi), Prefs.preferences.getString(subscriptionKey,"")));
                        loadSubscriptionStatus();
                    }
                    else {
                        currentSubscription.setVisibility(View.INVISIBLE);
                        serverStatusLayout.setVisibility(View.GONE);
                    }

                    if (currentSubscription.getVisibility() == View.VISIBLE) {
                        unsubscribeAllButton.setVisibility(View.VISIBLE);
                    }
                    else
                        unsubscribeAllButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Forwards the permission result to the shared ViewUtils handler after the framework's own
     * handling.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ViewUtils.handlePermissionResult(requestCode,grantResults, this);

    }



    /**
     * The argument is a location name used as the key into regionsByLocation. Existing region
     * chips are removed first, so only the given location's regions remain.
     */
    public final void populateRegions(String chosenRegion) {
        regionChips.removeAllViews();

        RegionChoices choices = regionData.regionsByLocation.get(chosenRegion);
        for (int i = 0; i< choices.regions.size(); i++) {
            ChipExtended chip = new ChipExtended(regionChips.getContext());
            chip.setText(choices.regions.get(i));
            chip.englishText = choices.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));

            // Region chips get a JapanChipCheckListener bound to this activity instead of an
            // inline listener like the location chips.
            chip.setOnCheckedChangeListener(new JapanChipCheckListener(this));

            regionChips.addView(chip);

        }
    }

    /**
     * Asks MembershipCheck for this uid's status under "japan"; the result lands in
     * subscriptionHandler. Called at startup and after each reply that leaves a topic stored.
     */
    public final void loadSubscriptionStatus() {
        MembershipCheck membershipCheck = new MembershipCheck(uid,"japan",subscriptionHandler);

        membershipCheck.startCheck();
    }

    /**
     * Refreshes self so the listeners keep using the live instance.
     */
    @Override
    public final void onResume() {
        super.onResume();

        self = this;
    }

    /**
     * Ad views are destroyed before super.onDestroy so the banner is released while the activity
     * still exists.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (smaatoBannerView != null) {
            smaatoBannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancellable dimmed spinner and keeps it in progressHud so submitHandler can
     * dismiss it; a later call replaces the reference.
     */
    public final void showProgress(){
        //PROGRESS
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

    }

    /**
     * The activity is the reward listener for the rewarded ad, and earning the reward shows a
     * thank-you toast.
     */
    @Override
    public final void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        Toasty.success(this,getString(R.string.thanks_for_your_support),Toast.LENGTH_LONG,true).show();
    }
}
