/*
 * Lets the user pick a location, a region and a minimum magnitude from chip groups, and subscribes
 * the device to one matching push topic built from those choices. The topic string is kept in
 * shared preferences under prefKey and is parsed in onCreate to check the earlier chips again.
 * Saving or cancelling starts an EmscQuakeUploader, whose reply reaches emscHandler; that handler
 * swaps the Firebase topic subscription and then calls checkMembership. MembershipCheck replies to
 * serverStatusHandler, which shows the server status or wipes the subscription. The flags ready
 * and restoring keep toasts and region rebuilds quiet while chips are checked from code.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DisplayUtils;

import com.GalvoTia.defaults.phpcallers.EmscQuakeUploader;
import com.GalvoTia.defaults.phpcallers.MembershipCheck;
import com.GalvoTia.depremverileri.ChipExtended;
import com.GalvoTia.depremverileri.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import base.BaseActivity;

import catalog.LocationCatalog;

import java.util.Locale;
import java.util.UUID;

import config.AppConfig;
import config.Prefs;

import util.RegionChoices;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import com.google.android.gms.ads.rewarded.RewardItem;

import com.google.android.gms.ads.AdListener;
import app.listeners2.NotificationTaskListener;
import app.listeners.SilentBannerListener;
import app.listeners2.IgnoredVoidTaskListener;

public class WorldNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {
    public static final int DEFAULT_FLAG = 0;
    public AdView adMobBanner;
    public BannerView smaatoBanner;
    /**
     * Refreshed in onCreate and onResume; the listeners and handlers use it as the context for
     * toasts.
     */
    public WorldNotificationActivity currentActivity;
    public LinearLayout adView;
    public ChipGroup chipGroupLocation, chipGroupRegion, chipGroupDegree;
    public HorizontalScrollView locationScroll, regionScroll;
    public LocationCatalog catalog;
    /**
     * These three selections are the only state the save button reads; an empty string means
     * nothing is chosen in that group.
     */
    public String selectedLocation = "";
    public String selectedRegion = "";
    public String selectedDegree = "";
    /**
     * While true, the degree group listener shows no toast, so chips checked from code stay
     * silent; it is set back to false after each such pass.
     */
    public Boolean restoring = true;
    /**
     * Random UUID made on the first run and kept under "UID", so every later request uses the same
     * id for this install.
     */
    public String userId = "";
    /**
     * Preference key whose value is the active topic string, such as WORLD_A_B_5, or empty when
     * there is no subscription.
     */
    public final String prefKey = "HABERKANALI_EMSC";
    public Button deleteAllButton;
    public TextView subscriptionView, currentSubscription, serverErrorInfo, serverErrorInfo2, serverSendErrorView;
    public KProgressHUD progressHud;
    /**
     * True only during onCreate; while it is set, the location and region chip listeners skip
     * their toasts, and the location listener skips rebuilding regions.
     */
    public Boolean ready = false;
    /**
     * Set when a saved selection is restored, so the delayed runnable in onCreate can scroll that
     * chip into view.
     */
    public ChipExtended selectedLocationChip = null;
    public ChipExtended selectedRegionChip = null;
    public LinearLayout serverStatusLayout;

    /**
     * Receives the MembershipCheck reply; the bundle key "data" holds a status word or a text to
     * show, and "send_error" holds the error count.
     */
    public final android.os.Handler serverStatusHandler = new android.os.Handler() {
        @Override
        public void dispatchMessage(@NonNull android.os.Message msg) {
            super.dispatchMessage(msg);
            String message = msg.getData().getString("data");
            String errors = msg.getData().getString("send_error");

            if (message.compareTo("ERROR") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else if (message.compareTo("NOT_AVAILABLE") == 0) {
                serverStatusLayout.setVisibility(View.VISIBLE);
                serverSendErrorView.setText("");
                subscriptionView.setText("" + getString(R.string.not_available_subs));
                // The old topic must be read before the key is emptied on the next step, or there
                // would be nothing left to unsubscribe from.
                String lastMessage = Prefs.preferences.getString(prefKey, "");
                if (lastMessage.length() > 0)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(lastMessage).addOnCompleteListener(new IgnoredVoidTaskListener());
                Prefs.putString(prefKey, "");
                if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                    currentSubscription.setVisibility(View.VISIBLE);
                    currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));
                    checkMembership();
                } else {
                    currentSubscription.setVisibility(View.INVISIBLE);
                }
                if (currentSubscription.getVisibility() == View.VISIBLE)
                    deleteAllButton.setVisibility(View.VISIBLE);
                else
                    deleteAllButton.setVisibility(View.GONE);
                // Unchecking location chips also fires their listener, which clears
                // selectedLocation and selectedRegion; the degree group listener clears
                // selectedDegree.
                for (int i = 0; i < chipGroupLocation.getChildCount(); i++) {
                    View child = chipGroupLocation.getChildAt(i);
                    if (child instanceof Chip) ((Chip) child).setChecked(false);
                }
                for (int i = 0; i < chipGroupDegree.getChildCount(); i++) {
                    View child = chipGroupDegree.getChildAt(i);
                    if (child instanceof Chip) ((Chip) child).setChecked(false);
                }
                for (int i = 0; i < chipGroupRegion.getChildCount(); i++) {
                    View child = chipGroupRegion.getChildAt(i);
                    if (child instanceof Chip) ((Chip) child).setChecked(false);
                }

            } else if (message.compareTo("CLEARED") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else {
                // Any other message is shown as is, with an error ratio beside it, for example 3
                // errors and the default limit 10 show as ":3/10".
                long maxError = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                serverStatusLayout.setVisibility(View.VISIBLE);
                subscriptionView.setTextColor(Color.BLACK);
                subscriptionView.setText(message);
                serverSendErrorView.setText(getString(R.string.error_rate) + ":" + errors + "/" + maxError);
            }
        }
    };

    /**
     * Receives the EmscQuakeUploader reply; "data" is ERROR, CLEARED or the new topic string, and
     * "toasty" is the optional text to show on success.
     */
    public final android.os.Handler emscHandler = new android.os.Handler() {
        @Override
        public void dispatchMessage(@NonNull android.os.Message msg) {
            super.dispatchMessage(msg);
            String message = msg.getData().getString("data");
            String toasty = msg.getData().getString("toasty");
            // The HUD comes from showProgress; it is dismissed on every reply so the screen is
            // never left blocked.
            if (progressHud != null)
                progressHud.dismiss();
            if (message != null) {
                if (message.compareTo("ERROR") == 0) {
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                } else {
                    // The previous topic is read before the key is written, so the old topic can
                    // be unsubscribed whether the reply is a cancel or a new topic.
                    String lastMessage = Prefs.preferences.getString(prefKey, "");
                    if (message.compareTo("CLEARED") == 0) {
                        Prefs.putString(prefKey, "");
                        if (lastMessage.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastMessage).addOnCompleteListener(new IgnoredVoidTaskListener());
                    } else {
                        // On a new topic, the old one is left first and then the new one joined,
                        // so the device stays on at most one of these topics.
                        if (lastMessage.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(lastMessage).addOnCompleteListener(new IgnoredVoidTaskListener());
                        Prefs.putString(prefKey, message);
                        if (message.length() > 0)
                            FirebaseMessaging.getInstance().subscribeToTopic(message).addOnCompleteListener(new NotificationTaskListener());
                    }
                    if (toasty != null) {
                        Toasty.info(currentActivity, toasty, Toast.LENGTH_SHORT).show();
                    }
                    // The status line and the delete button follow the stored key, so they show
                    // what was actually confirmed, not what the chips show.
                    if (Prefs.preferences.getString(prefKey, "").length() > 0) {
                        currentSubscription.setVisibility(View.VISIBLE);
                        currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));
                        checkMembership();
                    } else {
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

    @Override
    @SuppressLint("SetTextI18n")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners and handlers read currentActivity, so it must be set before any chip is
        // built.
        currentActivity = this;
        setContentView(R.layout.fragment_bildirim_world);
        ViewUtils.prepareActivity(this);
        // Raised before the chips are built and checked, then lowered near the end of onCreate, so
        // chips checked during setup give no toasts.
        ready = true;
        // Comes before every Prefs read in this method.
        Prefs.init(getApplicationContext());
        if (Prefs.preferences.getString("UID", null) == null) {
            userId = UUID.randomUUID().toString();
                    Prefs.putString("UID", userId);
        } else {
            userId = Prefs.preferences.getString("UID", "");
        }
        String currentSubscriptionInfo = Prefs.preferences.getString(prefKey, "");

        // Stored as WORLD_<location>_<region>_<degree>
        if (currentSubscriptionInfo.length() != 0) {
            // Example: "WORLD_A_B_5" splits to WORLD, A, B, 5, giving location A, region B and
            // degree "5+", which matches the text of the degree chips.
            String[] array = currentSubscriptionInfo.split("_");
            selectedLocation = array[1];
            selectedRegion = array[2];
            selectedDegree = array[3] + "+";
        }

        locationScroll = findViewById(R.id.filtreyer);
        regionScroll = findViewById(R.id.filtreregion);

        catalog = new LocationCatalog();
        chipGroupRegion = findViewById(R.id.chipgroup_region);
        chipGroupLocation = findViewById(R.id.chipgroup_yer);
        // Builds one checkable chip per catalog location; englishText keeps the catalog value,
        // which goes into the topic whatever the chip shows.
        for (int i = 0; i < catalog.locations.size(); i++) {
            ChipExtended chip = new ChipExtended(chipGroupLocation.getContext());
            chip.setText(catalog.locations.get(i));
            chip.englishText = catalog.locations.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Checking a chip sets the location; after setup it also clears the region and
            // rebuilds the region chips for that location. Unchecking clears both only when this
            // chip held the selection, so a switch from one chip to another keeps the new value.
            chip.setOnCheckedChangeListener((compoundButton, b) -> {
                ChipExtended chipExtended = (ChipExtended) compoundButton;
                if (b) {
                    selectedLocation = chipExtended.englishText;
                    if (!ready) {
                        Toasty.info(currentActivity, String.format("%s %s", chipExtended.getText(), currentActivity.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                        selectedRegion = "";
                        populateRegions(chipExtended.englishText);
                    }
                } else if (selectedLocation.equals(chipExtended.englishText)) {
                    selectedLocation = "";
                    selectedRegion = "";
                }

            });
            chipGroupLocation.addView(chip);
        }
        restoring = true;
        // Checks the saved location chip and rebuilds its regions here by hand, since the listener
        // skips populateRegions while ready is true; then it checks the saved region.
        for (int i = 0; i < chipGroupLocation.getChildCount(); i++) {
            View v = chipGroupLocation.getChildAt(i);
            if (v instanceof ChipExtended) {
                ChipExtended ch = (ChipExtended) v;
                if (selectedLocation.equals(ch.englishText)) {
                    ch.setChecked(true);
                    selectedLocationChip = ch;
                    populateRegions((ch.englishText));
                    for (int j = 0; j < chipGroupRegion.getChildCount(); j++) {
                        View v2 = chipGroupRegion.getChildAt(j);
                        if (v2 instanceof ChipExtended) {
                            ChipExtended ch2 = (ChipExtended) v2;
                            if (selectedRegion.equals(ch2.englishText)) {
                                ch2.setChecked(true);
                                selectedRegionChip = ch2;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Filters location chips as the user types; an empty query matches every chip, because any
        // string contains the empty string.
        TextInputEditText searchEditText = (TextInputEditText) findViewById(R.id.search_edit_text);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Query and chip text are both lowercased with the Turkish locale, so the dotted
                // and dotless i cases compare the same way on both sides.
                String filteredQuery = s.toString().toLowerCase(new Locale("tr", "TR"));
                for (int i = 0; i < chipGroupLocation.getChildCount(); i++) {
                    View v = chipGroupLocation.getChildAt(i);
                    if (v instanceof ChipExtended) {
                        ChipExtended ch = (ChipExtended) v;
                        String chipName = ch.getText().toString().toLowerCase(new Locale("tr", "TR"));
                        if (chipName.contains(filteredQuery))
                            ch.setVisibility(View.VISIBLE);
                        else
                            ch.setVisibility(View.GONE);
                    }
                }
            }
        });
        chipGroupDegree = findViewById(R.id.chipgroup_derece);
        // Works out the degree again from the whole group; if more than one chip were checked, the
        // last one in child order would win, and none checked gives "".
        chipGroupDegree.setOnCheckedChangeListener((chipGroup, i) -> {
            selectedDegree = "";
            for (int c = 0; c < chipGroup.getChildCount(); c++) {
                View chip = chipGroup.getChildAt(c);
                if (chip instanceof Chip) {
                    Chip selected = (Chip) chip;
                    if (selected.isChecked()) {
                        selectedDegree = selected.getText().toString();
                    }
                }
            }
            if (selectedDegree.length() > 0) {
                if (!restoring)
                    Toasty.info(currentActivity, selectedDegree + " " + currentActivity.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
            } else if (!restoring)
                Toasty.info(currentActivity, currentActivity.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
        });
        // Checks the degree chip whose text equals the restored value such as "5+"; restoring is
        // still true, so the listener stays silent.
        for (int i = 0; i < chipGroupDegree.getChildCount(); i++) {
            View v = chipGroupDegree.getChildAt(i);
            if (v instanceof Chip) {
                Chip ch = (Chip) v;
                if (ch.getText().toString().compareTo(selectedDegree) == 0) ch.setChecked(true);
            }
        }
        restoring = false;
        Button kaydet = (Button) findViewById(R.id.kaydet_button);
        // A tap needs all three choices for a subscribe; with none at all, the tap turns into a
        // cancel of the stored subscription.
        kaydet.setOnClickListener(v -> {
            if (!(selectedLocation.length() == 0 && selectedDegree.length() == 0 && selectedRegion.length() == 0)) {
                if (selectedLocation.length() > 0) {
                    if (selectedRegion.length() > 0) {
                        if (selectedDegree.length() > 0) {
                            String lastInfo = Prefs.preferences.getString(prefKey, "");
                            // Drops the "+" from the degree text, so "5+" goes into the topic as
                            // "5", the form onCreate parses back.
                            String currentSubscriptionInfo1 = "WORLD_" + selectedLocation + "_" + selectedRegion + "_" + selectedDegree.replace("+", "");
                            // A request is sent only when the chosen topic differs from the stored
                            // one, so saving the same choice again does nothing.
                            if (!lastInfo.equals(currentSubscriptionInfo1)) {
                                showProgress();
                                new EmscQuakeUploader(userId, currentSubscriptionInfo1, emscHandler, selectedLocation + "-" + selectedRegion + "-" + selectedDegree + " " + currentActivity.getString(R.string.haber_kayit)).start9();
                            }
                        } else {
                            Toasty.warning(currentActivity, getString(R.string.warn_lutfen_select_derece), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.warning(currentActivity, getString(R.string.lutfen_bolge), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toasty.warning(currentActivity, getString(R.string.warn_lutfen_select_yer), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached only when location, region and degree are all empty.
                String lastInfo = Prefs.preferences.getString(prefKey, "");
                // The stored topic is emptied when the server confirms the cancel. The check below
                // uses lastInfo to tell whether there was anything to cancel.
                if (!lastInfo.equals("")) {
                    showProgress();
                    new EmscQuakeUploader(userId, "CLEARED", emscHandler, currentActivity.getString(R.string.haber_alma_iptal)).start9();
                } else {
                    Toasty.warning(currentActivity, getString(R.string.lutfen_secim_yap), Toast.LENGTH_SHORT).show();
                }
            }

        });
        deleteAllButton = (Button) findViewById(R.id.tum_uyelikleri_sil_button);
        // Sends a cancel only when a topic is stored, but it always clears the chips; restoring
        // mutes the degree toasts while they are unchecked.
        deleteAllButton.setOnClickListener(v -> {
            if (!Prefs.preferences.getString(prefKey, "").equals("")) {
                showProgress();
                new EmscQuakeUploader(userId, "CLEARED", emscHandler, currentActivity.getString(R.string.haber_alma_iptal)).start9();
            }
            restoring = true;
            selectedLocation = "";
            selectedRegion = "";
            for (int i = 0; i < chipGroupLocation.getChildCount(); i++) {
                View child = chipGroupLocation.getChildAt(i);
                if (child instanceof Chip) ((Chip) child).setChecked(false);
            }
            for (int i = 0; i < chipGroupDegree.getChildCount(); i++) {
                View child = chipGroupDegree.getChildAt(i);
                if (child instanceof Chip) ((Chip) child).setChecked(false);
            }
            for (int i = 0; i < chipGroupRegion.getChildCount(); i++) {
                View child = chipGroupRegion.getChildAt(i);
                if (child instanceof Chip) ((Chip) child).setChecked(false);
            }
            restoring = false;
        });
        kaydet.setTransformationMethod(null);
        deleteAllButton.setTransformationMethod(null);
        currentSubscription = findViewById(R.id.currentsubscription);
        // Shows the stored topic at start-up; the delete button is visible only when this line is.
        if (Prefs.preferences.getString(prefKey, "").length() > 0) {
            currentSubscription.setVisibility(View.VISIBLE);
            currentSubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(prefKey, ""));
        } else {
            currentSubscription.setVisibility(View.INVISIBLE);
        }
        if (currentSubscription.getVisibility() == View.VISIBLE)
            deleteAllButton.setVisibility(View.VISIBLE);
        else
            deleteAllButton.setVisibility(View.GONE);
        // From here on, chip taps by the user give toasts, and a location tap rebuilds the
        // regions.
        ready = false;
        adView = findViewById(R.id.adView);
        TextView tv = findViewById(R.id.textView);
        final long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);
        boolean USEGENERICTITLE = Prefs.getBoolean("USEGENERICTITLE", true);
        // The title suffix changes only after more than five uses, and only when USEGENERICTITLE
        // is false.
        if (usageCount > 5 && !USEGENERICTITLE)
            tv.setText(String.format("%s (%s)", tv.getText(), this.getString(R.string.emsc)));
        else
            tv.setText(String.format("%s (%s)", tv.getText(), this.getString(R.string.emsc_x)));
        final MaterialToolbar topAppBar = findViewById(R.id.toolbar);
        topAppBar.setNavigationOnClickListener(v -> finish());
        // A banner is added only when the user is not ad free, ads are not forced off, ads are on
        // and ADMOB is on; an ADMOB_TYPE other than admob or smaato adds nothing.
        if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
            if (Prefs.getBoolean("ENABLEADS", true)) {
                if (Prefs.getBoolean("ADMOB", true)) {
                    // The empty check keeps a second banner out of a container that already holds
                    // one.
                    if (adView != null && adView.getChildCount() <= 0) {
                        String ADMOB_TYPE = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        switch (ADMOB_TYPE) {
                            case "admob":
                                adMobBanner = new AdView(currentActivity);
                                adMobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                AdRequest.Builder requestBuilder = new AdRequest.Builder();
                                AdRequest adRequest = requestBuilder.build();
                                Display display = getWindowManager().getDefaultDisplay();
                                DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);
                                float density = outMetrics.density;
                                float adWidthPixels = outMetrics.widthPixels;
                                // Pixels over density give the width in dp; for example, 1080 px
                                // at density 2.75 gives 392 dp for the adaptive banner size.
                                int adWidth = (int) (adWidthPixels / density);
                                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(currentActivity, adWidth);
                                adMobBanner.setAdSize(adSize);
                                adView.addView(adMobBanner);
                                adMobBanner.loadAd(adRequest);
                                adMobBanner.setAdListener(new AdListener() {});
                                break;
                            case "smaato":
                                smaatoBanner = new BannerView(currentActivity);
                                smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                                smaatoBanner.setEventListener(new SilentBannerListener());
                                adView.addView(smaatoBanner);
                                break;
                        }

                    }
                } else {
                    // When ADMOB is off, any banner held in these fields is hidden and destroyed.
                    if (adMobBanner != null) {
                        adMobBanner.setVisibility(View.GONE);
                        adMobBanner.destroy();
                    }
                    if (smaatoBanner != null) {
                        smaatoBanner.setVisibility(View.GONE);
                        smaatoBanner.destroy();
                    }
                }
            }
        }
        // Scrolling waits one second so the chips have been laid out; before layout getLeft and
        // getTop do not give real positions.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedLocationChip != null) {
                    locationScroll.scrollTo(selectedLocationChip.getLeft() - selectedLocationChip.getPaddingLeft(), selectedLocationChip.getTop());
                }
                if (selectedRegionChip != null) {
                    regionScroll.scrollTo(selectedRegionChip.getLeft() - selectedRegionChip.getPaddingLeft(), selectedRegionChip.getTop());
                }
            }
        }, 1000);
        // A count of 0 is treated as 1, which avoids a modulo by zero; with 5, a usage count of 10
        // shows the ad and 7 does not.
        long REWARDED_INTERSTITIAL_COUNT = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT", 5);
        if (usageCount % (REWARDED_INTERSTITIAL_COUNT == 0 ? 1 : REWARDED_INTERSTITIAL_COUNT) == 0) {
            if (Prefs.getBoolean("ADMOB", true)) {
                if (Prefs.getBoolean("REWARDED_INTERSTITIAL", false)) {
                    if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
                        if (Prefs.getBoolean("ENABLEADS", true)) ViewUtils.showRewardedInterstitial(this);
                    }
                }
            }
        }
        subscriptionView = findViewById(R.id.subscription);
        serverSendErrorView = findViewById(R.id.server_send_error);
        serverStatusLayout = findViewById(R.id.serverstatuslayout);
        serverErrorInfo = findViewById(R.id.server_error_info);
        serverErrorInfo2 = findViewById(R.id.server_error_info2);
        // Shows the limit from SERVER_SUBS_CLEAR, 10 by default, the same number
        // serverStatusHandler uses for the error ratio.
        serverErrorInfo.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10)));
        serverErrorInfo2.setText(R.string.bu_rakama_ulasildiginda);
        // Runs last, after every view the status handler touches has been found, so a reply can
        // update them.
        checkMembership();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and results to ViewUtils for handling.
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Points toasts from the listeners at this instance again after a resume.
        currentActivity = this;
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed before super.onDestroy so their resources are freed while the
        // activity still exists.
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        if (smaatoBanner != null) {
            smaatoBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG, true).show();
    }

    /**
     * Asks about the "emsc" membership for this userId; the reply goes to serverStatusHandler on
     * the main thread.
     */
    public final void checkMembership() {
        new MembershipCheck(userId, "emsc", serverStatusHandler).startCheck();
    }

    /**
     * Replaces the region chips with the regions the catalog lists for location x; the old chips
     * are removed first so the two sets never mix.
     */
    public final void populateRegions(String x) {
        chipGroupRegion.removeAllViews();
        RegionChoices c = catalog.regionsByLocation.get(x);
        for (int i = 0; i < c.regions.size(); i++) {
            ChipExtended chip = new ChipExtended(chipGroupRegion.getContext());
            chip.setText(c.regions.get(i));
            chip.englishText = c.regions.get(i);
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = i;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Sets the region whenever a chip is checked; unchecking clears it only when this chip
            // held the selection, so moving to another region is not undone.
            chip.setOnCheckedChangeListener((compoundButton, b) -> {
                ChipExtended chipExtended = (ChipExtended) compoundButton;
                if (b) {
                    if (!ready) {
                        Toasty.info(currentActivity, String.format("%s %s", chipExtended.getText(), currentActivity.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                    }
                    selectedRegion = chipExtended.englishText;
                } else if (chipExtended.englishText.equals(selectedRegion)) {
                    selectedRegion = "";
                }
            });
            chipGroupRegion.addView(chip);
        }
    }

    /**
     * Shows a dim spinner that cannot be cancelled; each call creates a new HUD and keeps only the
     * latest one for emscHandler to dismiss.
     */
    public final void showProgress() {
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
