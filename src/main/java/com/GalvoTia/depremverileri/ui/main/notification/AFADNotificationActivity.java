/*
 * Lets the user pick a city chip and a magnitude chip, then turns that pair into an earthquake
 * alert subscription key of the form "DEPREM_" + city + "_" + degree, which is sent with a
 * per-install UID through AfadUploader. The upload reply reaches subscriptionHandler. It stores
 * the accepted key in Prefs under m_Key, unsubscribes from the Firebase Messaging topic named by
 * the previous key and subscribes to the new one. A "CLEARED" reply only removes the stored key
 * and its topic. MembershipCheck results arrive in serverStatusHandler, which shows the
 * server-side status and error count, and wipes the local subscription when the server answers
 * "NOT_AVAILABLE". onCreate builds the chips, restores the saved choice, wires the buttons and
 * loads banner or rewarded ads according to stored flags.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DisplayUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdSize;

import base.BaseActivity;

import com.GalvoTia.defaults.phpcallers.AfadUploader;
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

import config.AppConfig;
import config.Prefs;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import app.listeners2.AfadAdLoadListener;
import app.listeners2.AfadTaskListener;
import app.listeners.SilentBannerListener;
import app.listeners2.IgnoredVoidTaskListener;

import com.google.android.gms.ads.rewarded.RewardItem;

import common.CityItem;
import util.ViewUtils;

/**
 * Implements OnUserEarnedRewardListener so the activity itself can be told when a rewarded ad
 * grants its reward.
 */
public class AFADNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {
    public static final int UNSET_VALUE = 0;

    /**
     * Spinner that showProgressDialog opens before each upload; subscriptionHandler dismisses it
     * when the reply arrives.
     */
    public KProgressHUD m_Dialog;
    @Nullable
    public BannerView smaato_bannerview;
    @Nullable
    public AdView admob_bannerview;
    public LinearLayout adContainer;
    /**
     * Prefs key under which the current subscription key is stored; an empty value means no
     * subscription. The stored value is also used as the Firebase topic name.
     */
    public final String m_Key = "HABERKANALI_SOURCE2";
    public HorizontalScrollView filtreyer;
    public String selectedCity;
    public String selectedDegree;
    public ChipGroup chipgroup_yer;
    public ChipGroup chipgroup_derece;
    /**
     * True while chips are checked or unchecked by code, so the degree listener shows no toast for
     * those changes.
     */
    public Boolean isReset;
    /**
     * Created once per install in onCreate and read back afterwards, so uploads and membership
     * checks from later runs carry the same id.
     */
    public String uid;
    /**
     * Reassigned in onCreate and onResume; used as the context for toasts and ad views.
     */
    public AFADNotificationActivity curact;
    /**
     * True only while onCreate sets up the screen, so restoring the saved city chip does not show
     * a "selected" toast.
     */
    public Boolean isOnCreate;
    public Button tum_uyelikleri_sil_button;
    /**
     * City chip restored from the saved key, or null when none matched; the delayed scroll at the
     * end of onCreate reads it.
     */
    public ChipExtended CurrentChip;
    public LinearLayout serverstatuslayout;
    public TextView currentSubsErrorView,server_error_info,server_error_info2;

    /**
     * Both selections start empty, so the length checks in the save button treat them as
     * unselected until a chip or the saved key fills them.
     */
    public AFADNotificationActivity() {
        selectedCity = "";
        selectedDegree = "";
        isReset = true;
        uid = "";
        isOnCreate = false;
        CurrentChip = null;
    }

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curact = this;
        setContentView(R.layout.fragment_bildirim_source2);

        ViewUtils.prepareActivity(this);
        isOnCreate = true;

        Prefs.init(getApplicationContext());
        // The read uses a null default to detect a missing UID; the first run stores a new random
        // UUID, and later runs take the stored one.
        String uuid_value = Prefs.preferences.getString("UID", null);
        if (uuid_value == null) {
            uid = UUID.randomUUID().toString();
            Prefs.putString("UID", uid);
        } else uid = Prefs.preferences.getString("UID", "");

        //Defaultları Yükle
        String tmp = Prefs.preferences.getString(m_Key, "");
        // The saved key splits on "_" into prefix, city and degree, and "+" is appended back to
        // match the degree chip text, e.g. "DEPREM_MUGLA_4" gives city "MUGLA" and degree "4+".
        if (tmp.length() != 0) {
            String[] tmp2 = tmp.split("_");
            selectedCity = tmp2[1];
            selectedDegree = tmp2[2] + "+";
        }

        filtreyer = findViewById(R.id.filtreyer);
        chipgroup_yer = findViewById(R.id.chipgroup_yer);
        ArrayList<CityItem> cityItemList = new ArrayList<>();
        Resources res = AppConfig.context.getResources();
        String[] obj = res.getStringArray(R.array.secenek_sehir);
        for (int i = 0; i < obj.length; i++) {
            // Each array entry has the form "name.number"; the escaped dot splits it, and the part
            // after the dot must parse as an int or parseInt throws, e.g. "Name.34" gives name
            // "Name" and keyValue 34.
            String[] tmp3 = obj[i].split("\\.");
            String sehir_adi = tmp3[0];
            int sehir_int = Integer.parseInt(tmp3[1]);
            CityItem cityItem = new CityItem();
            cityItem.keyValue = sehir_int;
            cityItem.name = sehir_adi;
            cityItemList.add(cityItem);
        }
        for (int i = 0; i < cityItemList.size(); i++) {
            ChipExtended chip = new ChipExtended(chipgroup_yer.getContext());
            chip.setText(cityItemList.get(i).name);
            // Uppercases the name and maps Turkish letters to ASCII; this form goes into the
            // subscription key and is compared with the saved city, e.g. "Muğla" becomes "MUGLA".
            chip.englishText = cityItemList.get(i).name.toUpperCase().replace("Ğ", "G").replace("Ü", "U").replace("Ş", "S").replace("İ", "I").replace("Ö", "O").replace("Ç", "C");
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = cityItemList.get(i).keyValue;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            // Checking a chip makes it the selection. An uncheck clears selectedCity only while it
            // still names this chip, so a late uncheck from a chip picked earlier does not wipe a
            // newer choice.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipExtended temp_chip = (ChipExtended) buttonView;
                    if (isChecked) {
                        selectedCity = temp_chip.englishText;

                        if (isOnCreate == false)
                            Toasty.info(curact, String.format("%s %s", temp_chip.getText(), curact.getString(R.string.secildi)), Toasty.LENGTH_SHORT).show();
                    } else if (selectedCity.equals(temp_chip.englishText)) {
                        selectedCity = "";
                    }
                }
            });
            chipgroup_yer.addView(chip);
        }
        // Stays true through the restore of both chip groups below and is set false afterwards, so
        // programmatic checks raise no degree toast.
        isReset = true;
        // Checks the chip whose englishText equals the restored city; with no saved key
        // selectedCity is empty and no chip matches.
        for (int i = 0; i < chipgroup_yer.getChildCount(); i++) {
            View view = chipgroup_yer.getChildAt(i);
            if (view instanceof ChipExtended) {
                ChipExtended temp_chip = (ChipExtended) view;
                if (selectedCity.equals(temp_chip.englishText)) {
                    temp_chip.setChecked(true);
                    CurrentChip = temp_chip;
                }
            }
        }

        final TextInputEditText editText = (TextInputEditText) findViewById(R.id.search_edit_text);
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String text = s.toString().toLowerCase(new Locale("tr", "TR"));
                for (int i = 0; i < chipgroup_yer.getChildCount(); i++) {
                    View view = chipgroup_yer.getChildAt(i);
                    if (view instanceof ChipExtended) {
                        ChipExtended temp_chip = (ChipExtended) view;
                        if (temp_chip.getText().toString().toLowerCase(new Locale("tr", "TR")).contains(text))
                            temp_chip.setVisibility(View.VISIBLE);
                        else
                            temp_chip.setVisibility(View.GONE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        chipgroup_derece = findViewById(R.id.chipgroup_derece);
        // Rebuilds selectedDegree on every change by scanning all chips. If several are checked,
        // the last one in child order wins; none checked leaves it empty.
        chipgroup_derece.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                selectedDegree = "";
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip temp_chip = (Chip) view;
                        if (temp_chip.isChecked()) {
                            selectedDegree = temp_chip.getText().toString();
                        }
                    }
                }

                // A non-empty result reports the new degree, an empty one reports that the choice
                // was removed; both toasts are skipped during resets.
                if (selectedDegree.length() > 0) {
                    if (isReset == false) {
                        Toasty.info(curact, selectedDegree + " " + curact.getString(R.string.secildi), Toasty.LENGTH_SHORT).show();
                    }
                } else {
                    if (isReset == false) {
                        Toasty.info(curact, curact.getString(R.string.derece_secimi_kaldirildi), Toasty.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Checks the degree chip whose text equals the restored value, such as "4+"; the group
        // listener fires, but isReset keeps it silent.
        for (int i = 0; i < chipgroup_derece.getChildCount(); i++) {
            View v = chipgroup_derece.getChildAt(i);
            if (v instanceof Chip) {
                Chip c = (Chip) v;
                int compared = c.getText().toString().compareTo(selectedDegree);
                if (compared == 0) {
                    c.setChecked(true);
                }
            }
        }
        isReset = false;

        Button kaydet_button = findViewById(R.id.kaydet_button);
        kaydet_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices are needed. The degree loses its "+" in the key, e.g. city "MUGLA"
                // with "4+" gives "DEPREM_MUGLA_4". When the key equals the stored one nothing is
                // sent and no message appears.
                if (selectedCity.length() > 0 && selectedDegree.length() > 0) {
                    String prev_key = Prefs.preferences.getString(m_Key, "");
                    String selected = "DEPREM_" + selectedCity + "_" + selectedDegree.replace("+", "");
                    if (prev_key.equals(selected) == false) {
                        showProgressDialog();
                        String toasty = selectedCity + "-" + selectedDegree + " " + curact.getString(R.string.haber_kayit);
                        // The confirmation text is handed to AfadUploader; subscriptionHandler
                        // shows whatever arrives in the reply's "toasty" field.
                        AfadUploader uploader = new AfadUploader(uid, selected, subscriptionHandler, toasty);
                        uploader.upload();
                    }
                } else {
                    // With both selections empty, the saved key is cleared when the "CLEARED"
                    // reply reaches subscriptionHandler. The previous
                    // key is read first, so the server is told "CLEARED" only when a subscription
                    // existed.
                    if (selectedCity.length() == 0 && selectedDegree.length() == 0) {
                        String prev_key = Prefs.preferences.getString(m_Key, "");
                        if (prev_key.equals("") == false) {
                            showProgressDialog();
                            String toasty = curact.getString(R.string.haber_alma_iptal);
                            AfadUploader uploader = new AfadUploader(uid, "CLEARED", subscriptionHandler, toasty);
                            uploader.upload();
                        }
                    } else if (selectedCity.length() == 0) {
                        Toasty.warning(curact, getString(R.string.warn_lutfen_select_yer), Toasty.LENGTH_SHORT).show();
                    } else {
                        Toasty.warning(curact, getString(R.string.warn_lutfen_select_derece), Toasty.LENGTH_SHORT).show();
                    }
                }
            }
        });

        tum_uyelikleri_sil_button = findViewById(R.id.tum_uyelikleri_sil_button);
        tum_uyelikleri_sil_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server is told "CLEARED" only when a key is stored, and the key stays in
                // Prefs until that reply arrives. The chips are unchecked either way, with isReset
                // raised so the degree group stays silent.
                String prev_key_2 = Prefs.preferences.getString(m_Key, "");
                if (prev_key_2.equals("") == false) {
                    showProgressDialog();
                    String toasty = curact.getString(R.string.haber_alma_iptal);
                    AfadUploader uploader = new AfadUploader(uid, "CLEARED", subscriptionHandler, toasty);
                    uploader.upload();
                }
                isReset = true;
                for (int i = 0; i < chipgroup_yer.getChildCount(); i++) {
                    View view = chipgroup_yer.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip temp_chip = (Chip) view;
                        temp_chip.setChecked(false);
                    }
                }

                for (int i = 0; i < chipgroup_derece.getChildCount(); i++) {
                    View child = chipgroup_derece.getChildAt(i);
                    if (child instanceof Chip) {
                        Chip c = (Chip) child;
                        c.setChecked(false);
                    }
                }
                isReset = false;
            }
        });

        // A null transformation method stops the button from rewriting its label, so the text
        // shows in its own case rather than all caps.
        kaydet_button.setTransformationMethod(null);
        tum_uyelikleri_sil_button.setTransformationMethod(null);

        currentsubscription = findViewById(R.id.currentsubscription);
        // Shows the stored key when there is one. The remove-all button is visible only while this
        // text is visible, and both handlers repeat the same pair of checks after changing the
        // key.
        if (Prefs.preferences.getString(m_Key, "").length() > 0) {
            currentsubscription.setVisibility(View.VISIBLE);
            currentsubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(m_Key, ""));
        } else {
            currentsubscription.setVisibility(View.INVISIBLE);
        }
        if (currentsubscription.getVisibility() == View.VISIBLE)
            tum_uyelikleri_sil_button.setVisibility(View.VISIBLE);
        else
            tum_uyelikleri_sil_button.setVisibility(View.GONE);

        isOnCreate = false;

        adContainer = findViewById(R.id.adView);
        TextView tv = findViewById(R.id.textView);
        // USAGE_COUNT picks the title suffix here and, further down, whether the rewarded ad runs.
        long run_count = Prefs.preferences.getLong("USAGE_COUNT",0);
        boolean PrefsUseGnTitle = Prefs.getBoolean("USEGENERICTITLE",true);
        if (run_count > 5 && PrefsUseGnTitle == false)
            tv.setText(String.format("%s (%s)", tv.getText(), getString(R.string.afad_text)));
        else
            tv.setText(String.format("%s (%s)", tv.getText(), getString(R.string.afad_text_x)));

        //Butona bastigimida exit
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Banners load only when the app is not ad-free, ads are not forced off, ads are enabled
        // and ADMOB is true; ADMOB_TYPE then chooses the AdMob or Smaato banner. The child count
        // check keeps a second banner out of the container.
        if (ViewUtils.isAdFree() == false) {
            if (Prefs.getBoolean("FORCEADSREMOVAL", false) == false && Prefs.getBoolean("ENABLEADS", true) == true) {
                if (Prefs.getBoolean("ADMOB", true) == true) {
                    if (adContainer != null && adContainer.getChildCount() <= 0) {
                        String admobtype = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        switch (admobtype) {
                            case "admob":
                                admob_bannerview = new AdView(curact);
                                admob_bannerview.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                AdRequest.Builder builder = new AdRequest.Builder();
                                AdRequest adRequest = builder.build();

                                Display display = getWindowManager().getDefaultDisplay();
                                DisplayMetrics outMetrics = DisplayUtils.getMetrics(display);

                                float widthPixels = outMetrics.widthPixels;
                                float density = outMetrics.density;

                                // The adaptive banner takes its width in dp, which is the pixel
                                // width divided by density, e.g. 1080 px at density 2.75 gives
                                // 392.
                                int adWidth = (int) (widthPixels / density);

                                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(curact, adWidth);
                                admob_bannerview.setAdSize(adSize);
                                adContainer.addView(admob_bannerview);
                                admob_bannerview.loadAd(adRequest);
                                admob_bannerview.setAdListener(new AfadAdLoadListener(this));
                                break;
                            case "smaato":
                                smaato_bannerview = new BannerView(curact);
                                smaato_bannerview.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                                smaato_bannerview.setEventListener(new SilentBannerListener());
                                adContainer.addView(smaato_bannerview);

                                break;
                        }
                    }
                } else {
                    // With ADMOB off, any banner views already created are hidden and destroyed
                    // instead of loaded.
                    if (admob_bannerview != null) {
                        admob_bannerview.setVisibility(View.GONE);
                        admob_bannerview.destroy();
                    }
                    if (smaato_bannerview != null) {
                        smaato_bannerview.setVisibility(View.GONE);
                        smaato_bannerview.destroy();
                    }
                }
            }
        }
        // Scrolls the city strip to the restored chip after one second, once the chips have been
        // laid out; before layout, getLeft and getTop return 0.
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (CurrentChip != null)
                            filtreyer.scrollTo(CurrentChip.getLeft() - CurrentChip.getPaddingLeft(), CurrentChip.getTop());
                    }
                },
                1000
        );


        // The interval defaults to 5, and a stored 0 becomes 1 so the modulo below never divides
        // by zero. With interval 5, run count 10 shows the ad and 11 does not; with 1, every run
        // qualifies.
        long rewardedCounter = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT",5) != 0 ? Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT",5) : 1;
        if ((run_count % rewardedCounter) == 0 && Prefs.getBoolean("ADMOB", true) == true) {
            if (Prefs.getBoolean("REWARDED_INTERSTITIAL", false) == true) {
                if (ViewUtils.isAdFree() == false) {
                    if (Prefs.getBoolean("FORCEADSREMOVAL", false) == false && Prefs.getBoolean("ENABLEADS", true) == true) {
                        ViewUtils.showRewardedInterstitial(this);
                    }
                }
            }
        }

        subscriptionView = findViewById(R.id.subscription);
        currentSubsErrorView = findViewById(R.id.server_send_error);
        serverstatuslayout = findViewById(R.id.serverstatuslayout);
        server_error_info = findViewById(R.id.server_error_info);
        server_error_info2 = findViewById(R.id.server_error_info2);
        // Shows the server's clear limit (default 10) beside the error-rate label before the check
        // starts; MembershipCheck reports for channel "source2" to serverStatusHandler.
        long tempclearvalue = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
        server_error_info.setText(String.format("%s:%d",getString(R.string.maksimum_hata_orani),tempclearvalue));
        server_error_info2.setText(R.string.bu_rakama_ulasildiginda);
        com.GalvoTia.defaults.phpcallers.MembershipCheck membershipCheck = new com.GalvoTia.defaults.phpcallers.MembershipCheck(uid, "source2", serverStatusHandler);
        membershipCheck.startCheck();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the permission result to ViewUtils after the base class has seen it.
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets curact on every return to the foreground, because toasts and listeners read it.
        curact = this;
    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed before super.onDestroy, so they are released together with the
        // activity.
        if (admob_bannerview != null) admob_bannerview.destroy();
        if (smaato_bannerview != null) smaato_bannerview.destroy();
        super.onDestroy();
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        // Runs when a rewarded ad grants its reward; it only thanks the user with a long success
        // toast.
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toasty.LENGTH_LONG, true).show();
    }

    public void showProgressDialog() {
        // Each call creates a new non-cancellable HUD and replaces m_Dialog, so only the latest
        // one is dismissed by subscriptionHandler.
        m_Dialog = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }


    /**
     * Shows the server's status text, or the notice that the subscription is not available.
     */
    public TextView subscriptionView;

    public TextView currentsubscription;
    /**
     * A Handler built without a looper binds to the looper of the thread that creates the
     * activity. Overriding dispatchMessage runs this code for every message after the default
     * handling. It reads the "data" status and the "send_error" count.
     */
    public final Handler serverStatusHandler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String tmp = msg.getData().getString("data");
            String tmp2 = msg.getData().getString("send_error");
            // "ERROR" and "CLEARED" hide the status panel; "NOT_AVAILABLE" resets the local
            // subscription; any other value is shown as status text.
            if (tmp.compareTo("ERROR") == 0) {
                serverstatuslayout.setVisibility(View.GONE);
            } else if(tmp.compareTo("NOT_AVAILABLE") == 0) {
                serverstatuslayout.setVisibility(View.VISIBLE);
                currentSubsErrorView.setText("");
                subscriptionView.setText(""+getString(R.string.not_available_subs));

                // The server no longer holds the subscription, so local state follows it: the old
                // topic is unsubscribed and the stored key emptied. The visibility checks below
                // then hide the current-subscription text and the remove-all button, and every
                // chip is unchecked.
                String prevTopic = Prefs.preferences.getString(m_Key, "");
                if (prevTopic.length() > 0)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(prevTopic).addOnCompleteListener(new IgnoredVoidTaskListener());

                String selValue = "";
                Prefs.putString(m_Key, selValue);
                if (Prefs.preferences.getString(m_Key, "").length() > 0)
                {
                    currentsubscription.setVisibility(View.VISIBLE);
                    currentsubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(m_Key, ""));
                }
                else
                    currentsubscription.setVisibility(View.INVISIBLE);
                if (currentsubscription.getVisibility() == View.VISIBLE)
                    tum_uyelikleri_sil_button.setVisibility(View.VISIBLE);
                else
                    tum_uyelikleri_sil_button.setVisibility(View.GONE);

                for (int i = 0; i < chipgroup_yer.getChildCount(); i++) {
                    View view = chipgroup_yer.getChildAt(i);
                    if (view instanceof Chip) {
                        Chip temp_chip = (Chip) view;
                        temp_chip.setChecked(false);
                    }
                }

                for (int i = 0; i < chipgroup_derece.getChildCount(); i++) {
                    View v = chipgroup_derece.getChildAt(i);
                    if (v instanceof Chip) {
                        Chip c = (Chip) v;
                        c.setChecked(false);
                    }
                }

            }else if(tmp.compareTo("CLEARED") == 0) {
                serverstatuslayout.setVisibility(View.GONE);
            }
            else
            {
                // The error line shows send_error over the clear limit, e.g. "3/10" when three
                // send errors are reported against the default limit.
                long tempclearvalue = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                serverstatuslayout.setVisibility(View.VISIBLE);
                subscriptionView.setTextColor(Color.BLACK);
                subscriptionView.setText(tmp);
                currentSubsErrorView.setText(getString(R.string.error_rate) + ":" + tmp2 + "/" + tempclearvalue);

            }
        }
    };

    /**
     * Receives the upload reply: "ERROR", "CLEARED", or the key the server accepted, with the
     * optional toast text.
     */
    public final Handler subscriptionHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String tmp = msg.getData().getString("data");
            String toasty = msg.getData().getString("toasty");
            // The dialog is dismissed for every reply, a null one included, so the non-cancellable
            // spinner cannot stay on screen.
            if (m_Dialog != null) m_Dialog.dismiss();
            if (tmp != null) {
                if (tmp.compareTo("ERROR") == 0) {
                    Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toasty.LENGTH_LONG).show();
                } else {
                    // The previous key is read before Prefs is overwritten, so its topic can still
                    // be unsubscribed.
                    String prev_key = Prefs.preferences.getString(m_Key, "");
                    if (tmp.compareTo("CLEARED") == 0) {
                        Prefs.putString(m_Key, "");
                        if (prev_key.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(prev_key).addOnCompleteListener(new IgnoredVoidTaskListener());
                    } else {
                        // The old topic is dropped before the new key is stored. An empty reply
                        // stores an empty key and subscribes to nothing, which acts like a clear.
                        if (prev_key.length() > 0)
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(prev_key).addOnCompleteListener(new IgnoredVoidTaskListener());
                        Prefs.putString(m_Key, tmp);
                        if (tmp.length() > 0) {
                            FirebaseMessaging.getInstance().subscribeToTopic(tmp).addOnCompleteListener(new AfadTaskListener());
                        }

                    }
                    if (toasty != null)
                        Toasty.info(curact, toasty, Toasty.LENGTH_SHORT).show();

                    // When a key remains, membership is checked again to refresh the server status
                    // panel; otherwise the panel is hidden.
                    if (Prefs.preferences.getString(m_Key, "").length() > 0) {
                        currentsubscription.setVisibility(View.VISIBLE);
                        currentsubscription.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(m_Key, ""));
                        com.GalvoTia.defaults.phpcallers.MembershipCheck membershipCheck = new com.GalvoTia.defaults.phpcallers.MembershipCheck(uid, "source2", serverStatusHandler);
                        membershipCheck.startCheck();
                    } else {
                        currentsubscription.setVisibility(View.INVISIBLE);
                        serverstatuslayout.setVisibility(View.GONE);
                    }

                    if (currentsubscription.getVisibility() == View.VISIBLE)
                        tum_uyelikleri_sil_button.setVisibility(View.VISIBLE);
                    else
                        tum_uyelikleri_sil_button.setVisibility(View.GONE);
                }
            }
        }
    };
}
