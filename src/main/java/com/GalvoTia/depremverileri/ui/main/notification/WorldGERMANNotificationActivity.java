/*
 * Lets the user pick a place, a region within that place and a magnitude chip, then saves that
 * choice as a notification subscription. The three choices are joined into one string, which
 * GermanWriter uploads. resultHandler receives the reply, stores it under prefKey and moves the
 * Firebase topic subscription to it. On start, onCreate restores the chips from the stored string
 * and asks MembershipCheck for the server's view. subscriptionHandler shows that status or clears
 * local state when the server has none. The selected* fields and the initializing and
 * userInteracting flags are shared between the chip listeners, the buttons and both handlers.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.TextFormatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.DisplayUtils;

import app.listeners2.GermanAdLoadListener;
import app.listeners2.GermanChipCheckListener;
import app.listeners2.GermanTaskListener;
import app.listeners2.IgnoredVoidTaskListenerH;
import app.listeners2.SilentBannerListenerI;

import com.GalvoTia.defaults.phpcallers.GermanWriter;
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdSize;

/**
 * Also acts as the reward listener for rewarded ads, so a user who earns a reward gets a thank-you
 * toast.
 */
public class WorldGERMANNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener  {
    /**
     * Reassigned in onCreate and onResume, and used as the Context inside anonymous listeners and
     * handlers, where this refers to the inner object.
     */
    public WorldGERMANNotificationActivity activity;
    public LinearLayout adContainer;
    public AdView admobBanner;

    public BannerView smaatoBanner;
    public static final int ZERO = 0;
    public ChipGroup yerChipGroup;
    public ChipGroup regionChipGroup;
    public ChipGroup dereceChipGroup;
    public TextView currentSubscription;
    public HorizontalScrollView yerScrollView;
    public HorizontalScrollView regionScrollView;
    public Button clearAllButton;
    /**
     * True only while onCreate restores the saved selection, so place chip listeners neither toast
     * nor rebuild region chips during that restore.
     */
    public Boolean initializing = false;

    /**
     * Preference key of the stored subscription, either empty or of the form
     * WORLD_place_region_degree as built by the save button.
     */
    public final String prefKey = "HABERKANALI_GERMAN";
    /**
     * Empty means no choice; saving needs all three selected fields non-empty.
     */
    public String selectedPlace = "";
    public String selectedRegion = "";
    public String selectedDegree = "";
    /**
     * While true, the magnitude group listener shows no toast, so programmatic checks in onCreate
     * and the clear-all loop stay silent.
     */
    public Boolean userInteracting = true;
    /**
     * Device id sent with every GermanWriter and MembershipCheck call; created once and then
     * reused from preferences.
     */
    public String uid = "";
    public KProgressHUD progressHud;
    public LocationCatalog regionData;

    public TextView subscriptionText;
    public TextView serverSendErrorText;
    public LinearLayout serverStatusLayout;
    public TextView serverErrorInfo;
    public TextView serverErrorInfo2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.fragment_bildirim_german);
        ViewUtils.prepareActivity(this);
        // Must be set before any chip is checked below, or restoring would toast and rebuild
        // regions through the listener.
        initializing = true;
        Prefs.init(getApplicationContext());

        // A missing UID gets a random UUID, which is stored, so later launches send the same id.
        if (Prefs.preferences.getString("UID",null) == null){
            uid = UUID.randomUUID().toString();
            Prefs.putString("UID",uid);
        }
        else
        {
            uid = Prefs.preferences.getString("UID","");
        }

        //GetCurrentSubscribtion
        String prefdata = Prefs.preferences.getString(prefKey,"");
        // For a stored WORLD_X_Y_5, split gives WORLD, X, Y and 5, and the degree becomes 5+ to
        // match the magnitude chip's text.
        if (prefdata.length() != ZERO) {
            String[] splitters = prefdata.split("_");
            selectedPlace = splitters[1];
            selectedRegion = splitters[2];
            selectedDegree = splitters[3] + "+";
        }


        yerScrollView = findViewById(R.id.filtreyer);
        regionScrollView = findViewById(R.id.filtreregion);

        regionData = new LocationCatalog();
        regionChipGroup = findViewById(R.id.chipgroup_region);
        yerChipGroup = findViewById(R.id.chipgroup_yer);
        // One checkable place chip per catalog entry; englishText keeps the raw catalog string
        // used for matching and saving, and keyvalue the list index.
        for (int i = 0; i < regionData.locations.size(); i++){
            ChipExtended chip = new ChipExtended(yerChipGroup.getContext());
            chip.setText(regionData.locations.get(i));
            chip.englishText = regionData.locations.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_chip_state_list);
            chip.setChipBackgroundColor(colorStateList);

            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipExtended thisChip = (ChipExtended) buttonView;
                    // Checking a chip makes its englishText the selected place.
                    if(isChecked) {
                        selectedPlace = thisChip.englishText;

                        // After start-up, a new place clears the region, because loadRegions
                        // replaces the region chips with those of the new place.
                        if (!initializing) {
                            String disclaimermessage = String.format("%s %s", thisChip.getText(), activity.getString(R.string.secildi));
                            Toasty.info(activity, disclaimermessage,Toasty.LENGTH_SHORT).show();
                            selectedRegion = "";
                            loadRegions(thisChip.englishText);
                        }
                    }
                    else if (selectedPlace.equals(thisChip.englishText)) {
                        selectedPlace = "";
                        selectedRegion = "";
                    }
                }
            });
            yerChipGroup.addView(chip);
        }
        {
            //Check here if there's a subscription
            userInteracting = true;
            // Restores the saved selection: the matching place chip is checked, its regions are
            // built, and the saved region chip is checked in turn.
            for (int chipIndex = 0; chipIndex < yerChipGroup.getChildCount(); chipIndex++) {
                View currentChip = yerChipGroup.getChildAt(chipIndex);

                if (currentChip instanceof ChipExtended) {
                    ChipExtended chip = (ChipExtended) currentChip;
                    if (selectedPlace.equals(chip.englishText)) {
                        chip.setChecked(true);
                        // Kept so the delayed scroll at the end of onCreate can bring the restored
                        // place chip into view.
                        selectedYerChip = chip;
                        // Has to run before the region loop, since the region chips only exist
                        // after loadRegions creates them for this place.
                        loadRegions(chip.englishText);
                        //Select region chip here;
                        for (int chipIndex2 = 0; chipIndex2 < regionChipGroup.getChildCount(); chipIndex2++) {
                            View currentRegionChip = regionChipGroup.getChildAt(chipIndex2);
                            if (currentRegionChip instanceof ChipExtended) {
                                ChipExtended regionChip = (ChipExtended) currentRegionChip;
                                if (selectedRegion.equals(regionChip.englishText)) {
                                    regionChip.setChecked(true);
                                    selectedRegionChip = regionChip;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        dereceChipGroup = findViewById(R.id.chipgroup_derece);
        // On any change, rescans every chip and keeps the text of the last checked one, so
        // selectedDegree is empty when none is checked.
        dereceChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                selectedDegree = "";
                for (int chipIndex = 0; chipIndex < chipGroup.getChildCount(); chipIndex++) {
                View currentChip = chipGroup.getChildAt(chipIndex);
                if (currentChip instanceof Chip) {
                        Chip chip = (Chip) currentChip;
                        if (chip.isChecked()) {
                            selectedDegree = chip.getText().toString();
                        }
                     }
                }
                if (selectedDegree.length() > 0){
                    // Toasts only when userInteracting is false, which means outside onCreate's
                    // restore and the clear-all loop.
                    if (!userInteracting) {
                        Toasty.info(activity,selectedDegree + " " + activity.getString(R.string.secildi),Toasty.LENGTH_SHORT).show();
                    }
                }
                else {
                    //removed.
                    if (!userInteracting) {
                        Toasty.info(activity,activity.getString(R.string.derece_secimi_kaldirildi),Toasty.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Checks the magnitude chip whose text equals the restored degree, such as 5+, while
        // userInteracting is still true, so no toast appears.
        for (int chipIndex = 0; chipIndex < dereceChipGroup.getChildCount(); chipIndex++) {
            View currentChip = dereceChipGroup.getChildAt(chipIndex);
            if (currentChip instanceof Chip) {
                Chip chip = (Chip) currentChip;
                String chipText = chip.getText().toString();
                if (chipText.compareTo(selectedDegree) == 0) {
                    chip.setChecked(true);
                }
            }
        }
        userInteracting = false;

        Button kaydet_button = findViewById(R.id.kaydet_button);
        kaydet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With all three chosen, a place X, region Y and chip 5+ give WORLD_X_Y_5. The
                // upload runs only if that differs from the stored value; otherwise the click does
                // nothing.
                if (selectedPlace.length() > 0 && selectedDegree.length() > 0 && selectedRegion.length() > 0) {
                    String prefdata = Prefs.preferences.getString(prefKey, "");
                    String subscription = "WORLD_" + selectedPlace + "_" + selectedRegion + "_" + selectedDegree.replace("+", "");
                    if (!prefdata.equals(subscription)) {
                        showProgress();
                        String loadingmessage = selectedPlace + "-" + selectedRegion + "-" + selectedDegree + " " + activity.getString(R.string.haber_kayit);
                        // resultHandler receives the reply, dismisses the progress HUD and updates
                        // preferences and topics.
                        new GermanWriter(uid, subscription, resultHandler, loadingmessage).startUpload();
                    }
                    return;
                }
                // With nothing selected, the stored value is cleared by resultHandler when the
                // server replies "CLEARED". The server is told "CLEARED" only when there was a
                // stored value. Otherwise the user is asked to make a selection.
                if (selectedPlace.length() == 0 && selectedDegree.length() == 0 && selectedRegion.length() == 0) {
                    String prefdata = Prefs.preferences.getString(prefKey, "");
                    if (!prefdata.equals("")) {
                        showProgress();
                        String loadingmessage = activity.getString(R.string.haber_alma_iptal);
                        new GermanWriter(uid, "CLEARED", resultHandler, loadingmessage).startUpload();
                        return;
                    }
                    Toasty.warning(activity, getString(R.string.lutfen_secim_yap), Toasty.LENGTH_SHORT).show();
                    return;
                }
                // For a partial choice, the first missing item is reported, checked in the order
                // place, region, degree.
                if (selectedPlace.length() == 0) {
                    Toasty.warning(activity, getString(R.string.warn_lutfen_select_yer), Toasty.LENGTH_SHORT).show();
                    return;
                }
                if (selectedRegion.length() == 0) {
                    Toasty.warning(activity, getString(R.string.lutfen_bolge), Toasty.LENGTH_SHORT).show();
                    return;
                }
                Toasty.warning(activity, getString(R.string.warn_lutfen_select_derece), Toasty.LENGTH_SHORT).show();
            }
        });

        clearAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String prefdata = Prefs.preferences.getString(prefKey,"");
                // The server is only told CLEARED when something is stored. The chips are
                // unchecked in any case, even before the reply arrives.
                if (!prefdata.equals("")){
                    // Ask the server to clear the subscription, then uncheck all chips.
                    showProgress();
                    String loadingmessage = activity.getString(R.string.haber_alma_iptal);
                    new GermanWriter(uid,"CLEARED",resultHandler, loadingmessage).startUpload();
                }

                // Set around the unchecking so the magnitude group listener stays silent while
                // chips are reset.
                userInteracting = true;
                for (int chipIndex = 0; chipIndex < yerChipGroup.getChildCount(); chipIndex++) {
                    View currentChip = yerChipGroup.getChildAt(chipIndex);
                    if (currentChip instanceof Chip) {
                        Chip chip = (Chip) currentChip;
                        chip.setChecked(false);
                    }
                }
                for (int chipIndex = 0; chipIndex < dereceChipGroup.getChildCount(); chipIndex++) {
                    View currentChip = dereceChipGroup.getChildAt(chipIndex);
                    if (currentChip instanceof Chip) {
                        Chip chip = (Chip) currentChip;
                        chip.setChecked(false);
                    }
                }
                for (int chipIndex = 0; chipIndex < regionChipGroup.getChildCount(); chipIndex++) {
                    View currentChip = regionChipGroup.getChildAt(chipIndex);
                    if (currentChip instanceof Chip) {
                        Chip chip = (Chip) currentChip;
                        chip.setChecked(false);
                    }
                }
                // Cleared directly, because the place chip listener only clears them when the
                // unchecked chip matches selectedPlace.
                selectedPlace = "";
                selectedRegion = "";
                userInteracting = false;
            }
        });

        // Without a transformation method, the button labels appear as written in the resources
        // instead of being transformed, for example to all caps, by the theme.
        kaydet_button.setTransformationMethod(null);
        clearAllButton.setTransformationMethod(null);

        //Current Subscription
        currentSubscription = findViewById(R.id.currentsubscription);
        // The active subscription is shown only when one is stored; INVISIBLE keeps its space in
        // the layout.
        String prefdata2 = Prefs.preferences.getString(prefKey, "");
        if (prefdata2.length() > ZERO) {
            currentSubscription.setVisibility(View.VISIBLE);
            TextFormatter.joinText(getString(R.string.aktif_deprem_bildirim_uyeligi), "\n", Prefs.preferences.getString(prefKey, ""), currentSubscription);
        } else {
            currentSubscription.setVisibility(View.INVISIBLE);
        }

        // The clear-all button follows the subscription label, so it is only offered when there is
        // a stored subscription to clear.
        if (currentSubscription.getVisibility() == View.VISIBLE) {
            clearAllButton.setVisibility(View.VISIBLE);
        } else {
            clearAllButton.setVisibility(View.GONE);
        }
        // From here on, place chip changes toast and reload regions.
        initializing = false;
        adContainer = findViewById(R.id.adView);

        TextView title = findViewById(R.id.textView);
        long useCount = Prefs.preferences.getLong("USAGE_COUNT",0);
        boolean genericTitle = Prefs.getBoolean("USEGENERICTITLE",true);
        // The gfz suffix needs more than five uses and USEGENERICTITLE explicitly set to false;
        // every other case gets gfz_x.
        if (useCount > 5 && (genericTitle == false)) {
            title.setText(String.format("%s (%s)",title.getText(),getString(R.string.gfz)));
        }
        else {
            title.setText(String.format("%s (%s)",title.getText(),getString(R.string.gfz_x)));
        }

        Button kapatbuton = findViewById(R.id.closeButton);
        kapatbuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A banner is added only when the app is not ad-free, FORCEADSREMOVAL is off, ENABLEADS is
        // on and ADMOB is on.
        if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL",false)) {
            if (Prefs.getBoolean("ENABLEADS",true)) {
                if (Prefs.getBoolean("ADMOB", true)) {
                    if (adContainer != null) {
                        // Adds a banner only if the container is still empty, so it never holds
                        // two banners.
                        if (!(adContainer.getChildCount() > ZERO)) {
                            String ADTYPE = Prefs.preferences.getString("ADMOB_TYPE","admob");
                            // ADMOB_TYPE picks the network; any value other than smaato or admob
                            // adds no banner.
                            switch (ADTYPE){
                                case "smaato":
                                    smaatoBanner = new BannerView(activity);
                                    smaatoBanner.loadAd(getString(R.string.smaato_ads),BannerAdSize.XX_LARGE_320x50);
                                    smaatoBanner.setEventListener(new SilentBannerListenerI());
                                    adContainer.addView(smaatoBanner);
                                    break;
                                case "admob":
                                    admobBanner = new AdView(activity);
                                    admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                    AdRequest.Builder builder = new AdRequest.Builder();
                                    AdRequest adRequest = builder.build();
                                    // Adaptive banner width in dp is screen pixels divided by
                                    // density; for example, 1080 px at density 2.75 gives 392.
                                    DisplayMetrics outMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                                    float density  = outMetrics.density;

                                    float adWidthPixels = outMetrics.widthPixels;
                                    int adWidth = (int) (adWidthPixels / density);

                                    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
                                    admobBanner.setAdSize(adSize);
                                    adContainer.addView(admobBanner);
                                    admobBanner.loadAd(adRequest);
                                    // GermanAdLoadListener is handed this activity, so it can
                                    // reach its fields.
                                    admobBanner.setAdListener(new GermanAdLoadListener(this));
                                    break;
                            }

                        }
                    }
                } else {
                    // With ADMOB off, any banner this instance already holds is hidden and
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
        // Scrolling waits one second, since chip positions from getLeft are only valid after
        // layout. Left padding is subtracted so the chip's edge is not clipped.
        Handler scrollHandler = new Handler(Looper.getMainLooper());
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedYerChip != null) {
                    yerScrollView.scrollTo(selectedYerChip.getLeft() - selectedYerChip.getPaddingLeft(),selectedYerChip.getTop());
                }
                if (selectedRegionChip != null) {
                    regionScrollView.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(),selectedRegionChip.getTop());
                }
            }
        },1000);
        // The rewarded interstitial is offered every displayCount launches; for example, usage 10
        // with count 5 gives remainder 0, so it shows.
        long usageCount = Prefs.preferences.getLong("USAGE_COUNT",0);
        long displayCount = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT",5);
        // A count of 0 becomes 1, which avoids the ArithmeticException of a long modulo by zero
        // and shows the ad on every launch.
        if (displayCount == 0){
            displayCount = 1;
        }

        if  ((usageCount % displayCount) == 0) {
            if (Prefs.getBoolean("ADMOB", true)) {
                // Besides the frequency check, it needs ADMOB and REWARDED_INTERSTITIAL on, no
                // ad-free state, no FORCEADSREMOVAL and ENABLEADS on.
                if (Prefs.getBoolean("REWARDED_INTERSTITIAL",false)) {
                    if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL",false)) {
                        if (Prefs.getBoolean("ENABLEADS",true)) {
                            ViewUtils.showRewardedInterstitial(this);
                        }
                    }
                }
            }
        }

        //AlertView
        subscriptionText = findViewById(R.id.subscription);
        serverSendErrorText = findViewById(R.id.server_send_error);

        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfo = findViewById(R.id.server_error_info);
        serverErrorInfo2 = findViewById(R.id.server_error_info2);
        // Shows the SERVER_SUBS_CLEAR limit, 10 by default, as text: colon: number.
        serverErrorInfo.setText(String.format("%s:%d",getString(R.string.maksimum_hata_orani),Prefs.preferences.getLong("SERVER_SUBS_CLEAR",10)));
        serverErrorInfo2.setText(R.string.bu_rakama_ulasildiginda);

        //Query Server Now
        refreshSubscription();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to ViewUtils, so requests it started get their answers.
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Resets the context reference used by listeners and handlers each time the screen
        // returns.
        activity = this;

    }

    @Override
    public void onDestroy() {
        // Both banners are destroyed before super.onDestroy so the ad views release their
        // resources with the activity.
        if (admobBanner != null) admobBanner.destroy();
        if (smaatoBanner != null) smaatoBanner.destroy();
        super.onDestroy();
    }



    /**
     * Asks the server for this uid's subscription on the german channel; the answer arrives in
     * subscriptionHandler, which may show status or wipe local state.
     */
    public void refreshSubscription(){
        new MembershipCheck(uid,"german", subscriptionHandler).startCheck();
    }

    /**
     * Reads data and send_error from the message bundle. ERROR and CLEARED hide the status panel,
     * NOT_AVAILABLE clears local state, and any other text is shown as the subscription.
     */
    public final Handler subscriptionHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String resultData = msg.getData().getString("data");
            String errorCount = msg.getData().getString("send_error");
            // On a failed query the panel is hidden and the stored subscription is left as it is.
            if (resultData.compareTo("ERROR") == 0){
                // Query failed: hide the server status.
                serverStatusLayout.setVisibility(View.GONE);
            }
            else {
                // The server holds nothing for this uid, so the local copy is dropped to match,
                // and the panel says there is no subscription.
                if  (resultData.compareTo("NOT_AVAILABLE") == 0){
                    //No Subscription. Hide current Subscription Views.
                    serverStatusLayout.setVisibility(View.VISIBLE);
                    serverSendErrorText.setText("");
                    subscriptionText.setText("" +getString(R.string.not_available_subs));
                    // The stored value is also the topic name, so the topic is left before the key
                    // is emptied; afterwards that name would be gone.
                    String previousTopic = Prefs.preferences.getString(prefKey, "");
                    if (previousTopic.length() > 0) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(previousTopic).addOnCompleteListener(new IgnoredVoidTaskListenerH());
                    }
                    Prefs.putString(prefKey,"");

                    // Rereads the stored value to set the label and clear-all button, using the
                    // same rules as onCreate.
                    String prefdata2 = Prefs.preferences.getString(prefKey, "");
                    if (prefdata2.length() > ZERO) {
                        currentSubscription.setVisibility(View.VISIBLE);
                        currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));

                        refreshSubscription();
                    } else {
                        currentSubscription.setVisibility(View.INVISIBLE);
                    }
                    if (currentSubscription.getVisibility() == View.VISIBLE) {
                        clearAllButton.setVisibility(View.VISIBLE);
                    } else {
                        clearAllButton.setVisibility(View.GONE);
                    }

                    // Unchecks every chip in all three groups and clears place and region, so the
                    // screen shows no selection.
                    for (int chipIndex = 0; chipIndex < yerChipGroup.getChildCount(); chipIndex++) {
                        View currentChip = yerChipGroup.getChildAt(chipIndex);
                        if (currentChip instanceof Chip) {
                            Chip chip = (Chip) currentChip;
                            chip.setChecked(false);
                        }
                    }
                    for (int chipIndex = 0; chipIndex < dereceChipGroup.getChildCount(); chipIndex++) {
                        View currentChip = dereceChipGroup.getChildAt(chipIndex);
                        if (currentChip instanceof Chip) {
                            Chip chip = (Chip) currentChip;
                            chip.setChecked(false);
                        }
                    }
                    for (int chipIndex = 0; chipIndex < regionChipGroup.getChildCount(); chipIndex++) {
                        View currentChip = regionChipGroup.getChildAt(chipIndex);
                        if (currentChip instanceof Chip) {
                            Chip chip = (Chip) currentChip;
                            chip.setChecked(false);
                        }
                    }
                    selectedPlace = "";
                    selectedRegion = "";
                }
                else if (resultData.compareTo("CLEARED") == 0){
                    serverStatusLayout.setVisibility(View.GONE);
                }
                else {
                    //Just show the results.
                    long errorRateClear = Prefs.preferences.getLong("SERVER_SUBS_CLEAR",10);
                    serverStatusLayout.setVisibility(View.VISIBLE);

                    subscriptionText.setTextColor(Color.BLACK);
                    subscriptionText.setText(resultData);
                    TextFormatter.joinText(
                            getString(R.string.error_rate),
                            ":",
                            errorCount + "/" + errorRateClear,
                            serverSendErrorText);
                }
            }
        }
    };
    /**
     * The restored place and region chips, which the delayed scroll in onCreate uses; they stay
     * null when nothing was restored.
     */
    public ChipExtended selectedYerChip = null;
    public ChipExtended selectedRegionChip = null;
    /**
     * Rebuilds the region chips for one place. Old chips are removed first, so only that place's
     * regions are shown. The place must be a key of regionsByLocation. keyvalue holds each chip's
     * index in the list.
     */
    public void loadRegions(String place){
        regionChipGroup.removeAllViews();
        RegionChoices choices = regionData.regionsByLocation.get(place);
        for (int i = ZERO; i < choices.regions.size(); i++){

            ChipExtended chip = new ChipExtended(regionChipGroup.getContext());
            chip.setText(choices.regions.get(i));
            chip.englishText = choices.regions.get(i);

            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            ColorStateList colorStateList = getResources().getColorStateList(R.color.bg_chip_state_list);
            chip.setChipBackgroundColor(colorStateList);
            // Region chips get GermanChipCheckListener, which holds this activity, instead of an
            // inline listener.
            chip.setOnCheckedChangeListener(new GermanChipCheckListener(this));
            regionChipGroup.addView(chip);
        }
    }

    /**
     * Handles replies to GermanWriter uploads from the save and clear buttons: data holds the
     * result and toasty an optional message.
     */
    public final Handler resultHandler = new Handler(){
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String resultData = msg.getData().getString("data");
            String resultMessage = msg.getData().getString("toasty");
            // Dismissed first, so every reply removes the non-cancellable HUD, including errors
            // and replies without data.
            if (progressHud != null) {
                progressHud.dismiss();
            }
            if (resultData != null) {
                // A failed upload keeps the stored subscription and topic unchanged and only shows
                // an error toast.
                if (resultData.compareTo("ERROR") == 0) {
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toasty.LENGTH_LONG).show();
                    return;
                }
                // Read before any write, because the old value names the topic to leave.
                String previousTopic = Prefs.preferences.getString(prefKey, "");
                if (resultData.compareTo("CLEARED") == 0) {
                    Prefs.putString(prefKey, "");
                    if (previousTopic.length() > 0) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(previousTopic).addOnCompleteListener(new IgnoredVoidTaskListenerH());
                    }
                }
                else {
                    // Move the topic subscription from the old value to the new one.
                    if (previousTopic.length() > 0) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(previousTopic).addOnCompleteListener(new IgnoredVoidTaskListenerH());
                    }
                    // A reply such as WORLD_X_Y_5 becomes both the stored value and the new topic
                    // name; an empty reply is stored but subscribes to nothing.
                    Prefs.putString(prefKey, resultData);
                    if (resultData.length() > 0) {
                        FirebaseMessaging.getInstance().subscribeToTopic(resultData).addOnCompleteListener(new GermanTaskListener());
                    }
                }
                if (resultMessage != null) {
                    Toasty.info(activity, resultMessage, Toasty.LENGTH_SHORT).show();
                }

                // With a stored subscription, the label is updated and the server is queried again
                // so the status panel matches; without one, the panel is hidden.
                String prefdata2 = Prefs.preferences.getString(prefKey, "");
                if (prefdata2.length() > ZERO) {
                    currentSubscription.setVisibility(View.VISIBLE);
                    currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));

                    refreshSubscription();
                } else {
                    currentSubscription.setVisibility(View.INVISIBLE);
                    serverStatusLayout.setVisibility(View.GONE);
                }
                // The clear-all button is shown exactly when the subscription label is visible.
                if (currentSubscription.getVisibility() == View.VISIBLE) {
                    clearAllButton.setVisibility(View.VISIBLE);
                    return;
                }
                clearAllButton.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Kept in progressHud so resultHandler can dismiss it; since it is not cancellable, it stays
     * up until a reply arrives.
     */
    public void showProgress() {
        progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }


    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        Toasty.success(this,getString(R.string.thanks_for_your_support),Toasty.LENGTH_LONG,true).show();
    }
}
