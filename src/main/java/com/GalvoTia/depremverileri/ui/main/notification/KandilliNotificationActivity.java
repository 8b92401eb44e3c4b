/*
 * Lets the user pick one city chip and one magnitude chip and subscribe to earthquake push
 * notifications for that pair. onCreate rebuilds the previous choice from the topic string stored
 * under channelKey, builds the city chips, and wires the filter, save and remove controls. Save
 * and remove pass a topic or "CLEARED" to KandilliWriter together with subscriptionHandler. That
 * handler updates the stored key and the Firebase topic subscriptions, then starts a
 * MembershipCheck whose result goes to statusHandler, which fills the server status panel.
 * selectedCity and selectedDegree are shared by the chip listeners and the buttons, and silentMode
 * and degreeUnselected mute selection toasts while chips are checked or unchecked by code.
 */
package com.GalvoTia.depremverileri.ui.main.notification;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.session.TextFormatter;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.GalvoTia.defaults.phpcallers.KandilliWriter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import config.AppConfig;
import config.Prefs;

import common.CityItem;
import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import app.listeners2.KandilliAdLoadListener;
import app.listeners2.KandilliTaskListener;
import app.listeners2.IgnoredVoidTaskListenerF;
import app.listeners2.SilentBannerListenerG;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Also acts as the reward listener for the rewarded interstitial, so its onUserEarnedReward shows
 * a thanks toast.
 */
public class KandilliNotificationActivity extends BaseActivity implements OnUserEarnedRewardListener {
    public static final int NONE = 0;
    /**
     * Preferences key whose value is the active topic, for example "DEPREM_IZMIR_5"; an empty
     * value means no subscription.
     */
    public final String channelKey = "HABERKANALI";
    public KandilliNotificationActivity currentActivity;
    public AdView admobBanner;
    public BannerView smaatoBanner;
    public LinearLayout adContainer;
    public ChipGroup cityChips;
    public ChipGroup degreeChips;
    public TextView currentSubscriptionText;
    public Button removeAllButton;
    /**
     * Uppercase ASCII form of the chosen city chip (its englishText), or empty when no city is
     * chosen.
     */
    public String selectedCity = "";
    /**
     * Text of the checked magnitude chip, such as "5+", or empty; the "+" is removed when the
     * topic is built.
     */
    public String selectedDegree = "";
    public Boolean degreeUnselected = true; //pencere açılırken bir ara kullanılıyor ...
    public String userId = "";
    public Boolean silentMode = false; //pencere açılırken bir ara kullanılıyor
    /**
     * City chip checked while restoring the saved choice; the delayed scroll in onCreate uses it
     * to bring that chip into view.
     */
    public ChipExtended selectedChip = null;
    public HorizontalScrollView filterScroll;
    public KProgressHUD progressHud;
    public TextView subscriptionText;
    /**
     * Receives MembershipCheck results. The bundle carries "data" and, for plain status text,
     * "send_error" with the server's error count.
     */
    public final Handler statusHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String errorCount = msg.getData().getString("send_error");
            // "ERROR" and "CLEARED" only hide the status panel. "NOT_AVAILABLE" means the server
            // no longer has this subscription. Any other value is status text shown together with
            // the error count.
            if (data.compareTo("ERROR") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else if (data.compareTo("NOT_AVAILABLE") == 0) {
                serverStatusLayout.setVisibility(View.VISIBLE);
                serverSendErrorText.setText("");
                subscriptionText.setText("" + getString(R.string.not_available_subs));
                // The local state is brought in line with the server: the stored topic is
                // unsubscribed from Firebase and the key is emptied.
                String prevTopic = Prefs.preferences.getString(channelKey, "");
                if (prevTopic.length() > 0)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(prevTopic).addOnCompleteListener(new IgnoredVoidTaskListenerF());
                Prefs.putString(channelKey, "");
                // The key is read again after being emptied, so the subscription text and the
                // remove button follow whatever value is now stored.
                if (Prefs.preferences.getString(channelKey, "").length() > 0) {
                    currentSubscriptionText.setVisibility(View.VISIBLE);
                    TextFormatter.joinText(getString(R.string.aktif_deprem_bildirim_uyeligi), "\n", Prefs.preferences.getString(channelKey, ""), currentSubscriptionText);
                } else currentSubscriptionText.setVisibility(View.INVISIBLE);

                if (currentSubscriptionText.getVisibility() == View.VISIBLE)
                    removeAllButton.setVisibility(View.VISIBLE);
                else removeAllButton.setVisibility(View.GONE);

                // Unchecking every chip fires the chip listeners, which also clear selectedCity
                // when its chip is unchecked.
                int i;
                for (i = 0; i < cityChips.getChildCount(); i++) {
                    View v = cityChips.getChildAt(i);
                    if (v instanceof Chip) ((Chip) v).setChecked(false);
                }
                for (i = 0; i < degreeChips.getChildCount(); i++) {
                    View v = degreeChips.getChildAt(i);
                    if (v instanceof Chip) ((Chip) v).setChecked(false);
                }
            } else if (data.compareTo("CLEARED") == 0) {
                serverStatusLayout.setVisibility(View.GONE);
            } else {
                // Falls back to 10 when the server limit was never stored. With send_error "3",
                // the error line reads as the label followed by "3/10".
                long maxVal = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
                serverStatusLayout.setVisibility(View.VISIBLE);
                subscriptionText.setTextColor(Color.BLACK);
                subscriptionText.setText("" + data);
                TextFormatter.joinText(getString(R.string.error_rate), ":", errorCount + "/" + maxVal, serverSendErrorText);
            }
        }
    };

    /**
     * Receives KandilliWriter results: "data" is the new topic, "CLEARED" or "ERROR", and "toasty"
     * is an optional confirmation text.
     */
    public final Handler subscriptionHandler = new Handler() {

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            String toast = msg.getData().getString("toasty");
            // The spinner is dismissed before any early return, so it also closes on errors and on
            // messages without data.
            if (progressHud != null) progressHud.dismiss();
            if (data == null) return;
            // On ERROR the stored topic and the Firebase subscriptions stay untouched, so the old
            // subscription remains in force.
            if (data.compareTo("ERROR") == 0) {
                Toasty.error(AppConfig.context, getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check), Toast.LENGTH_LONG).show();
                return;
            }
            String oldValue = Prefs.preferences.getString(channelKey, "");
            if (data.compareTo("CLEARED") == 0) {
                Prefs.putString(channelKey, "");
                if (oldValue.length() > 0)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(oldValue).addOnCompleteListener(new IgnoredVoidTaskListenerF());
            } else {
                // The old topic is unsubscribed before the new one is stored, so the device
                // listens to at most one topic from this screen. The Firebase topic name equals
                // the stored key.
                if (oldValue.length() > 0)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(oldValue).addOnCompleteListener(new IgnoredVoidTaskListenerF());
                Prefs.putString(channelKey, data);
                if (!data.isEmpty())
                    FirebaseMessaging.getInstance().subscribeToTopic(data).addOnCompleteListener(new KandilliTaskListener());
            }
            if (toast != null) Toasty.info(currentActivity, toast, Toast.LENGTH_SHORT).show();

            // When a subscription remains, its membership is checked again so the status panel
            // reflects the new topic. Otherwise the panel is hidden.
            if (Prefs.preferences.getString(channelKey, "").length() > 0) {
                currentSubscriptionText.setVisibility(View.VISIBLE);
                currentSubscriptionText.setText(getString(R.string.aktif_deprem_bildirim_uyeligi) + "\n" + Prefs.preferences.getString(channelKey, ""));
                MembershipCheck membershipCheck = new MembershipCheck(userId, "kandilli", statusHandler);
                membershipCheck.startCheck();
            } else {
                currentSubscriptionText.setVisibility(View.INVISIBLE);
                serverStatusLayout.setVisibility(View.GONE);
            }
            if (currentSubscriptionText.getVisibility() == View.VISIBLE)
                removeAllButton.setVisibility(View.VISIBLE);
            else removeAllButton.setVisibility(View.GONE);
        }
    };
    public TextView serverSendErrorText;
    public LinearLayout serverStatusLayout;
    public TextView serverErrorInfoText, serverErrorInfoText2;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // silentMode is true until the saved choice has been restored, so chips checked by code
        // show no "selected" toast.
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.fragment_bildirim);

        ViewUtils.prepareActivity(this);

        silentMode = true;
        int i;
        Prefs.init(getApplicationContext());
        TextView textView;
        // A random UUID is created on first use and kept under "UID". The writer and the
        // membership check both identify the user with it.
        if (Prefs.preferences.getString("UID", null) == null) {
            userId = UUID.randomUUID().toString();
            Prefs.putString("UID", userId);
        } else {
            userId = Prefs.preferences.getString("UID", "");
        }
        String oldValue = Prefs.preferences.getString(channelKey, "");
        // The stored key has the form DEPREM_<city>_<degree>. For example, "DEPREM_IZMIR_5" gives
        // selectedCity "IZMIR" and selectedDegree "5+". Restoring depends on the save button
        // keeping that format.
        if (oldValue.length() != 0) {
            String[] tmparr = oldValue.split("_");
            selectedCity = tmparr[1];
            selectedDegree = tmparr[2] + "+";
        }


        filterScroll = (HorizontalScrollView) findViewById(R.id.filtreyer);
        cityChips = (ChipGroup) findViewById(R.id.chipgroup_yer);
        List<CityItem> cities = new ArrayList<>();

        // Each array entry has the form "Name.12": it is split on a literal dot, the text goes to
        // name and the integer to keyValue. A part after the dot that is not a number makes
        // parseInt throw.
        String[] lines = AppConfig.context.getResources().getStringArray(R.array.secenek_sehir);
        for (i = 0; i < lines.length; i++) {
            String[] parts = lines[i].split("\\.");
            String city = parts[0];
            int i1 = Integer.parseInt(parts[1]);
            CityItem cityItem = new CityItem();

            cityItem.keyValue = i1;
            cityItem.name = city;
            cities.add(cityItem);
        }


        for (i = 0; i < cities.size(); i++) {
            ChipExtended chip = new ChipExtended(cityChips.getContext());
            chip.setText(cities.get(i).name);
            // Uppercasing and then replacing Turkish letters gives a plain ASCII key, for example
            // "Çorum" becomes "CORUM". Both "İ" and "I" end up as "I", whatever the default locale
            // uppercases "i" to.
            chip.englishText = cities.get(i).name.toUpperCase().replace("Ğ", "G").replace("Ü", "U").replace("Ş", "S").replace("İ", "I").replace("Ö", "O").replace("Ç", "C");
            chip.setClickable(true);
            chip.setCheckable(true);
            chip.keyvalue = cities.get(i).keyValue;
            chip.setChipBackgroundColor(getResources().getColorStateList(R.color.bg_chip_state_list));
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    ChipExtended chip = (ChipExtended) buttonView;
                    // A check event sets selectedCity. Unchecking the currently selected city
                    // clears it.
                    if (isChecked) {
                        selectedCity = chip.englishText;
                        if (!silentMode) {
                            Toasty.info(currentActivity, String.format("%s %s", chip.getText(), currentActivity.getString(R.string.secildi)), Toast.LENGTH_SHORT).show();
                        }
                    } else if (selectedCity.equals(chip.englishText)) {
                        selectedCity = "";
                    }
                }
            });
            cityChips.addView(chip);
        }
        // Set before chips are checked by code so the degree group listener stays silent while the
        // saved degree is restored. It is reset to false once the degree has been restored.
        degreeUnselected = true; //pencere açılırken bir arı onchecked çalışıyor
        // Checks the chip whose ASCII key matches the restored city. Because silentMode is still
        // true, this fires the listener without a toast.
        for (i = 0; i < cityChips.getChildCount(); i++) {
            View v = cityChips.getChildAt(i);
            if (v instanceof ChipExtended) {
                ChipExtended chip = (ChipExtended) v;
                if (selectedCity.equals(chip.englishText)) {
                    chip.setChecked(true);
                    selectedChip = chip;
                }
            }
        }
        TextInputEditText textInputEditText = findViewById(R.id.search_edit_text);
        textInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the query and the chip text are lowercased with Turkish rules, so "I"
                // matches "ı" and "İ" matches "i". An empty query is contained in every text, so
                // clearing the field shows all chips again.
                String query = s.toString().toLowerCase(new Locale("tr", "TR"));
                String text;
                for (int i = 0; i < cityChips.getChildCount(); i++) {
                    View v = cityChips.getChildAt(i);
                    if (v instanceof ChipExtended) {
                        ChipExtended chip = (ChipExtended) v;
                        text = chip.getText().toString().toLowerCase(new Locale("tr", "TR"));
                        if (text.contains(query)) {
                            chip.setVisibility(View.VISIBLE);
                        } else {
                            chip.setVisibility(View.GONE);
                        }
                    }
                }

            }
        });

        degreeChips = findViewById(R.id.chipgroup_derece);
        // selectedDegree is rebuilt from scratch on every change by scanning all chips. If several
        // chips are checked, the last one in child order wins; if none is checked, it stays empty.
        degreeChips.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int i) {
                Chip radioButton;
                selectedDegree = "";
                for (int j = 0; j < chipGroup.getChildCount(); j++) {
                    View view = chipGroup.getChildAt(j);

                    if (view instanceof Chip) {
                        radioButton = (Chip) view;
                        if (radioButton.isChecked()) {
                            selectedDegree = radioButton.getText().toString();
                        }
                    }
                }
                if (selectedDegree.length() > 0) {
                    if (!degreeUnselected)
                        Toasty.info(currentActivity, selectedDegree + " " + currentActivity.getString(R.string.secildi), Toast.LENGTH_SHORT).show();
                } else {
                    if (!degreeUnselected)
                        Toasty.info(currentActivity, currentActivity.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Restoring only works if a degree chip's text equals the stored number plus "+", for
        // example "5+".
        for (i = 0; i < degreeChips.getChildCount(); i++) {
            View v = degreeChips.getChildAt(i);
            if (v instanceof Chip) {
                Chip chip = (Chip) v;
                if (chip.getText().toString().compareTo(selectedDegree) == 0) {
                    chip.setChecked(true);
                }
            }
        }
        degreeUnselected = false;
        Button button = findViewById(R.id.kaydet_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler = subscriptionHandler;
                String channelKey = "HABERKANALI";
                // With both a city and a degree chosen, a topic is built: city "IZMIR" with degree
                // "5+" gives "DEPREM_IZMIR_5". If that equals the stored key, no upload or spinner
                // happens.
                if (selectedCity.length() > 0 && selectedDegree.length() > 0) {
                    String oldValue = Prefs.preferences.getString(channelKey, "");
                    String newValue = "DEPREM_" + selectedCity + "_" + selectedDegree.replace("+", "");
                    if (oldValue.equals(newValue)) return;
                    String ackText = selectedCity + "-" + selectedDegree + " " + currentActivity.getString(R.string.haber_kayit);
                    showProgressHud();
                    KandilliWriter uploader = new KandilliWriter(userId, newValue, handler, ackText);
                    uploader.startUpload();
                    return;
                }
                // Nothing selected means unsubscribe. The key is cleared when subscriptionHandler
                // receives CLEARED, and an upload happens only when a subscription existed.
                if (selectedCity.length() == 0 && selectedDegree.length() == 0) {
                    String oldValue = Prefs.preferences.getString(channelKey, "");
                    if (!oldValue.equals("")) {
                        String ack = currentActivity.getString(R.string.haber_alma_iptal);
                        showProgressHud();
                        KandilliWriter uploader = new KandilliWriter(userId, "CLEARED", handler, ack);
                        uploader.startUpload();
                    }
                    return;
                }

                // With only one of the two chosen, a warning names the missing one and nothing is
                // uploaded.
                if (selectedCity.length() == 0) {
                    Toasty.warning(currentActivity, getString(R.string.warn_lutfen_select_yer), Toast.LENGTH_SHORT).show();
                    return;
                } else
                    Toasty.warning(currentActivity, getString(R.string.warn_lutfen_select_derece), Toast.LENGTH_SHORT).show();
            }
        });
        // Sends "CLEARED" only when a subscription is stored, then unchecks every chip. The chip
        // listeners empty selectedCity and selectedDegree, so a later save with nothing chosen
        // does nothing.
        removeAllButton = findViewById(R.id.tum_uyelikleri_sil_button);
        removeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldValue = Prefs.preferences.getString(channelKey, "");

                if (!oldValue.equals("")) {
                    Handler handler = subscriptionHandler;
                    showProgressHud();
                    String ack = currentActivity.getString(R.string.haber_alma_iptal);
                    KandilliWriter uploader = new KandilliWriter(userId, "CLEARED", handler, ack);
                    uploader.startUpload();
                }
                // Mutes the degree group's "removed" toast while chips are unchecked by code. City
                // unchecks show no toast anyway, because only checks do.
                degreeUnselected = true;
                for (int i = 0; i < cityChips.getChildCount(); i++) {
                    View v1 = cityChips.getChildAt(i);
                    if (v1 instanceof Chip) ((Chip) v1).setChecked(false);
                }
                for (int i = 0; i < degreeChips.getChildCount(); i++) {
                    View v1 = degreeChips.getChildAt(i);
                    if (v1 instanceof Chip) ((Chip) v1).setChecked(false);
                }
                degreeUnselected = false;
            }

        });
        // A null transformation turns off the buttons' all-caps transformation, so their labels
        // appear as written.
        button.setTransformationMethod(null);
        removeAllButton.setTransformationMethod(null);
        currentSubscriptionText = findViewById(R.id.currentsubscription);
        // The initial subscription text and remove button follow the stored key, in the same way
        // both handlers refresh them later.
        if (Prefs.preferences.getString(channelKey, "").length() > 0) {
            currentSubscriptionText.setVisibility(View.VISIBLE);
            TextFormatter.joinText(getString(R.string.aktif_deprem_bildirim_uyeligi), "\n", Prefs.preferences.getString(channelKey, ""), currentSubscriptionText);
        } else currentSubscriptionText.setVisibility(View.INVISIBLE);

        if (currentSubscriptionText.getVisibility() == View.VISIBLE)
            removeAllButton.setVisibility(View.VISIBLE);
        else removeAllButton.setVisibility(View.GONE);
        // From here on, city chips checked by the user show their "selected" toast.
        silentMode = false;


        adContainer = (LinearLayout) findViewById(R.id.adView);
        textView = findViewById(R.id.textView);
        long usageCount = Prefs.preferences.getLong("USAGE_COUNT", 0);
        boolean tagAdd = Prefs.getBoolean("USEGENERICTITLE", true);
        // The title gets the kandilli suffix only after more than five uses and only when
        // USEGENERICTITLE is false; otherwise it gets kandilli_x.
        if (usageCount > 5 && tagAdd == false) {
            textView.setText(String.format("%s (%s)", textView.getText(), getString(R.string.kandilli)));
        } else {
            textView.setText(String.format("%s (%s)", textView.getText(), getString(R.string.kandilli_x)));
        }
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        // A banner is built only when the app is not ad-free, ads have not been forcibly removed,
        // ads are enabled, and ADMOB is on. ADMOB_TYPE then chooses the provider.
        if (!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false) && Prefs.getBoolean("ENABLEADS", true)) {
            if (Prefs.getBoolean("ADMOB", true)) {
                if (adContainer != null) {

                    // NONE is 0, so a banner is added only to an empty container and never stacked
                    // on one already there.
                    if (adContainer.getChildCount() <= NONE) {
                        String tmp2 = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                        switch (tmp2) {
                            case "admob":
                                admobBanner = new AdView(currentActivity);
                                admobBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
                                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                AdRequest request = adRequestBuilder.build();

                                DisplayMetrics outMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                                final float density = outMetrics.density;
                                final float adWidthPixels = outMetrics.widthPixels == 0
                                        ? (float) outMetrics.widthPixels
                                        : outMetrics.widthPixels;
                                // Converts the screen width from pixels to dp for the adaptive
                                // size; a width of 1080 px at density 3.0 gives 360 dp.
                                final int adWidth = (int) (adWidthPixels / density);
                                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(currentActivity, adWidth);
                                admobBanner.setAdSize(adSize);
                                adContainer.addView(admobBanner);
                                admobBanner.loadAd(request);


                                admobBanner.setAdListener(new KandilliAdLoadListener(this));
                                break;
                            case "smaato":
                                smaatoBanner = new BannerView(currentActivity);
                                smaatoBanner.loadAd(getString(R.string.smaato_ads),
                                        BannerAdSize.XX_LARGE_320x50);
                                smaatoBanner.setEventListener(new SilentBannerListenerG());
                                adContainer.addView(smaatoBanner);
                                break;
                            default:
                                break;
                        }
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
        // The one-second delay lets the chips finish layout so that getLeft and getTop hold real
        // positions before the row is scrolled to the restored chip.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedChip != null)
                    filterScroll.scrollTo(selectedChip.getLeft() - selectedChip.getPaddingLeft(), selectedChip.getTop());
            }
        }, 1000);
        long inter = Prefs.preferences.getLong("REWARDED_INTERSTITIAL_COUNT", 5);
        // A count of 0 becomes 1, because a long remainder by zero throws an ArithmeticException.
        // With 5, the interstitial is considered when usageCount is 0, 5, 10 and so on.
        if (inter == 0) inter = 1;
        if (usageCount % inter == 0) {

            // The rewarded interstitial also needs ADMOB and the REWARDED_INTERSTITIAL flag on,
            // and ads allowed and enabled.
            if (Prefs.getBoolean("ADMOB", true) && Prefs.getBoolean("REWARDED_INTERSTITIAL", false) && !ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
                if (Prefs.getBoolean("ENABLEADS", true)) ViewUtils.showRewardedInterstitial(this);
            }

        }
        // The status views must be found before the membership check below starts, since
        // statusHandler writes to them.
        subscriptionText = (TextView) findViewById(R.id.subscription);
        serverSendErrorText = (TextView) findViewById(R.id.server_send_error);
        serverStatusLayout = (LinearLayout) findViewById(R.id.serverstatuslayout);
        serverErrorInfoText = (TextView) findViewById(R.id.server_error_info);
        serverErrorInfoText2 = (TextView) findViewById(R.id.server_error_info2);
        long maxVal = Prefs.preferences.getLong("SERVER_SUBS_CLEAR", 10);
        // Shows the clearing limit with the same default of 10 that statusHandler uses, for
        // example the label followed by ":10".
        serverErrorInfoText.setText(String.format("%s:%d", getString(R.string.maksimum_hata_orani), maxVal));
        serverErrorInfoText2.setText(R.string.bu_rakama_ulasildiginda);
        // The first membership check runs on every screen open, even without a stored topic. Its
        // result fills the status panel through statusHandler.
        MembershipCheck membershipCheck = new MembershipCheck(userId, "kandilli", statusHandler);
        membershipCheck.startCheck();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the shared handler together with this activity.
        ViewUtils.handlePermissionResult(requestCode, grantResults, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // currentActivity is reassigned on resume because the toasts in the listeners and in
        // subscriptionHandler use it as their context.
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Both banners are destroyed before the activity is torn down. Each is null when its
        // provider was never loaded.
        if (admobBanner != null) admobBanner.destroy();
        if (smaatoBanner != null) smaatoBanner.destroy();
        super.onDestroy();
    }

    @Override
    public final void onUserEarnedReward(@NonNull final RewardItem item) {
        Toasty.success(this, getString(R.string.thanks_for_your_support), Toast.LENGTH_LONG, true).show();
    }

    /**
     * Opens a spinner that the user cannot cancel and keeps it in progressHud so that
     * subscriptionHandler can dismiss it. Each call replaces the reference, so only the newest
     * spinner is dismissed there.
     */
    public final void showProgressHud() {
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();
    }

}
