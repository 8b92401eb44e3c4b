/*
 * Loads saved preferences into the settings screen's switches and writes later changes back
 * through Prefs from listeners attached after the stored state is shown. Fourteen data-source
 * switches share a running total in count, and enforceAtLeastOneSource turns the last one back on
 * when that total would reach zero. On API 33 and later a notification switch mirrors the
 * POST_NOTIFICATIONS grant and requests it through a launcher registered at construction. A
 * successful return from InitialConfiguration closes this screen with RESULT_OK. A banner of one
 * of two ad types fills an empty container when the ad preferences allow it, and onDestroy
 * destroys it.
 */
package com.GalvoTia.defaults.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import callbacks.PermissionResultCallback;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.depremverileri.ui.main.activities.InitialConfiguration;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import androidx.core.content.ContextCompat;

import es.dmoral.toasty.Toasty;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import base.BaseActivity;

import java.util.TimeZone;

import config.AppConfig;
import config.Prefs;

import listeners.AdLoadListener;
import listeners.NavigationClickListener;
import app.listeners.SilentBannerListener;

import util.ViewUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public class Settings extends BaseActivity {
    /**
     * Holds this same activity; onCreate and onResume assign it, and it serves as the Context for
     * the reconfiguration intent, the Smaato banner and the source-warning toast.
     */
    public Settings settingsActivity;
    public final static int DEFAULT_VALUE = 0;

    /**
     * Notification views: the warning text, the permission switch and the card holding them; the
     * card is hidden below API 33.
     */
    public TextView notificationWarning;
    public SwitchMaterial notification;
    public View notificationCard;
    /**
     * Registered as a field initializer so registration happens during construction, before the
     * activity is started, which the Activity Result API requires; launch() is later called from
     * the notification switch's click listener with POST_NOTIFICATIONS.
     */
    public final ActivityResultLauncher<String> notificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(this, 7));

    /**
     * Switches for three boolean preferences, each loaded with its stored value and then given a
     * listener class from this package that writes the new state back.
     */
    public SwitchMaterial adspicture, animate_update_time, rememberlast;
    public TextView timezone;

    /**
     * adView is the layout container that receives a banner; admob_banner_view and
     * smaatoBannerView stay null unless onCreate creates the banner of that type.
     */
    public LinearLayout adView;
    public AdView admob_banner_view;
    public BannerView smaatoBannerView;

    /**
     * One switch per earthquake data source; each gets its title and preference key from
     * AppConfig.tabs, keeps that key as its view tag and stores its checked state under it.
     */
    public SwitchMaterial

            kandilli, afad,
            emsc, usa, Germany, Bmkg,
            geonet, ssn, Canada,
            India, Geol, Chille,
            Japan, Arama
            ;



    /**
     * Number of source switches currently checked; onCreate rebuilds it from stored preferences
     * and enforceAtLeastOneSource adjusts it on each toggle.
     */
    public int count;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 is the one used by the template button; only a RESULT_OK return from
        // InitialConfiguration passes RESULT_OK on to this screen's caller and closes it, while a
        // cancel leaves Settings open.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingsActivity = Settings.this;

        setContentView(com.GalvoTia.depremverileri.R.layout.activity_settings_v2);

        // Prefs is initialised with the application context before any of the reads below, which
        // all go through Prefs or Prefs.preferences.
        Prefs.init(getApplicationContext());

        // The toolbar has to become the support action bar first, because setupActionBar works
        // through getSupportActionBar and returns early when it is null.
        Toolbar toolbar = setupStickyToolbar();

        setupActionBar();

        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // WebView.resumeTimers acts on the JavaScript, layout and parsing timers of every WebView
        // in the process, so a throwaway view is created only to make that call and is then
        // destroyed at once.
        LollipopFixedWebView timersView = new LollipopFixedWebView(this);
        timersView.resumeTimers();
        timersView.destroy();

        Button btnClose = findViewById(com.GalvoTia.depremverileri.R.id.closeButton);
        btnClose.setOnClickListener(view -> finish());

        adView = findViewById(com.GalvoTia.depremverileri.R.id.adView);
        EditText uuid = findViewById(com.GalvoTia.depremverileri.R.id.uuid);
        // Shows the stored UID, or an empty field when none has been saved.
        uuid.setText(Prefs.preferences.getString("UID", ""));

        // If the package lookup or the string building throws, version stays empty and the version
        // label is shown blank.
        String version = "";
        try {
            PackageInfo pInfo = AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0);
            String versionName = pInfo.versionName;
            version = getString(com.GalvoTia.depremverileri.R.string.version_news)+" "+versionName;
        } catch (Exception e) {
        }
        ((TextView)findViewById(com.GalvoTia.depremverileri.R.id.version)).setText(version);

        SwitchMaterial show_weblinks = findViewById(com.GalvoTia.depremverileri.R.id.show_weblinks);

        // The web-links switch appears only after usage passes a positive threshold: with
        // usageThreshold 10, a USAGE_COUNT of 11 shows it and 10 hides it; a threshold of 0 or
        // below hides it whatever the usage.
        if (Prefs.preferences.getLong("USAGE_COUNT", 0) > AppConfig.server.usageThreshold && AppConfig.server.usageThreshold > 0) {
            show_weblinks.setVisibility(View.VISIBLE);

            // The state is set before the listener is attached, so loading the stored value does
            // not write it back; SHOWWEBLINKS defaults to on.
            if (Prefs.getBoolean("SHOWWEBLINKS", true)) {
                show_weblinks.setChecked(true);
            } else {
                show_weblinks.setChecked(false);
            }

            show_weblinks.setOnCheckedChangeListener(new WebLinksListener());
        } else {
            show_weblinks.setVisibility(View.GONE);
        }

        // Notification permission — programmatically managed switch
        notificationWarning  = findViewById(com.GalvoTia.depremverileri.R.id.notification_warning);
        TextView notificationText = findViewById(com.GalvoTia.depremverileri.R.id.notification_setting_text);
        notificationCard = findViewById(com.GalvoTia.depremverileri.R.id.notification_card);
        notification = findViewById(com.GalvoTia.depremverileri.R.id.notification);

        // Check current permission state
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Only API 33 and later have the runtime POST_NOTIFICATIONS permission, so the switch
            // simply reflects whether it is granted at this moment.
            boolean granted = ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.POST_NOTIFICATIONS)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED;
            notification.setChecked(granted);
        } else {
            // Below API 33 the notification card is hidden
            if (notificationCard != null) { notificationCard.setVisibility(View.GONE); }
        }

        // A click listener rather than a checked-change listener is used, so the programmatic
        // setChecked calls here and above do not re-enter it; isChecked already holds the state
        // after the user's toggle.
        notification.setOnClickListener(v -> {
            // Switched on: request the permission; switched off: turn it back on
            if (notification.isChecked()) {
                notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                return;
            }
            // The switch cannot revoke the permission, so an attempt to turn it off is undone
            // immediately.
            notification.setChecked(true);
        });

        adspicture = findViewById(com.GalvoTia.depremverileri.R.id.adspicture);
        // SHOWADSPICTURE defaults to on; AdsPictureListener stores later toggles.
        if (Prefs.getBoolean("SHOWADSPICTURE", true)) {
            adspicture.setChecked(true);
        } else {
            adspicture.setChecked(false);
        }

        adspicture.setOnCheckedChangeListener(new AdsPictureListener());

        animate_update_time = findViewById(com.GalvoTia.depremverileri.R.id.animate_update_time);
        // ALWAYS_SHOW_LAST_UPDATE is the only one of these three preferences that defaults to off.
        if (Prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false)) {
            animate_update_time.setChecked(true);
        } else {
            animate_update_time.setChecked(false);
        }

        animate_update_time.setOnCheckedChangeListener(new LastUpdateListener());

        timezone = findViewById(com.GalvoTia.depremverileri.R.id.timezone);

        // getDisplayName(false, LONG) gives the zone's standard-time name and getRawOffset
        // excludes daylight saving, so in UTC+3 the label shows 10800000 / 1000 = 10800 seconds,
        // and a zone west of UTC shows a negative number.
        TimeZone tz = TimeZone.getDefault();

        String timezoneText = tz.getDisplayName(false, TimeZone.LONG) + " - UTC " + getString( com.GalvoTia.depremverileri.R.string.difference)  + " :" + (tz.getRawOffset()/1000) + " " + getString( com.GalvoTia.depremverileri.R.string.second);

        timezone.setText(timezoneText);

        rememberlast = findViewById(com.GalvoTia.depremverileri.R.id.rememberlast);
        // REMEMBER_LAST defaults to on; RememberLastListener stores later toggles.
        if (Prefs.getBoolean("REMEMBER_LAST", true)) {
            rememberlast.setChecked(true);
        } else {
            rememberlast.setChecked(false);
        }

        rememberlast.setOnCheckedChangeListener(new RememberLastListener());

        Button btnSelectTemplate = findViewById(com.GalvoTia.depremverileri.R.id.btnSelectTemplate);
        // Opens InitialConfiguration in reconfigure mode under request code 1001, which
        // onActivityResult checks to decide whether to close this screen.
        btnSelectTemplate.setOnClickListener(v -> {
            Intent intent = new Intent(settingsActivity, InitialConfiguration.class);
            intent.putExtra("EXTRA_RECONFIGURE", true);
            startActivityForResult(intent, 1001);
        });

        // Each source block below follows the same steps: read the TabItem at a fixed index, label
        // the switch, set it from the stored preference (default on) while counting it, save the
        // key as the tag, and only then attach the listener, so the initial setChecked does not
        // run enforceAtLeastOneSource and count the source twice. The indices run 0, 1 and 3
        // through 14; tab 2 has no switch on this screen.
        kandilli = findViewById(com.GalvoTia.depremverileri.R.id.kandilli);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(0);
            kandilli.setText(t.title);
            // count is reset only here, in the first block; the thirteen blocks after it add to
            // it, so this block must stay first.
            count = 0;
            if (Prefs.getBoolean(t.prefKey, true)) {
                kandilli.setChecked(true);
                count++;
            } else {
                kandilli.setChecked(false);
            }
            kandilli.setTag(t.prefKey);

            kandilli.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The preference is written before the at-least-one check, so the check's own
                // write of true for the same key overrides it when the last source is turned off.
                Prefs.putBoolean((String) kandilli.getTag(), isChecked);
                enforceAtLeastOneSource(kandilli, isChecked, (String) kandilli.getTag());
            });
        }

        afad = findViewById(com.GalvoTia.depremverileri.R.id.afad);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(1);
            afad.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                afad.setChecked(true);
                count++;
            } else {
                afad.setChecked(false);
            }
            afad.setTag(t.prefKey);

            afad.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) afad.getTag(), isChecked);
                enforceAtLeastOneSource(afad, isChecked, (String) afad.getTag());
            });
        }

        emsc = findViewById(com.GalvoTia.depremverileri.R.id.emsc);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(3);
            emsc.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                emsc.setChecked(true);
                count++;
            } else {
                emsc.setChecked(false);
            }
            emsc.setTag(t.prefKey);

            emsc.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) emsc.getTag(), isChecked);
                enforceAtLeastOneSource(emsc, isChecked, (String) emsc.getTag());
            });
        }

        usa = findViewById(com.GalvoTia.depremverileri.R.id.usa);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(4);
            usa.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                usa.setChecked(true);
                count++;
            } else {
                usa.setChecked(false);
            }
            usa.setTag(t.prefKey);

            usa.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) usa.getTag(), isChecked);
                enforceAtLeastOneSource(usa, isChecked, (String) usa.getTag());
            });
        }

        Germany = findViewById(com.GalvoTia.depremverileri.R.id.germany);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(5);
            Germany.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                Germany.setChecked(true);
                count++;
            } else {
                Germany.setChecked(false);
            }
            Germany.setTag(t.prefKey);

            Germany.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) Germany.getTag(), isChecked);
                enforceAtLeastOneSource(Germany, isChecked, (String) Germany.getTag());
            });
        }

        Bmkg = findViewById(com.GalvoTia.depremverileri.R.id.bmkg);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(6);
            Bmkg.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                Bmkg.setChecked(true);
                count++;
            } else {
                Bmkg.setChecked(false);
            }
            Bmkg.setTag(t.prefKey);

            Bmkg.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) Bmkg.getTag(), isChecked);
                enforceAtLeastOneSource(Bmkg, isChecked, (String) Bmkg.getTag());
            });
        }

        geonet = findViewById(com.GalvoTia.depremverileri.R.id.geonet);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(7);
            geonet.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                geonet.setChecked(true);
                count++;
            } else {
                geonet.setChecked(false);
            }
            geonet.setTag(t.prefKey);

            geonet.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) geonet.getTag(), isChecked);
                enforceAtLeastOneSource(geonet, isChecked, (String) geonet.getTag());
            });
        }

        ssn = findViewById(com.GalvoTia.depremverileri.R.id.ssn);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(8);
            ssn.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                ssn.setChecked(true);
                count++;
            } else {
                ssn.setChecked(false);
            }
            ssn.setTag(t.prefKey);

            ssn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) ssn.getTag(), isChecked);
                enforceAtLeastOneSource(ssn, isChecked, (String) ssn.getTag());
            });
        }

        Canada = findViewById(com.GalvoTia.depremverileri.R.id.canada);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(9);
            Canada.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                Canada.setChecked(true);
                count++;
            } else {
                Canada.setChecked(false);
            }
            Canada.setTag(t.prefKey);

            Canada.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) Canada.getTag(), isChecked);
                enforceAtLeastOneSource(Canada, isChecked, (String) Canada.getTag());
            });
        }

        India = findViewById(com.GalvoTia.depremverileri.R.id.india);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(10);
            India.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                India.setChecked(true);
                count++;
            } else {
                India.setChecked(false);
            }
            India.setTag(t.prefKey);

            India.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) India.getTag(), isChecked);
                enforceAtLeastOneSource(India, isChecked, (String) India.getTag());
            });
        }

        Geol = findViewById(com.GalvoTia.depremverileri.R.id.geol);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(11);
            Geol.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                Geol.setChecked(true);
                count++;
            } else {
                Geol.setChecked(false);
            }
            Geol.setTag(t.prefKey);

            Geol.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) Geol.getTag(), isChecked);
                enforceAtLeastOneSource(Geol, isChecked, (String) Geol.getTag());
            });
        }

        Chille = findViewById(com.GalvoTia.depremverileri.R.id.chile);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(12);
            Chille.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                Chille.setChecked(true);
                count++;
            } else {
                Chille.setChecked(false);
            }
            Chille.setTag(t.prefKey);

            Chille.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) Chille.getTag(), isChecked);
                enforceAtLeastOneSource(Chille, isChecked, (String) Chille.getTag());
            });
        }

        Japan = findViewById(com.GalvoTia.depremverileri.R.id.japan);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(13);
            Japan.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                Japan.setChecked(true);
                count++;
            } else {
                Japan.setChecked(false);
            }
            Japan.setTag(t.prefKey);

            Japan.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) Japan.getTag(), isChecked);
                enforceAtLeastOneSource(Japan, isChecked, (String) Japan.getTag());
            });
        }

        Arama = findViewById(com.GalvoTia.depremverileri.R.id.arama);
        {
            com.GalvoTia.depremverileri.datastructure.TabItem t =
                AppConfig.tabs.getTab(14);
            Arama.setText(t.title);
            if (Prefs.getBoolean(t.prefKey, true)) {
                Arama.setChecked(true);
                count++;
            } else {
                Arama.setChecked(false);
            }
            Arama.setTag(t.prefKey);

            Arama.setOnCheckedChangeListener((buttonView, isChecked) -> {
                Prefs.putBoolean((String) Arama.getTag(), isChecked);
                enforceAtLeastOneSource(Arama, isChecked, (String) Arama.getTag());
            });
        }

            // Banner conditions nest: not ad-free, FORCEADSREMOVAL off, ENABLEADS on (its
            // default), and then ADMOB decides between adding a banner and tearing one down.
            if (ViewUtils.isAdFree() == false && !Prefs.getBoolean("FORCEADSREMOVAL", false)) {
                if (Prefs.getBoolean("ENABLEADS", true)) {
                    if (Prefs.getBoolean("ADMOB", true)) {
                        // A banner is added only when the container exists and has no children
                        // yet, so this code does not add a second banner to an occupied container.
                        if (adView != null && adView.getChildCount() <= 0) {
                            // ADMOB_TYPE defaults to admob; any value other than smaato or admob
                            // matches no case and leaves the container empty.
                            String adType = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                            switch (adType) {
                                case "smaato":
                                    smaatoBannerView = new BannerView(settingsActivity);
                                    smaatoBannerView.loadAd(getString(com.GalvoTia.depremverileri.R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                                    smaatoBannerView.setEventListener(new SilentBannerListener());
                                    adView.addView(smaatoBannerView);
                                    break;
                                case "admob":
                                    admob_banner_view = new AdView(settingsActivity);
                                    // The banner uses the fixed BANNER size and the unit id from
                                    // string resources; it is added to the container before its ad
                                    // request is sent.
                                    AdSize adSize = AdSize.BANNER;
                                    admob_banner_view.setAdSize(adSize);
                                    admob_banner_view.setAdUnitId(getString(com.GalvoTia.depremverileri.R.string.banner_ad_unit_id));
                                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                                    AdRequest adRequest = adRequestBuilder.build();
                                    adView.addView(admob_banner_view);
                                    admob_banner_view.loadAd(adRequest);
                                    admob_banner_view.setAdListener(new AdLoadListener(this, 0));
                                    break;
                            }

                        }
                    } else {
                        // With ADMOB off, any banner view held in the fields is hidden and
                        // destroyed; each check skips a type that was never created.
                        if (admob_banner_view != null) {
                            admob_banner_view.setVisibility(View.GONE);
                            admob_banner_view.destroy();
                        }
                        if (smaatoBannerView != null) {
                            smaatoBannerView.setVisibility(View.GONE);
                            smaatoBannerView.destroy();
                        }
                    }
                }
        }
    }

    /**
     * Installs the layout's toolbar as the support action bar and returns it, letting onCreate
     * attach the navigation listener to the same instance.
     */
    private Toolbar setupStickyToolbar() {
        Toolbar toolbar = findViewById(com.GalvoTia.depremverileri.R.id.toolbar);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Enables the up arrow and shows the bar; when no support action bar exists, nothing happens.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reassigns the same reference onCreate set, so settingsActivity is non-null whenever the
        // activity is resumed.
        this.settingsActivity = Settings.this;
    }

    @Override
    public final void onDestroy() {
        // Banners are destroyed before super.onDestroy; either field may be null when that ad type
        // was never created.
        if (admob_banner_view != null) {
            admob_banner_view.destroy();
        }
        if (smaatoBannerView != null) {
            smaatoBannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Keeps at least one source enabled. The caller has already stored the new state under
     * prefKey; this method updates count and, if it reaches zero, shows an error toast and turns
     * sw back on.
     */
    public final void enforceAtLeastOneSource(SwitchMaterial sw, Boolean isChecked, String prefKey) {
        if(isChecked) {
            count++;
        } else {
            count--;
        }

        // Trace with two sources on: turning one off gives count 1 and nothing else happens;
        // turning the second off gives 0, so the toast shows and setChecked(true) re-enters this
        // method with isChecked true, bringing count back to 1 before this call writes true for
        // prefKey.
        if(count == 0) {
            Toasty.error(settingsActivity, getString(com.GalvoTia.depremverileri.R.string.bir_kaynak_seciniz), Toast.LENGTH_SHORT, true).show();
            // setChecked fires the switch's listener, which increments the count again
            sw.setChecked(true);
            Prefs.putBoolean(prefKey, true);
        }
    }

}
