/*
 * Builds a screen where the user picks a location, one of that location's regions and a degree
 * chip, sends the combined choice to a server through IndiaWriter, and mirrors the server's reply
 * as a Firebase Messaging topic subscription. The subscription string stored under prefKey drives
 * the screen: onCreate parses it to restore the chip selection, saveHandler rewrites it and swaps
 * topics, and statusHandler empties it when the server reports no subscription. Server replies
 * come back through the two Handler fields, which then refresh the current-subscription text, the
 * delete button and the server status block. onCreate also picks and loads a banner ad, may start
 * a rewarded interstitial, and ends by asking the server for the membership status.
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
import androidx.lifecycle.DisplayUtils;

import com.GalvoTia.defaults.browser.AdLoadedListener;
import com.GalvoTia.defaults.phpcallers.IndiaWriter;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import com.google.android.gms.ads.rewarded.RewardItem;

import app.listeners2.IgnoredVoidTaskListenerM;
import app.listeners2.IndianChipCheckListener;
import app.listeners2.IndianTaskListener;
import app.listeners2.SilentBannerListenerN;

/**
 * The activity passes itself to ViewUtils.showRewardedInterstitial, and the reward callback of
 * that listener interface lands in onUserEarnedReward.
 */
public class WorldINDIANotificationActivity extends BaseActivity implements OnUserEarnedRewardListener
{
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set in onCreate and again in onResume; the listeners and handlers use it as the Context for
     * their toasts.
     */
    public WorldINDIANotificationActivity context;
    public AdView adView = null;
    public BannerView smaatoBannerView = null;
    /**
     * The current selection, kept up to date by the chip listeners. An empty string means nothing
     * is chosen. The save button needs all three filled or all three empty.
     */
    public String selectedLocation = "";
    public String selectedRegion = "";
    /**
     * Holds the degree chip's text including its trailing '+'. The '+' is removed before saving
     * and added back when the value is restored from preferences.
     */
    public String selectedDegree = "";
    public ChipGroup locationChips, degreeChips, regionChips;
    public LinearLayout adContainer;
    public TextView subscriptionText, currentSubscription;
    public TextView serverErrorText, serverErrorInfo, serverErrorInfo2;
    public LinearLayout serverStatusLayout;
    public Button deleteAllButton;
    /**
     * suppressDegreeToast mutes the degree group's toasts while chips are checked by code.
     * initializing keeps the location listener from toasting, clearing the region and rebuilding
     * region chips while the saved selection is restored.
     */
    public Boolean suppressDegreeToast = true, initializing = false;
    public KProgressHUD progressHud;
    public String userId = "";
    /**
     * Preference key of the stored subscription string, which is empty when there is none.
     * onCreate reads it back by splitting on '_' and taking parts 1 to 3, the same shape as the
     * WORLD_location_region_degree value the save button sends.
     */
    public final String prefKey = "HABERKANALI_INDIA";
    public LocationCatalog dataSource;
    public HorizontalScrollView locationScroll;
    /**
     * Chips that matched the saved selection during restore; the delayed runnable in onCreate
     * scrolls both into view.
     */
    public ChipExtended selectedLocationChip=null;
    public HorizontalScrollView regionScroll;
    public ChipExtended selectedRegionChip=null;

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_bildirim_india);
        ViewUtils.prepareActivity(this);
        /**Initializing Values */
        initializing = true;
        // Prefs must be initialised before any of the reads below.
        Prefs.init(getApplicationContext());
        // A random UUID is created on first launch and stored as UID, so every later server call
        // carries the same id.
        if (Prefs.preferences.getString("UID", null) == null) {
            userId = UUID.randomUUID().toString();
            Prefs.putString("UID", userId);
        } else {
            userId = Prefs.preferences.getString("UID", "");
        }
        //Checking Preferences First
        String haberkanali = Prefs.preferences.getString(prefKey, "");
        // Example: 'WORLD_A_B_5' splits into WORLD, A, B and 5, which gives location A, region B
        // and degree '5+'.
        if (haberkanali.length() != 0) {
            String[] elem = haberkanali.split("_");
            selectedLocation = elem[1];
            selectedRegion = elem[2];
            selectedDegree = elem[3] + "+";
        }
        locationScroll = findViewById(R.id.filtreyer);
        regionScroll=findViewById(R.id.filtreregion);
        dataSource = new LocationCatalog();
        regionChips=findViewById(R.id.chipgroup_region);
        locationChips = findViewById(R.id.chipgroup_yer);
        // Each location chip keeps its catalog index in keyvalue and its name in englishText.
        // Selections are compared by englishText, not by the displayed text.
        for (int i = 0; i < dataSource.locations.size(); i++) {
            ChipExtended chip = new ChipExtended(locationChips.getContext());
            chip.setText( dataSource.locations.get(i));
            chip.englishText = dataSource.locations.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;

            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(@NonNull CompoundButton kButton, boolean isCkecked)
                {
                    final ChipExtended chip = (ChipExtended) kButton;
                    // Checking a chip always records its location. During restore that is all it
                    // does. After setup it also shows a toast, drops the region that belonged to
                    // the old location and rebuilds the region chips for the new one.
                    if (isCkecked) {
                        selectedLocation = chip.englishText;
                        if(!initializing) {
                            Toasty.info(context, String.format("%s %s",chip.getText(), context.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                            selectedRegion = "";
                            loadRegionChips(chip.englishText);
                        }
                    } else if (selectedLocation.equals(chip.englishText)) {
                        // The selection is cleared only if this chip is the one on record, so
                        // unchecking any other chip leaves selectedLocation unchanged.
                        selectedLocation = "";
                        selectedRegion = "";
                    }
                }
            });
            locationChips.addView(chip);
        }
        //Restore saved location and region chips
        suppressDegreeToast = true;
        // Restore: find the chip for the saved location and check it. Because initializing is
        // true, its listener only sets selectedLocation, so the region chips are built here and
        // the saved region is checked among them.
        for (int i = 0; i < locationChips.getChildCount(); i++)
        {
            View c = locationChips.getChildAt(i);
            if (c instanceof ChipExtended)
            {
                ChipExtended chip = (ChipExtended) c;
               if(selectedLocation.equals(chip.englishText))
                {
                    chip.setChecked(true);
                    selectedLocationChip=chip;
                    loadRegionChips(chip.englishText);
                    for (int k = 0; k < regionChips.getChildCount(); k++)
                    {
                        View k_c = regionChips.getChildAt(k);
                        if (k_c instanceof ChipExtended) {
                            ChipExtended k_chip = (ChipExtended) k_c;
                            if(selectedRegion.equals(k_chip.englishText)) {
                                k_chip.setChecked(true);
                                selectedRegionChip=k_chip;
                                break;
                            }
                        }
                    }
                    // Only the first matching location chip is restored.
                    break;
                }
            }
        }

        degreeChips = findViewById(R.id.chipgroup_derece);
        degreeChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull ChipGroup chipGroup, int checkedID) {
                // selectedDegree is rebuilt from scratch by scanning the group. It stays empty
                // when no chip is checked; if several were checked, the last one in child order
                // would win.
                selectedDegree = "";
                for (int i = 0; i < chipGroup.getChildCount(); i++) {
                    View c = chipGroup.getChildAt(i);
                    if (c instanceof Chip) {
                        Chip chip = (Chip) c;
                        if (chip.isChecked()) {
                            selectedDegree = chip.getText().toString();
                        }

                    }
                }

                if (selectedDegree.length() > 0) {
                    // Toasts are skipped while suppressDegreeToast is set, so chips checked or
                    // unchecked by code stay silent.
                    if (!suppressDegreeToast)
                        Toasty.info(context, selectedDegree + " " + context.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                } else {
                    if (!suppressDegreeToast)
                        Toasty.info(context, context.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                }

            }
        });
        //Initializing degreeChips
        for (int i = 0; i < degreeChips.getChildCount(); i++) {
            // Checks the chip whose text equals the restored degree, such as '5+'. With no saved
            // degree the value is empty and no chip matches. The group listener runs, but its
            // toast is suppressed.
            View c = degreeChips.getChildAt(i);
            if (c instanceof Chip) {
                Chip chip = (Chip) c;
                if (chip.getText().toString().compareTo(selectedDegree) == 0) {
                    chip.setChecked(true);
                }

            }
        }
        // Toasts are turned back on only after the restore, so later taps by the user show them.
        suppressDegreeToast = false;

        final Button button = findViewById(R.id.kaydet_button);
        // Save rules: with all three parts set, the value is uploaded unless it is already stored;
        // with nothing set, a clear is sent if a subscription is stored; a partial selection warns
        // about the first missing part, checked in the order location, region, degree.
        button.setOnClickListener(v -> {
            //Check Save
            if (selectedLocation.length() > 0 && selectedDegree.length() > 0&&selectedRegion.length()>0) {
                String current = Prefs.preferences.getString(prefKey, "");
                // Example: location A, region B and degree '4+' give WORLD_A_B_4. The text passed
                // along is 'A-B-4+' followed by the saved-message string.
                String nyet = "WORLD_" + selectedLocation + "_"+selectedRegion+"_" + selectedDegree.replace("+", "");
                // Unchanged choices send nothing, so no spinner is shown and saveHandler is not
                // called.
                if (!current.equals(nyet)) {
                    showProgress();
                    new IndiaWriter(userId, nyet, saveHandler, selectedLocation+"-"+selectedRegion+"-"+ selectedDegree + " " + context.getString(R.string.haber_kayit)).startUpload();
                }
            } else if (selectedLocation.length() == 0 && selectedDegree.length() == 0&&selectedRegion.length() == 0) {
                // Clearing everything counts as a request to unsubscribe, but only when a stored
                // subscription exists to clear.
                String old = Prefs.preferences.getString(prefKey, "");
                if (!old.equals("")) {
                    showProgress();
                    new IndiaWriter(userId, "CLEARED", saveHandler, context.getString(R.string.haber_alma_iptal)).startUpload();
                    //Check Clear
                } else {
                    Toasty.warning(context, getString(R.string.lutfen_secim_yap), Toast.LENGTH_SHORT).show();
                }

            } else if (selectedLocation.length() == 0) {
                // Reached only when some parts are set and others are not.
                Toasty.warning(context, getString(R.string.warn_lutfen_select_yer), Toast.LENGTH_SHORT).show();
            }else if (selectedRegion.length() == 0) {
                Toasty.warning(context, getString(R.string.lutfen_bolge), Toast.LENGTH_SHORT).show();

            } else {
                Toasty.warning(context, getString(R.string.warn_lutfen_select_derece), Toast.LENGTH_SHORT).show();
            }
        });

        deleteAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        // The server clear is sent only when a subscription is stored locally. The chips and the
        // selection are reset either way.
        deleteAllButton.setOnClickListener(v -> {
            // The clear goes to saveHandler, which empties the stored string, drops the topic and
            // hides the subscription views.
            String old = Prefs.preferences.getString(prefKey, "");
            if (!old.equals("")) {
                showProgress();
                new IndiaWriter(userId, "CLEARED", saveHandler, context.getString(R.string.haber_alma_iptal)).startUpload();
            }
            // Unchecking fires the chip listeners. The degree group recomputes selectedDegree to
            // empty, and the raised flag keeps it from toasting.
            suppressDegreeToast = true;
            for (int i = 0; i < locationChips.getChildCount(); i++) {
                View c = locationChips.getChildAt(i);
                if (c instanceof Chip) {
                    Chip chip = (Chip) c;
                    chip.setChecked(false);
                }
            }
            for (int i = 0; i < degreeChips.getChildCount(); i++) {
                View c = degreeChips.getChildAt(i);
                if (c instanceof Chip) {
                    Chip chip = (Chip) c;
                    chip.setChecked(false);
                }
            }
            for (int i = 0; i < regionChips.getChildCount(); i++) {
                View c = regionChips.getChildAt(i);
                if (c instanceof Chip) {
                    Chip chip = (Chip) c;
                    chip.setChecked(false);
                }
            }
            selectedLocation = "";
            selectedRegion = "";
            suppressDegreeToast = false;
        });
        //Remove Transformation Methods
        button.setTransformationMethod(null);
        // A null transformation method on either button turns off the default all-caps text, so
        // labels show as written.
        deleteAllButton.setTransformationMethod(null);

        currentSubscription = findViewById(R.id.currentsubscription);
        // The current-subscription text is shown only when a subscription is stored, and the
        // delete button follows its visibility. The same pair of checks is repeated in both
        // handlers after every server reply.
        if (Prefs.preferences.getString(prefKey, "").length() > 0) {
            currentSubscription.setVisibility(View.VISIBLE);
            currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));
        } else {//Hide if no subscription
            currentSubscription.setVisibility(View.INVISIBLE);
        }
        if (currentSubscription.getVisibility() == View.VISIBLE)
            deleteAllButton.setVisibility(View.VISIBLE);
        else
            deleteAllButton.setVisibility(View.GONE);

        // From here on, location taps take the full path in the location listener.
        initializing = false;
        adContainer = findViewById(R.id.adView);
        TextView titleLabel = findViewById(R.id.textView);
        // USAGE_COUNT feeds both the title choice below and the rewarded interstitial check
        // further down.
        long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);
        boolean placeholderVal = Prefs.getBoolean("USEGENERICTITLE", true);
        // The short title suffix is used only after more than five uses and when USEGENERICTITLE
        // is false; otherwise the india_x text is added.
        if (usageCount > 5 && !placeholderVal) {
            //Remove Title Placeholder
            titleLabel.setText(String.format("%s (%s)", titleLabel.getText(), getString(R.string.india)));
        } else {
            titleLabel.setText(String.format("%s (%s)", titleLabel.getText(), getString(R.string.india_x)));
        }
        Button closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(view -> finish());
        //Banner ads
        if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false) && Prefs.getBoolean("ENABLEADS", true)) {
            // Inside the ad gate (not ad-free, no forced removal, ads enabled), ADMOB chooses
            // between adding a banner and tearing down any existing banner views.
            if (Prefs.getBoolean("ADMOB", true)) {
                // A banner is added only when the container is empty, so the container never holds
                // two banners.
                if (adContainer != null && adContainer.getChildCount() <= 0) {
                    String banner_Type = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                    // ADMOB_TYPE picks the network. Any value other than smaato or admob leaves
                    // the container empty.
                    switch (banner_Type) {
                        case "smaato" -> {
                            smaatoBannerView = new BannerView(context);
                            smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                            smaatoBannerView.setEventListener(new SilentBannerListenerN());
                            adContainer.addView(smaatoBannerView);
                        }
                        case "admob" -> {
                            adView = new AdView(context);
                            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            //Banner width in dp
                            DisplayMetrics outMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                            // Converts the screen width from pixels to dp for the adaptive banner.
                            // For example, 1080 px at density 2.75 gives 392 dp.
                            int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
                            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(context, adWidth);
                            adView.setAdSize(adSize);
                            adContainer.addView(adView);
                            adView.loadAd(adRequest);
                            adView.setAdListener(new AdLoadedListener(this, 1));
                        }
                    }
                }
            } else {
                // Turns off and releases any banner views already created, so nothing stays
                // visible once ADMOB is off.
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
        // Runs one second later so the chips have been laid out and getLeft returns their real
        // position. Each row is scrolled so its selected chip sits at the left edge, less its
        // padding.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if(selectedLocationChip!=null) locationScroll.scrollTo(selectedLocationChip.getLeft() - selectedLocationChip.getPaddingLeft(), selectedLocationChip.getTop());
                if(selectedRegionChip!=null) regionScroll.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());
            }
        }, 1000);

        long useRewardedInterstitial = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT", 5);
        // Zero is replaced by 1 so the modulo below cannot divide by zero; with 1 the check passes
        // on every launch. Example: with an interval of 5, a usage count of 10 qualifies and 11
        // does not.
        if (useRewardedInterstitial == 0) useRewardedInterstitial = 1;
        if (usageCount % useRewardedInterstitial == 0 && Prefs.getBoolean("ADMOB", true) && Prefs.getBoolean("REWARDED_INTERSTITIAL", false) && !ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            if (Prefs.getBoolean("ENABLEADS", true)) ViewUtils.showRewardedInterstitial(this);
        }

        subscriptionText = findViewById(R.id.subscription);
        serverErrorText = findViewById(R.id.server_send_error);
        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfo = findViewById(R.id.server_error_info);
        serverErrorInfo2 = findViewById(R.id.server_error_info2);
        // Shows the SERVER_SUBS_CLEAR limit, which defaults to 10, after the maximum-error label.
        serverErrorInfo.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
        serverErrorInfo2.setText(R.string.bu_rakama_ulasildiginda);
        // The result arrives later in statusHandler, which fills the status views created just
        // above.
        fetchServerStatus();
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints)
    {
        super.onRequestPermissionsResult(i, strings, ints);
        // Permission results are passed on to ViewUtils along with the request code.
        ViewUtils.handlePermissionResult(i,ints, this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Points context back at this instance whenever the activity resumes.
        context = this;
    }

    @Override
    public void onDestroy()
    {
        // Both banner networks are released before the activity is torn down.
        if (adView != null) adView.destroy();
        if (smaatoBannerView != null) smaatoBannerView.destroy();
        super.onDestroy();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem)
    {
        // Thanks the user with a long success toast when the reward is earned.
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG, true).show();
    }

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it is
     * tied to that thread's Looper. Each message carries the status in 'data' and an error count
     * in 'send_error'.
     */
    @SuppressLint("HandlerLeak")
    final public Handler statusHandler = new Handler()
    {
        @SuppressLint("SetTextI18n")
        @Override
        public void dispatchMessage(@NonNull Message msg)
        {
            // dispatchMessage is overridden, so super runs any callback or handleMessage first,
            // and then the status is read from the bundle.
            super.dispatchMessage(msg);
            String serversays = msg.getData().getString("data");
            String error_count = msg.getData().getString("send_error");
            // ERROR means no status could be shown, so the status block is hidden.
            if (serversays.compareTo("ERROR") == 0)//Could not show_data due error
            {
                serverStatusLayout.setVisibility(View.GONE);
            } else if (serversays.compareTo("NOT_AVAILABLE") == 0)//Subscription not found in database
            {
                // NOT_AVAILABLE means the server has no subscription for this user. The stored
                // string is emptied, its topic is unsubscribed, visibility is recomputed and all
                // chips are reset.
                serverStatusLayout.setVisibility(View.VISIBLE);
                serverErrorText.setText("");
                subscriptionText.setText("" + getString(R.string.not_available_subs));
                //Clear the local cache too.
                String old = Prefs.preferences.getString(prefKey, "");
                Prefs.putString(prefKey, "");
                if (old.length() > 0)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(old).addOnCompleteListener(new IgnoredVoidTaskListenerM());
                // Visibility is decided from whatever Prefs returns after the clear above.
                if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                    currentSubscription.setVisibility(View.VISIBLE);
                    currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));
                    fetchServerStatus();
                } else//Hide if no subscription
                {
                    currentSubscription.setVisibility(View.INVISIBLE);
                }
                if (currentSubscription.getVisibility() == View.VISIBLE)
                    deleteAllButton.setVisibility(View.VISIBLE);
                else
                    deleteAllButton.setVisibility(View.GONE);

                //Reset Chip states
                for (int i = 0; i < locationChips.getChildCount(); i++) {
                    View c = locationChips.getChildAt(i);
                    if (c instanceof Chip) {
                        Chip chip = (Chip) c;
                        chip.setChecked(false);
                    }
                }
                for (int i = 0; i < degreeChips.getChildCount(); i++) {
                    View c = degreeChips.getChildAt(i);
                    if (c instanceof Chip) {
                        Chip chip = (Chip) c;
                        chip.setChecked(false);
                    }
                }
                for (int i = 0; i < regionChips.getChildCount(); i++) {
                    View c = regionChips.getChildAt(i);
                    if (c instanceof Chip) {
                        Chip chip = (Chip) c;
                        chip.setChecked(false);
                    }
                }
                // The unchecks above fire the chip listeners, and the degree group recomputes
                // selectedDegree from them. Location and region are reset here directly.
                selectedLocation = "";
                selectedRegion = "";

            } else if (serversays.compareTo("CLEARED") == 0)//Subscription Cleared server side.
            {
                // CLEARED means the server already removed the subscription, so there is nothing
                // to show.
                serverStatusLayout.setVisibility(View.GONE);
            } else {//Subscription found in database
                // Any other value is the server's description of the subscription. For example,
                // send_error '3' with the default limit shows ':3/10' after the error-rate label.
                long errorMax = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                serverStatusLayout.setVisibility(View.VISIBLE);
                subscriptionText.setTextColor(Color.BLACK);
                subscriptionText.setText(serversays);
                serverErrorText.setText(getString(R.string.error_rate) + ":" + error_count + "/" + errorMax);
            }
        }
    };

    /**
     * Hands statusHandler to MembershipCheck for this userId under "india"; the reply is handled
     * there. It is called at startup and after each save that leaves a subscription stored.
     */
    public void fetchServerStatus() {
        (new MembershipCheck(userId, "india", statusHandler)).startCheck();
    }

    public void loadRegionChips(String loc) {
        // Old region chips are removed first, so switching locations replaces the row instead of
        // adding to it.
        regionChips.removeAllViews();
        // The region list is looked up by location name. Callers pass a name taken from the same
        // catalog's locations list.
        RegionChoices regionChoices= dataSource.regionsByLocation.get(loc);
        for (int i = 0; i < regionChoices.regions.size(); i++) {
            ChipExtended chip = new ChipExtended(regionChips.getContext());
            chip.setText( regionChoices.regions.get(i));
            chip.englishText = regionChoices.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;

            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Region chip state changes are handled by IndianChipCheckListener, which is given
            // this activity.
            chip.setOnCheckedChangeListener(new IndianChipCheckListener(this));
            regionChips.addView(chip);
        }
    }

    /**
     * Receives IndiaWriter's reply. 'data' holds the server result and 'toasty' the text to show.
     * It is tied to the main Looper in the same way as statusHandler.
     */
    @SuppressLint("HandlerLeak")
    public final Handler saveHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String server_says = msg.getData().getString("data");
            String pesky = msg.getData().getString("toasty");

            // The spinner is dismissed first, whatever the reply, so a failed or empty reply does
            // not leave the screen blocked.
            if (progressHud != null)
                progressHud.dismiss();

            // A reply without 'data' is ignored apart from dismissing the spinner.
            if (server_says != null) {
                if (server_says.compareTo("ERROR") == 0)//Could not show_data due error
                {
                    // The error toast uses AppConfig.context rather than this activity.
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                } else {
                    // The previous value is read before any change, so its topic can be
                    // unsubscribed in both branches.
                    String old = Prefs.preferences.getString(prefKey, "");
                    // CLEARED empties the stored string and unsubscribes from the old topic, if
                    // there was one.
                    if (server_says.compareTo("CLEARED") == 0) {
                        Prefs.putString(prefKey, "");
                        //Unsubscribe Old
                        if (old.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(old).addOnCompleteListener(new IgnoredVoidTaskListenerM());
                    } else {

                        //Unsubscribe Old
                        if (old.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(old).addOnCompleteListener(new IgnoredVoidTaskListenerM());
                        // Any other reply becomes the new stored value and also the topic name it
                        // subscribes to. The old topic is unsubscribed first, so the old and new
                        // subscriptions are not both requested.
                        Prefs.putString(prefKey, server_says);
                        //Subscribe New
                        if (server_says.length() > 0) {
                            FirebaseMessaging.getInstance().subscribeToTopic(server_says).addOnCompleteListener(new IndianTaskListener());
                        }
                    }
                    // Shows the text that came in under 'toasty', when present.
                    if (pesky != null)
                        Toasty.info(context, pesky, Toast.LENGTH_SHORT).show();
                    // Refreshes the views and fetches the server status only when a subscription
                    // is now stored; otherwise the status block is hidden too.
                    if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                        currentSubscription.setVisibility(View.VISIBLE);
                        currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));
                        fetchServerStatus();
                    } else//Hide if no subscription
                    {
                        currentSubscription.setVisibility(View.INVISIBLE);
                        serverStatusLayout.setVisibility(View.GONE);
                    }
                    if (currentSubscription.getVisibility() == View.VISIBLE)
                        deleteAllButton.setVisibility(View.VISIBLE);
                    else
                        deleteAllButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Shows a spinner that the user cannot cancel and keeps it in progressHud so saveHandler can
     * dismiss it. Each call replaces the stored reference.
     */
    public void showProgress()
    {
        progressHud= KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

}
