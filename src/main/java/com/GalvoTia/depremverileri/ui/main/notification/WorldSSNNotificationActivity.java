/*
 * Lets the user choose one notification subscription, made of a place, a region within that place
 * and a degree, and saves it through SsnUploader. It also mirrors the saved value as a Firebase
 * Messaging topic. onCreate restores the last saved choice from preferences and builds the place
 * chips from LocationCatalog; loadRegions builds the region chips on demand. The chip listeners
 * keep the selectedPlace, selectedRegion and selectedDegree fields current, and the initializing
 * and resetting flags silence them while the code itself checks chips. Uploads reply to
 * saveHandler, which updates the value under prefKey and the topic, then calls checkMembership,
 * whose reply goes to subscriptionHandler to show the server status. Banner ads and a rewarded
 * interstitial are shown depending on preference flags.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.TextFormatter;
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

import com.GalvoTia.defaults.phpcallers.MembershipCheck;
import com.GalvoTia.defaults.phpcallers.SsnUploader;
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

import app.listeners2.SilentGeolBannerListener;
import app.listeners2.SsnAdLoadListener;
import app.listeners2.SsnChipCheckListener;
import app.listeners2.IgnoredVoidTaskListener;

/**
 * Implements the reward listener so the activity can pass itself to
 * ViewUtils.showRewardedInterstitial. All selection state lives in public fields shared by the
 * anonymous listeners and handlers below.
 */
public class WorldSSNNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {

    /**
     * Preference key that holds the saved subscription string. saveHandler uses that same string
     * as the topic name, so topic changes always start from the value read here.
     */
    public final String prefKey = "HABERKANALI_SSN";
    /**
     * Gives the anonymous listeners and handlers a reference to the activity, since `this` inside
     * them is the inner object. It is assigned again in onResume.
     */
    public WorldSSNNotificationActivity self;

    public BannerView smaatoView;
    public AdView adMobView;

    public LinearLayout adContainer;

    public TextView subscriptionText = null;
    public TextView serverSendError = null;
    public TextView serverErrorInfo = null;
    public TextView serverErrorInfo2 = null;
    public LinearLayout serverStatusLayout;

    /**
     * Empty string means nothing is chosen. selectedDegree holds the chip text including the
     * trailing "+", for example "4+".
     */
    public String selectedPlace = "";
    public String selectedRegion = "";
    public String selectedDegree = "";

    public ChipGroup placeChips;
    public ChipGroup degreeChips;
    public ChipGroup regionChips;
    public Button deleteAllButton;

    public HorizontalScrollView regionScroll;
    public HorizontalScrollView placeScroll;

    public TextView currentSubscription;
    public LocationCatalog locations;

    public KProgressHUD progressHud;

    public String uid = "";

    /**
     * resetting silences the degree toasts while code checks or unchecks chips, and it starts true
     * so nothing toasts before the restore finishes. initializing stops the place listener from
     * toasting, clearing the region or reloading region chips during the restore.
     */
    public Boolean resetting = true;
    public Boolean initializing = false;

    /**
     * Chips checked by the restore in onCreate, kept only so the delayed runnable can scroll them
     * into view. They stay null when nothing was restored.
     */
    public ChipExtended selectedPlaceChip = null;
    public ChipExtended selectedRegionChip = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        setContentView(R.layout.fragment_bildirim_ssn);

        ViewUtils.prepareActivity(this);

        // Set before any chip is checked, so the place listener only records selectedPlace and
        // leaves the region chips and selectedRegion to the restore loop below.
        initializing = true;
        Prefs.init(this.getApplicationContext());
        // Generates a random UUID the first time no UID is stored, then reuses the stored one on
        // later launches. This id is what MembershipCheck and SsnUploader receive.
        if(Prefs.preferences.getString("UID",null) == null) {
            uid = UUID.randomUUID().toString();
            Prefs.putString("UID",uid);
        } else {
            uid = Prefs.preferences.getString("UID","");
        }

        // stored as WORLD_<place>_<region>_<degree>
        String previousItem = Prefs.preferences.getString(prefKey,"");
        // Example: "WORLD_P_R_4" splits into "WORLD", "P", "R" and "4", giving place "P", region
        // "R" and degree "4+", which matches the degree chip text. This depends on place and
        // region names containing no underscore.
        if(previousItem.length() != 0){
            String[] vals = previousItem.split("_");
            selectedPlace = vals[1];
            selectedRegion = vals[2];
            selectedDegree = vals[3] + "+";
        }

        placeScroll = findViewById(R.id.filtreyer);
        regionScroll = findViewById(R.id.filtreregion);

        locations = new LocationCatalog();

        regionChips = findViewById(R.id.chipgroup_region);
        placeChips = (ChipGroup) findViewById(R.id.chipgroup_yer);

        // Adds one checkable chip per catalog location. keyvalue is the chip's index, and
        // englishText is the value that goes into the saved key.
        for (int i = 0; i < locations.locations.size(); i++) {
            ChipExtended chip = new ChipExtended(placeChips.getContext());
            chip.setText(locations.locations.get(i));
            chip.englishText = locations.locations.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipExtended cc = (ChipExtended)buttonView;
                    // A user check selects the place, clears the region and rebuilds the region
                    // chips; during the restore only selectedPlace is set. An uncheck clears place
                    // and region only when this chip is the selected place, so unchecking any
                    // other chip leaves the selection alone.
                    if(isChecked){
                        selectedPlace = cc.englishText;
                        if(!initializing) {
                            Toasty.info(self, String.format("%s %s", cc.getText(), self.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                            selectedRegion = "";
                            loadRegions(cc.englishText);
                        }
                    } else if (selectedPlace.equals(cc.englishText)) {
                        selectedPlace = "";
                        selectedRegion = "";
                    }
                }
            });
            placeChips.addView(chip);
        }

        // Checks the chip matching the restored place, then looks for the restored region among
        // the region chips. That lookup has to follow loadRegions, because loadRegions replaces
        // every region chip.
        resetting = true;
        for (int i = 0; i < placeChips.getChildCount(); i++) {
            View child = placeChips.getChildAt(i);
            if (child instanceof ChipExtended) {
                ChipExtended c = (ChipExtended)child;
                if(selectedPlace.equals(c.englishText)) {
                    c.setChecked(true);
                    selectedPlaceChip = c;
                    // initializing kept the place listener from calling loadRegions, so it is
                    // called here directly, and selectedRegion survives to be matched below.
                    loadRegions(c.englishText);

                    for (int j = 0; j < regionChips.getChildCount(); j++) {
                        View cc = regionChips.getChildAt(j);
                        if (cc instanceof ChipExtended) {
                            ChipExtended exva = (ChipExtended)cc;
                            if(selectedRegion.equals(exva.englishText)) {
                                exva.setChecked(true);
                                selectedRegionChip = exva;
                                break;
                            }
                        }
                    }

                    break;
                }
            }
        }

        degreeChips = (ChipGroup) findViewById(R.id.chipgroup_derece);
        // After each change this recomputes selectedDegree from the checked chips. If several are
        // checked, the last in child order wins; if none is checked, the value is "". No toast is
        // shown while resetting is true.
        degreeChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                selectedDegree = "";
                for (int i = 0; i < group.getChildCount(); i++) {
                    View v = group.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip cv = (Chip) v;
                        if (cv.isChecked()) {
                            selectedDegree = cv.getText().toString();
                        }
                    }
                }
                if(selectedDegree.length() > 0) {
                    if(!resetting)
                        Toasty.info(self, selectedDegree + " " + self.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                } else {
                    if(!resetting)
                        Toasty.info(self, self.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Restores the degree by exact text match, for example "4+" against chip text "4+". The
        // group callback this triggers stays silent because resetting is still true.
        for (int i = 0; i < degreeChips.getChildCount(); i++) {
            View v = degreeChips.getChildAt(i);
            if (v instanceof Chip) {
                Chip c = (Chip)v;
                if(c.getText().toString().compareTo(selectedDegree) == 0) {
                    c.setChecked(true);
                }
            }
        }

        // From here on, degree changes come from the user and show toasts.
        resetting = false;

        Button button = findViewById(R.id.kaydet_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: all three chosen saves a new key; none chosen cancels an existing
                // subscription; anything in between warns about the first missing item in the
                // order place, region, degree.
                if(selectedPlace.length() > 0 && selectedDegree.length() > 0 && selectedRegion.length() > 0) {

                    String prefsKey = prefKey;
                    String currentSetItem = Prefs.preferences.getString(prefsKey, "");
                    // Example: place "P", region "R" and degree "4+" build "WORLD_P_R_4". The "+"
                    // is stripped here and added back when onCreate restores it. If the key equals
                    // the stored one, nothing is sent and no progress is shown.
                    String newSetItem = "WORLD_" + selectedPlace + "_" + selectedRegion + "_" + selectedDegree.replace("+", "");
                    if(!currentSetItem.equals(newSetItem)){
                        showProgress();
                        String msg = selectedPlace + "-" + selectedRegion + "-" + selectedDegree + " " + self.getString(R.string.haber_kayit);
                        // SsnUploader replies through saveHandler, which dismisses the progress
                        // HUD opened just before.
                        new SsnUploader(uid, newSetItem, saveHandler, msg).start5();
                    }
                } else if(!(selectedPlace.length() > 0 || selectedDegree.length() > 0 || selectedRegion.length() > 0)){
                    String currentSetItem = Prefs.preferences.getString(prefKey, "");

                    if(!currentSetItem.equals("")) {
                        showProgress();
                        String msg = self.getString(R.string.haber_alma_iptal);
                        // saveHandler treats "CLEARED" as the signal to blank the stored key and
                        // unsubscribe from the old topic.
                        new SsnUploader(uid, "CLEARED", saveHandler, msg).start5();
                    } else {
                        Toasty.warning(self, getString(R.string.lutfen_secim_yap), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // uyarı
                    if(selectedPlace.length() == 0)
                        Toasty.warning(self, getString(R.string.warn_lutfen_select_yer), Toast.LENGTH_SHORT).show();
                    else if(selectedRegion.length() == 0)
                        Toasty.warning(self, getString(R.string.lutfen_bolge), Toast.LENGTH_SHORT).show();
                    else
                        Toasty.warning(self, getString(R.string.warn_lutfen_select_derece), Toast.LENGTH_SHORT).show();
                }
            }
        });

        deleteAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            // Bütün ssn üyelikleri silinecek.
            @Override
            public void onClick(View view) {
                // A cancel is sent only when something is stored, but every chip is unchecked in
                // any case. resetting keeps the degree listener silent meanwhile. Unchecking the
                // selected place chip makes the place listener clear place and region, and
                // selectedDegree becomes "" through the group listener. Region chips stay in their
                // group, just unchecked.
                String currentSetItem = Prefs.preferences.getString(prefKey, "");
                if(!currentSetItem.equals("")) {
                    showProgress();
                    String msg = self.getString(R.string.haber_alma_iptal);
                    new SsnUploader(uid, "CLEARED", saveHandler, msg).start5();
                }

                resetting = true;
                for (int i = 0; i < placeChips.getChildCount(); i++) {
                    View v = placeChips.getChildAt(i);
                    if (v instanceof Chip) {
                        ((Chip) v).setChecked(false);
                    }
                }

                for (int i = 0; i < degreeChips.getChildCount(); i++) {
                    View v = degreeChips.getChildAt(i);
                    if (v instanceof Chip) {
                        ((Chip) v).setChecked(false);
                    }
                }

                for (int i = 0; i < regionChips.getChildCount(); i++) {
                    View v = regionChips.getChildAt(i);
                    if (v instanceof Chip) {
                        ((Chip) v).setChecked(false);
                    }
                }
                selectedPlace = "";
                selectedRegion = "";
                resetting = false;
            }
        });

        // With no transformation method, the button labels show exactly as written instead of
        // passing through the theme's text transform, such as all caps.
        button.setTransformationMethod(null);
        deleteAllButton.setTransformationMethod(null);

        currentSubscription = (TextView) findViewById(R.id.currentsubscription);

        // The stored key is shown under a label, and delete-all is offered only while a key is
        // stored. INVISIBLE keeps the label's space in the layout; GONE removes the button's
        // space.
        if (Prefs.preferences.getString(prefKey, "").length() > 0) {
            currentSubscription.setVisibility(View.VISIBLE);
            TextFormatter.joinText(getString(R.string.aktif_deprem_bildirim_uyeligi), "\n", Prefs.preferences.getString(prefKey, ""), currentSubscription);
        } else {
            currentSubscription.setVisibility(View.INVISIBLE);
        }

        if(currentSubscription.getVisibility() == View.VISIBLE)
            deleteAllButton.setVisibility(View.VISIBLE);
        else
            deleteAllButton.setVisibility(View.GONE);

        // The restore is done, so later place checks come from the user and bring toasts and
        // region reloads.
        initializing = false;

        adContainer = (LinearLayout) findViewById(R.id.adView);

        TextView tx = (TextView)findViewById(R.id.textView);
        // USAGE_COUNT is used here for the title and again below to pace the rewarded
        // interstitial.
        long usageCount = Prefs.preferences.getLong("USAGE_COUNT",0);
        boolean useGeneric = Prefs.getBoolean("USEGENERICTITLE",true);

        if(usageCount > 5 && !useGeneric)
            tx.setText(String.format("%s (%s)", tx.getText(), getString(R.string.ssn)));
        else
            tx.setText(String.format("%s (%s)", tx.getText(), getString(R.string.ssn_x)));

        Button button_ = findViewById(R.id.closeButton);

        button_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A banner appears only when the app is not ad-free, ads are not force-removed and ads are
        // enabled. ADMOB_TYPE then picks the banner kind; an unknown type adds nothing. The
        // child-count check keeps a second banner out of a container that already holds one.
        if(!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL",false) && Prefs.getBoolean("ENABLEADS",true)) {

            if (Prefs.getBoolean("ADMOB", true)) {
                if (adContainer != null) {
                    if (adContainer.getChildCount() <= 0) {
                        String type = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        switch (type) {
                            case "smaato":
                                smaatoView = new BannerView(self);
                                smaatoView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                                smaatoView.setEventListener(new SilentGeolBannerListener());

                                adContainer.addView(smaatoView);
                                break;
                            case "admob":
                                adMobView = new AdView(self);
                                adMobView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                AdRequest adRequest = new AdRequest.Builder().build();
                                // Adaptive banner width in dp: for example, 1080 px at density
                                // 2.75 gives 392.7, which the cast truncates to 392.
                                Display display = getWindowManager().getDefaultDisplay();
                                DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);
                                float density = outMetrics.density;
                                float adWidthPixels = outMetrics.widthPixels;
                                int adWidth = (int)(adWidthPixels / density);

                                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(self, adWidth);
                                adMobView.setAdSize(adSize);

                                adContainer.addView(adMobView);
                                adMobView.loadAd(adRequest);
                                adMobView.setAdListener(new SsnAdLoadListener(this));
                                break;
                        }
                    }
                }
            } else {
                // With ADMOB off, any banner views held in the fields are hidden and destroyed
                // instead of being created.
                if(adMobView != null) {
                    adMobView.setVisibility(View.GONE);
                    adMobView.destroy();
                }
                if(smaatoView != null) {
                    smaatoView.setVisibility(View.GONE);
                    smaatoView.destroy();
                }
            }
        }

        // After one second, scrolls each horizontal strip so the restored chip sits at its left
        // edge. Chip positions come from layout, and before layout getLeft and getTop return 0.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(selectedPlaceChip != null) {
                    int desiredScrollX = selectedPlaceChip.getLeft() - selectedPlaceChip.getPaddingLeft();
                    int desiredScrollY = selectedPlaceChip.getTop();
                    placeScroll.scrollTo(desiredScrollX, desiredScrollY);
                }
                if(selectedRegionChip != null) {
                    int desiredScrollX = selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft();
                    int desiredScrollY = selectedRegionChip.getTop();
                    regionScroll.scrollTo(desiredScrollX, desiredScrollY);
                }
            }
        },1000);

        // A stored zero becomes 1 because the long modulo below throws ArithmeticException on
        // zero. Example: usage count 10 with the default 5 gives 10 % 5 == 0, so the interstitial
        // is shown if the other flags allow it; a count of 11 does not.
        long counterReward = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT",5);
        if(counterReward == 0)
            counterReward = 1;
        if(usageCount % counterReward == 0 && Prefs.getBoolean("ADMOB",true) && Prefs.getBoolean("REWARDED_INTERSTITIAL",false) && !ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL",false) && Prefs.getBoolean("ENABLEADS", true)) {
            // rewarded interstitial
            ViewUtils.showRewardedInterstitial(this);
        }

        subscriptionText = (TextView)findViewById(R.id.subscription);
        serverSendError = (TextView)findViewById(R.id.server_send_error);
        serverStatusLayout = (LinearLayout)findViewById(R.id.serverstatuslayout);

        serverErrorInfo = (TextView)findViewById(R.id.server_error_info);
        serverErrorInfo2 = (TextView)findViewById(R.id.server_error_info2);

        // Example: with no SERVER_SUBS_CLEAR stored, the label reads the maksimum_hata_orani text
        // followed by ":10".
        serverErrorInfo.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
        serverErrorInfo2.setText(R.string.bu_rakama_ulasildiginda);

        // Starts the server status query. Its reply goes to subscriptionHandler, which uses the
        // views looked up just above, so this call stays last.
        checkMembership();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to ViewUtils along with this activity.
        ViewUtils.handlePermissionResult(requestCode,grantResults,this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        self = this;
    }

    @Override
    public final void onDestroy() {
        // Releases the banner views before the superclass tears the activity down.
        if (adMobView != null) adMobView.destroy();
        if (smaatoView != null) smaatoView.destroy();
        super.onDestroy();
    }

    /**
     * Queries the "ssn" membership of this uid; the reply arrives in subscriptionHandler. It is
     * called at the end of onCreate and whenever a handler finds a nonempty stored key.
     */
    public final void checkMembership(){
        new MembershipCheck(uid,"ssn",subscriptionHandler).startCheck();
    }

    /**
     * Built with the no-argument constructor, so it delivers on the Looper of the thread that
     * constructs the activity. Every message is handled after the default dispatch, reading "data"
     * and "send_error" from its bundle.
     */
    public final Handler subscriptionHandler = new Handler() {
        @Override
        public final void dispatchMessage(@NonNull final Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String err = msg.getData().getString("send_error");
            // Outcomes: "ERROR" and "CLEARED" hide the status area; "NOT_AVAILABLE" drops the
            // local subscription and all chip selections; any other text is shown as the status,
            // together with the error count over the SERVER_SUBS_CLEAR limit.
            if(data.compareTo("ERROR") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else {
                if(data.compareTo("NOT_AVAILABLE") == 0) {
                    serverStatusLayout.setVisibility(View.VISIBLE);
                    serverSendError.setText("");
                    subscriptionText.setText("" + getString(R.string.not_available_subs));

                    String prefsKey = prefKey;

                    // The old value is read before the key is blanked, because it names the topic
                    // to unsubscribe from.
                    String oldsetItem = Prefs.preferences.getString(prefsKey, "");
                    if (oldsetItem.length() > 0)
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(oldsetItem).addOnCompleteListener(new IgnoredVoidTaskListener());
                    Prefs.putString(prefsKey, "");
                    // Visibility is decided by reading the stored key again, the same way
                    // saveHandler does.
                    if (Prefs.preferences.getString(prefsKey, "").length() > 0) {
                        currentSubscription.setVisibility(View.VISIBLE);
                        currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefsKey, ""));
                        checkMembership();
                    } else {
                        currentSubscription.setVisibility(View.INVISIBLE);
                    }

                    if(currentSubscription.getVisibility() == View.VISIBLE)
                        deleteAllButton.setVisibility(View.VISIBLE);
                    else
                        deleteAllButton.setVisibility(View.GONE);

                    // Unlike delete-all, resetting is not set here, so unchecking a checked degree
                    // chip makes the degree listener show its toast for an empty degree.
                    for (int i = 0; i < placeChips.getChildCount(); i++) {
                        View v = placeChips.getChildAt(i);
                        if (v instanceof Chip) {
                            ((Chip) v).setChecked(false);
                        }
                    }

                    for (int i = 0; i < degreeChips.getChildCount(); i++) {
                        View v = degreeChips.getChildAt(i);
                        if (v instanceof Chip) {
                            ((Chip) v).setChecked(false);
                        }
                    }

                    for (int i = 0; i < regionChips.getChildCount(); i++) {
                        View v = regionChips.getChildAt(i);
                        if (v instanceof Chip) {
                            ((Chip) v).setChecked(false);
                        }
                    }
                    selectedPlace = "";
                    selectedRegion = "";
                } else {
                    if(data.compareTo("CLEARED") == 0) {
                        serverStatusLayout.setVisibility(View.GONE);
                    } else {
                        long clr = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                        serverStatusLayout.setVisibility(View.VISIBLE);
                        subscriptionText.setTextColor(Color.BLACK);
                        subscriptionText.setText(data);
                        // Example: send_error "3" with limit 10 shows the error_rate text, then
                        // ":", then "3/10".
                        TextFormatter.joinText(getString(R.string.error_rate), ":", err + "/" + clr, serverSendError);
                    }
                }
            }
        }
    };

    /**
     * Handles SsnUploader replies. The HUD is always dismissed; a null "data" then ends the
     * handling, and "ERROR" shows an error toast through AppConfig.context.
     */
    public final Handler saveHandler = new Handler() {
        @Override
        public final void dispatchMessage(@NonNull final Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String toastyInfo = msg.getData().getString("toasty");

            String prefsKey = prefKey;

            if(progressHud != null)
                progressHud.dismiss();

            if(data != null) {
                if (data.compareTo("ERROR") == 0) {
                    // SHOW ERROR
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                } else {
                    // Read before the key is overwritten, because this value names the topic to
                    // leave.
                    String oldsetItem = Prefs.preferences.getString(prefsKey, "");
                    // SHOW OK
                    if (data.compareTo("CLEARED") == 0) {
                        Prefs.putString(prefsKey, "");
                        if (oldsetItem.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldsetItem).addOnCompleteListener(new IgnoredVoidTaskListener());
                    } else {
                        // Switching subscriptions leaves the old topic and joins the one named by
                        // the returned data. For example, stored "WORLD_P_R_4" and returned
                        // "WORLD_P_R_5" leave the first topic and join the second. The value
                        // stored and subscribed is the message's data string.
                        if (oldsetItem.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(oldsetItem).addOnCompleteListener(new IgnoredVoidTaskListener());

                        Prefs.putString(prefsKey, data);
                        if (data.length() > 0)
                            FirebaseMessaging.getInstance().subscribeToTopic(data).addOnCompleteListener(new IgnoredVoidTaskListener());
                    }

                    if (toastyInfo != null) {
                        Toasty.info(self, toastyInfo, Toast.LENGTH_SHORT).show();
                    }

                    // A nonempty key refreshes the label and queries the server status again; an
                    // empty one hides both the label and the status area.
                    if (Prefs.preferences.getString(prefsKey, "").length() > 0) {
                        currentSubscription.setVisibility(View.VISIBLE);
                        currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefsKey, ""));
                        checkMembership();
                    } else {
                        currentSubscription.setVisibility(View.INVISIBLE);
                        serverStatusLayout.setVisibility(View.GONE);
                    }

                    if(currentSubscription.getVisibility() == View.VISIBLE)
                        deleteAllButton.setVisibility(View.VISIBLE);
                    else
                        deleteAllButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * This discards all current region chips and with them any region selection. The argument must
     * be a key in locations.regionsByLocation, or r is null.
     */
    public final void loadRegions(String region){
        // selectedRegion itself is not touched here. The place listener clears it before calling,
        // while the restore in onCreate keeps it so the matching new chip can be checked.
        regionChips.removeAllViews();
        RegionChoices r = locations.regionsByLocation.get(region);
        for (int i = 0; i < r.regions.size(); i++) {
            ChipExtended chip = new ChipExtended(regionChips.getContext());
            chip.setText(r.regions.get(i));
            chip.englishText = r.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Each region chip gets an SsnChipCheckListener built with this activity.
            chip.setOnCheckedChangeListener(new SsnChipCheckListener(this));
            regionChips.addView(chip);
        }
    }

    @Override
    public final void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Shown when the rewarded ad reports that a reward was earned.
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG,true).show();
    }

    public final void showProgress(){
        // Opens a non-cancellable spinner over a half-dimmed screen and keeps it in progressHud,
        // where saveHandler dismisses it on the upload reply.
        progressHud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
            .show();
    }

}
