/*
 * Shows a list of other apps, read from a downloaded file in internal storage or else from a
 * bundled asset, with an optional banner ad. onCreate parses the list into listParser.items and
 * hands the items to an OtherAppsAdapter along with native-ad positions from preferences. It then
 * wires the close button, picks an ad network from preferences and fills the ad container.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.lifecycle.DisplayUtils;

import com.GalvoTia.defaults.designelements.LollipopFixedWebView;
import com.GalvoTia.defaults.subscription.ListParser;
import com.GalvoTia.depremverileri.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.FirebaseStorage;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.quake.list.OtherAppsAdapter;

import config.AppConfig;
import config.Prefs;

import app.listeners.OtherAppsAdListener;
import app.listeners.SilentBannerListenerTwo;

import util.ViewUtils;

public class OtherApplicationsActivity extends Activity {

    /**
     * Holds the parsed items. The list is created in the constructor and cleared before every
     * parse, so a fallback attempt starts from an empty list.
     */
    public final ListParser listParser;
    public AdView adMobView;
    public BannerView smaatoBanner;
    public LinearLayout adContainer;
    /**
     * Self-reference set in onCreate and onResume. It is used for string lookups and as the ad
     * views' context.
     */
    public OtherApplicationsActivity activity;

    public OtherApplicationsActivity() {
        ListParser parser = new ListParser(4);
        parser.items = new ArrayList<>();
        listParser = parser;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.fragment_others);

        // Prefs must be initialised before the Prefs reads below, which include the native-ad
        // positions and the ad flags.
        Prefs.init(getApplicationContext());

        Context context = this;
        LollipopFixedWebView timersView = new LollipopFixedWebView(context);
        // WebView.resumeTimers acts on every WebView in the process, so a throwaway view is enough
        // to call it. The view is destroyed right away because nothing else of it is used.
        timersView.resumeTimers();
        timersView.destroy();

        // listview links

        final ListView app_listView = (ListView) findViewById(
                R.id.custom_list_view);

        boolean success = false;
        String file_path = AppConfig.context.getFilesDir() + "/" + "web.enc";
        File file = new File(file_path);
        if (file.exists()) {
            try {
                InputStream inputStream = new FileInputStream(file);
                listParser.items.clear();
                success = listParser.parse(inputStream);
                // A false result from parse sends the code to the bundled asset, after clearing
                // anything the failed parse may have added.
                if (!success) {
                    InputStream localStream = AppConfig.context.getAssets()
                            .open(activity.getString(R.string.localfile));
                    listParser.items.clear();
                    listParser.parse(localStream);
                }
            } catch (Exception e2) {
                try {
                    InputStream localStream = AppConfig.context.getAssets()
                            .open(activity.getString(R.string.localfile));
                    listParser.items.clear();
                    listParser.parse(localStream);
                } catch (Exception e) {

                }
            }
        } else {
            // There is no downloaded file yet, so only the bundled asset is read.
            try {
                InputStream localStream = AppConfig.context.getAssets().open(activity.getString(R.string.localfile));
                listParser.items.clear();
                listParser.parse(localStream);
            } catch (Exception e) {

            }
        }

        // pass results to listViewAdapter class
        if (listParser.items.size() > 0) {
            // Reached only when at least one item was parsed. Otherwise the list view keeps no
            // adapter and shows nothing.
            ArrayList items = listParser.items;
            OtherAppsAdapter adapter = new OtherAppsAdapter();
            adapter.adShown = new HashMap<>();
            adapter.nativeAds = new HashMap<>();
            adapter.items = items;
            adapter.storageReference = FirebaseStorage.getInstance().getReference();
            // positions listed in the preference are marked for native ads
            for (String position : Prefs.preferences.getString("NATIVESEQ_APPS", "").split(",")) {
                // Splitting an empty preference yields one empty string, which this check skips.
                // For "2,5", positions 2 and 5 map to TRUE. Entries must be bare integers, because
                // parseInt throws on anything else.
                if (position.length() > 0) {
                    adapter.adShown.put(Integer.parseInt(position), Boolean.TRUE);
                }
            }
            app_listView.setAdapter(adapter);
            app_listView.setOnItemClickListener(new NoOpItemClickListener());
        }

        final Button closeButton = (Button) findViewById(
                R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        adContainer = (LinearLayout) findViewById(R.id.adView);

        // No banner is set up when the app is ad-free, ads are force-removed or ENABLEADS is off.
        // The empty branch just skips ad setup.
        if (ViewUtils.isAdFree()
                || Prefs.getBoolean("FORCEADSREMOVAL", false)
                || !Prefs.getBoolean("ENABLEADS", true)) {
        } else {
            if (Prefs.getBoolean("ADMOB", true)) {

                // A new banner is added only to an empty container, so a second view is never
                // stacked on an existing one.
                if (adContainer.getChildCount() <= 0) {
                    String adType = Prefs.preferences.getString("ADMOB_TYPE",
                            "admob");
                    // ADMOB_TYPE defaults to admob. Values other than admob and smaato match no
                    // case and add no banner.
                    switch (adType) {
                        case "admob":
                            // --- Banner Ad Setup ---
                            adMobView = new AdView(activity);
                            adMobView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                            AdRequest adRequest = adRequestBuilder.build();

                            // Calculate banner size dynamically
                            DisplayMetrics displayMetrics = DisplayUtils.getMetrics(getWindowManager().getDefaultDisplay());
                            float widthPixels = displayMetrics.widthPixels;
                            float density = displayMetrics.density;
                            // Adaptive banner width in dp. For example, 1080 px at density 2.75
                            // gives 392.7, which is truncated to 392.
                            int adWidth = (int) (widthPixels / density);
                            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(activity, adWidth);
                            adMobView.setAdSize(adSize);

                            adContainer.addView(adMobView);
                            adMobView.loadAd(adRequest);
                            adMobView.setAdListener(new OtherAppsAdListener(this));

                            break;
                        case "smaato":
                            smaatoBanner = new BannerView(activity);

                            smaatoBanner.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);

                            smaatoBanner.setEventListener(new SilentBannerListenerTwo());

                            adContainer.addView(smaatoBanner);
                            break;

                    }
                }

            } else {
                // With ADMOB off, any banner views this instance holds are hidden and destroyed.
                // The null checks cover banners that were never created.
                if (adMobView != null) {
                    adMobView.setVisibility(View.GONE);
                    adMobView.destroy();
                }
                if (smaatoBanner != null) {
                    smaatoBanner.setVisibility(View.GONE);
                    smaatoBanner.destroy();
                }

            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.activity = this;
    }

}
