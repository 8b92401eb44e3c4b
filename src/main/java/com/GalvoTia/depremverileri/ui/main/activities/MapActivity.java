package com.GalvoTia.depremverileri.ui.main.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osmdroid.views.MapView;

import app.listeners.MapChipCheckListener;
import app.listeners.SilentBannerListener;
import app.listeners.VisibilityAdListener;

import prefs.Prefs;

import utils.ViewUtils;

import x5.i_2;

/**
 * Shows one earthquake at the intent's coordinates. It can also show the entries from "OTHERS",
 * filtered by the saved minimum magnitude.
 */
public class MapActivity extends i.d_2 {

    public MapView mapView = null;

    public ArrayList<String> otherEarthquakes;
    public Context appContext;

    public i_2 admobView;
    public BannerView smaatoBannerView;

    public LinearLayout adContainer;
    public Switch allQuakesSwitch;

    public vh.g_2 selectedMarker;
    public MapActivity hostActivity;
    public wh.a_2 locationOverlay;
    /**
     * Whole-number threshold parsed from filterDegree, e.g. "4+" gives 4; pins below it are not
     * added.
     */
    public int minMagnitude = 0;
    public String filterDegree;
    /* Used to suppress firing listeners during programmatic chip changes */
    public Boolean suppressFilterCallbacks = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);

        Intent intent = getIntent();
        hostActivity = this;
        // Must run before any of the Prefs reads below.
        Prefs.init(getApplicationContext());

        appContext = getApplicationContext();

        double lat = 0, lon = 0;
        try {
            // Both "LATITUDE" and "LONGTITUDE" must be present, otherwise lat and lon stay 0.
            if (intent.getStringExtra("LATITUDE") != null && intent.getStringExtra("LONGTITUDE") != null) {
                // Parsed as float and then widened, so only about seven significant digits
                // survive.
                lat = Float.parseFloat(intent.getStringExtra("LATITUDE"));
                lon = Float.parseFloat(intent.getStringExtra("LONGTITUDE"));
            }
            // 0,0 is treated as missing. finish() does not end this method, so the setup below
            // still runs before the activity closes.
            if(lat==0 && lon==0) {
                Toasty.error(appContext, getString(R.string.harita_enlem_boylam_alinamadi), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            Toasty.error(appContext, getString(R.string.harita_enlem_boylam_alinamadi), Toast.LENGTH_LONG).show();
            finish();
        }

        // osmdroid ayarlarını kayıtlı tercihlerden yüklüyoruz, kayıt yoksa varsayılanları kaydediyoruz
        nh.b_2 osmConfig = (nh.b_2) nh.a_2.a();
        Context context = appContext;
        SharedPreferences osmPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        HashMap<String, String> additionalHttpProperties = osmConfig.h;
        String packageWithVersion;
        if (context == null) {
            packageWithVersion = null;
        } else {
            packageWithVersion = context.getPackageName();
            try {
                // Yields "<package>/<versionCode>", e.g. version 42 gives "<package>/42". If the
                // lookup fails, the bare package name is kept.
                packageWithVersion = packageWithVersion + "/" + context.getPackageManager().getPackageInfo(packageWithVersion, PackageManager.GET_META_DATA).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        osmConfig.D = packageWithVersion;
        String savedBasePath = osmPrefs.getString("osmdroid.basePath", null);
        // Saved settings are read back only when the stored base path still exists; otherwise
        // defaults are chosen and written out.
        if (savedBasePath != null && new File(savedBasePath).exists()) {
            osmConfig.q = new File(osmPrefs.getString("osmdroid.basePath", osmConfig.c(context).getAbsolutePath()));
            osmConfig.r = new File(osmPrefs.getString("osmdroid.cachePath", osmConfig.d(context).getAbsolutePath()));
            osmConfig.b = osmPrefs.getBoolean("osmdroid.DebugMode", osmConfig.b);
            osmConfig.e = osmPrefs.getBoolean("osmdroid.DebugDownloading", osmConfig.e);
            osmConfig.c = osmPrefs.getBoolean("osmdroid.DebugMapView", osmConfig.c);
            osmConfig.d = osmPrefs.getBoolean("osmdroid.DebugTileProvider", osmConfig.d);
            osmConfig.f = osmPrefs.getBoolean("osmdroid.HardwareAcceleration", osmConfig.f);
            osmConfig.g = osmPrefs.getString("osmdroid.userAgentValue", context.getPackageName());
            if (additionalHttpProperties != null) {
                additionalHttpProperties.clear();
                for (String key : osmPrefs.getAll().keySet()) {
                    if (key != null && key.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                        // 39 is the length of "osmdroid.additionalHttpRequestProperty.", so only
                        // the part after that prefix becomes the key.
                        additionalHttpProperties.put(key.substring(39), osmPrefs.getString(key, null));
                    }
                }
            }
            osmConfig.a = osmPrefs.getLong("osmdroid.gpsWaitTime", osmConfig.a);
            // Stored ints are narrowed to short, so values above 32767 wrap.
            osmConfig.j = (short) osmPrefs.getInt("osmdroid.tileDownloadThreads", osmConfig.j);
            osmConfig.k = (short) osmPrefs.getInt("osmdroid.tileFileSystemThreads", osmConfig.k);
            osmConfig.l = (short) osmPrefs.getInt("osmdroid.tileDownloadMaxQueueSize", osmConfig.l);
            osmConfig.m = (short) osmPrefs.getInt("osmdroid.tileFileSystemMaxQueueSize", osmConfig.m);
            long extendedDuration = osmPrefs.getLong("osmdroid.ExpirationExtendedDuration", osmConfig.s);
            // A negative stored duration is clamped to 0.
            if (extendedDuration < 0L) {
                osmConfig.s = 0L;
            } else {
                osmConfig.s = extendedDuration;
            }
            osmConfig.w = osmPrefs.getBoolean("osmdroid.mapViewRecycler", osmConfig.w);
            osmConfig.u = osmPrefs.getInt("osmdroid.ZoomSpeedDefault", osmConfig.u);
            osmConfig.v = osmPrefs.getInt("osmdroid.animationSpeedShort", osmConfig.v);
            osmConfig.x = (short) osmPrefs.getInt("osmdroid.cacheTileOvershoot", osmConfig.x);
            osmConfig.B = osmPrefs.getBoolean("osmdroid.TileDownloaderFollowRedirects", osmConfig.B);
            osmConfig.C = osmPrefs.getBoolean("osmdroid.enforceTileSystemBounds", false);
            if (osmPrefs.contains("osmdroid.ExpirationOverride")) {
                long expirationOverride = osmPrefs.getLong("osmdroid.ExpirationOverride", -1L);
                osmConfig.t = expirationOverride;
                // -1 is the stored value for no override and maps back to null.
                if (expirationOverride == -1L) {
                    osmConfig.t = null;
                }
            }
        } else {
            File basePath = osmConfig.c(context);
            File tileCachePath = osmConfig.d(context);
            // If the default base path is missing or fails this check, fall back to files/osmdroid
            // with a tiles subfolder.
            if (!basePath.exists() || !sh.c_2.d(basePath)) {
                basePath = new File(context.getFilesDir(), "osmdroid");
                tileCachePath = new File(basePath, "tiles");
                tileCachePath.mkdirs();
            }
            SharedPreferences.Editor pathEditor = osmPrefs.edit();
            pathEditor.putString("osmdroid.basePath", basePath.getAbsolutePath());
            pathEditor.putString("osmdroid.cachePath", tileCachePath.getAbsolutePath());
            pathEditor.apply();
            osmConfig.q = basePath;
            osmConfig.r = tileCachePath;
            osmConfig.g = context.getPackageName();
            SharedPreferences.Editor editor = osmPrefs.edit();
            editor.putString("osmdroid.basePath", osmConfig.c(null).getAbsolutePath());
            editor.putString("osmdroid.cachePath", osmConfig.d(null).getAbsolutePath());
            editor.putBoolean("osmdroid.DebugMode", osmConfig.b);
            editor.putBoolean("osmdroid.DebugDownloading", osmConfig.e);
            editor.putBoolean("osmdroid.DebugMapView", osmConfig.c);
            editor.putBoolean("osmdroid.DebugTileProvider", osmConfig.d);
            editor.putBoolean("osmdroid.HardwareAcceleration", osmConfig.f);
            editor.putBoolean("osmdroid.TileDownloaderFollowRedirects", osmConfig.B);
            editor.putString("osmdroid.userAgentValue", osmConfig.g);
            // Old header entries are removed first so headers no longer in the map do not linger
            // in prefs.
            for (String key : osmPrefs.getAll().keySet()) {
                if (key.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                    editor.remove(key);
                }
            }
            for (Map.Entry<String, String> entry : additionalHttpProperties.entrySet()) {
                editor.putString("osmdroid.additionalHttpRequestProperty." + entry.getKey(), entry.getValue());
            }
            editor.putLong("osmdroid.gpsWaitTime", osmConfig.a);
            editor.putInt("osmdroid.cacheMapTileCount", osmConfig.i);
            editor.putInt("osmdroid.tileDownloadThreads", osmConfig.j);
            editor.putInt("osmdroid.tileFileSystemThreads", osmConfig.k);
            editor.putInt("osmdroid.tileDownloadMaxQueueSize", osmConfig.l);
            editor.putInt("osmdroid.tileFileSystemMaxQueueSize", osmConfig.m);
            editor.putLong("osmdroid.ExpirationExtendedDuration", osmConfig.s);
            Long expirationOverride = osmConfig.t;
            if (expirationOverride != null) {
                editor.putLong("osmdroid.ExpirationOverride", expirationOverride);
            }
            editor.putInt("osmdroid.ZoomSpeedDefault", osmConfig.u);
            editor.putInt("osmdroid.animationSpeedShort", osmConfig.v);
            editor.putBoolean("osmdroid.mapViewRecycler", osmConfig.w);
            editor.putInt("osmdroid.cacheTileOvershoot", osmConfig.x);
            editor.putBoolean("osmdroid.enforceTileSystemBounds", osmConfig.C);
            editor.apply();
        }
        // Önbellek boyutu sınırlarını boş alana göre küçültüyoruz
        File cacheDb = new File(osmConfig.d(null).getAbsolutePath() + File.separator + "cache.db");
        long cacheDbSize = cacheDb.exists() ? cacheDb.length() : 0L;
        long freeSpace = osmConfig.d(null).getFreeSpace();
        long maxCacheSize = osmConfig.n;
        long availableSpace = freeSpace + cacheDbSize;
        // Limits shrink only when the configured max exceeds free space plus the current cache.db
        // size. E.g. 1,000 MB free and a 200 MB db give 1,200 MB, so the limits become 1,140 MB
        // and 1,080 MB.
        if (maxCacheSize > availableSpace) {
            double available = availableSpace;
            osmConfig.n = (long) (0.95 * available);
            osmConfig.o = (long) (available * 0.9);
        }

        final Intent finalIntent = intent;
        String location=finalIntent.getStringExtra("LOCATION");
        String derece=finalIntent.getStringExtra("DEGREE");
        String derinlik=finalIntent.getStringExtra("DERINLIK");
        String tarih=finalIntent.getStringExtra("TARIH");

        MaterialToolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(v -> finish());

        adContainer = findViewById(R.id.adView);

        mapView = findViewById(R.id.map);
        mapView.setTileSource(rh.c_2.a);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        wh.b_2 orientationProvider = new wh.b_2();
        orientationProvider.b = (SensorManager) hostActivity.getSystemService(Context.SENSOR_SERVICE);
        this.locationOverlay = new wh.a_2(hostActivity, orientationProvider, mapView);
        this.locationOverlay.h();
        mapView.getOverlays().add(this.locationOverlay);

        org.osmdroid.views.b_2 mapController = (org.osmdroid.views.b_2) mapView.getController();

        mapController.a.e(12.5);

        boolean eklensinmi;

        /**Haritaya marker eklendiği bölüm*/

        {
            ArrayList<vh.g_2> pins = new ArrayList<>();

            String title=getString(R.string.buyukluk) +":"+derece+" - "+getString(R.string.derinlik)+": "+derinlik+" km";
            String snippet = tarih + "\n" + location;

            th.e_2 startPoint = new th.e_2(lat, lon);
            selectedMarker = new vh.g_2(title,snippet,startPoint);
            pins.add(selectedMarker);

            // Diğer depremlerin markerleri init edildiği yer
            otherEarthquakes = intent.getStringArrayListExtra("OTHERS");
            eklensinmi = Prefs.getBoolean("TUMDEPREMLER", false);
            // The default "0+" lets every magnitude through.
            filterDegree = Prefs.preferences.getString("filtre_derece_map", "0+");
            // Expects digits followed by "+", e.g. "3+" gives 3; any other form throws
            // NumberFormatException.
            minMagnitude = Integer.parseInt(filterDegree.replace("+", ""));

            if (eklensinmi && otherEarthquakes != null){

                for (int i = 0; i < otherEarthquakes.size(); i++){
                    // Each entry is split on "|" and needs at least six fields: 0 lat, 1 lon, 2
                    // location, 3 depth, 4 magnitude, 5 first snippet line. Fewer fields or
                    // non-numeric values throw.
                    String[] arr = otherEarthquakes.get(i).split("\\|");
                    // Compared as double against the integer threshold, so 3.0 passes a "3+"
                    // filter and 2.9 does not.
                    if (Double.parseDouble(arr[4]) >= minMagnitude){
                        String titlez1= getString(R.string.buyukluk) +": " + arr[4] + " - " + getString(R.string.derinlik)+": " + arr[3] + " km";
                        String snippetz1= arr[5] + "\n" + arr[2];


                        startPoint = new th.e_2(Float.parseFloat(arr[0]), Float.parseFloat(arr[1]));
                        vh.g_2 sel = new vh.g_2(titlez1,snippetz1,startPoint);
                        sel.d = getMagnitudeDrawable(arr[4]);
                        pins.add(sel);

                    }
                }

            }
            vh.c_2.a_2<vh.g_2> listener = new MarkerTapListener();
            vh.e_2<vh.g_2> newOverlay = new vh.e_2<>(pins, listener, appContext);
            newOverlay.x = true;
            newOverlay.m = 15;
            newOverlay.w = 0;
            // Clearing and re-adding keeps exactly one location overlay and one pin overlay, with
            // the pins added last.
            mapView.getOverlays().clear();
            mapView.getOverlays().add(this.locationOverlay);
            mapView.getOverlays().add(newOverlay);
        }




        mapController.c(new th.e_2(lat, lon));


        //bu deprem yeri, diğer depremleri (varsa) göstermeden önceki harita ayarlarıdır

        //butonlarımızı oluşturduğumuz kısım

        allQuakesSwitch = findViewById(R.id.switch1);
        // Rebuilds the pin overlay on every toggle and saves the choice under "TUMDEPREMLER".
        // selectedMarker is always the first pin.
        allQuakesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                Prefs.putBoolean("TUMDEPREMLER", true);
                ArrayList<vh.g_2> pins = new ArrayList<>();

                pins.add(selectedMarker);

                if (otherEarthquakes != null){

                    for (int i = 0; i < otherEarthquakes.size(); i++){
                        String[] arr = otherEarthquakes.get(i).split("\\|");
                        if (Double.parseDouble(arr[4]) >= minMagnitude){
                            String titlez1= getString(R.string.buyukluk) +": " + arr[4] + " - " + getString(R.string.derinlik)+": " + arr[3] + " km";
                            String snippetz1= arr[5] + "\n" + arr[2];


                            th.e_2 startPoint = new th.e_2(Float.parseFloat(arr[0]), Float.parseFloat(arr[1]));
                            vh.g_2 sel = new vh.g_2(titlez1,snippetz1,startPoint);
                            sel.d = getMagnitudeDrawable(arr[4]);
                            pins.add(sel);

                        }
                    }

                }
                vh.e_2<vh.g_2> newOverlay = new vh.e_2<>(pins, new CheckedMarkerListener(), appContext);
                newOverlay.x = true;
                newOverlay.m = 15;
                newOverlay.w = 0;
                mapView.getOverlays().clear();
                mapView.getOverlays().add(this.locationOverlay);
                mapView.getOverlays().add(newOverlay);
                mapView.invalidate();

            } else{
                Prefs.putBoolean("TUMDEPREMLER", false);
                ArrayList<vh.g_2> pins = new ArrayList<>();

                pins.add(selectedMarker);
                vh.e_2<vh.g_2> newOverlay = new vh.e_2<>(pins, new UncheckedMarkerListener(), appContext);
                newOverlay.x = true;
                newOverlay.m = 15;
                newOverlay.w = 0;
                mapView.getOverlays().clear();
                mapView.getOverlays().add(this.locationOverlay);
                mapView.getOverlays().add(newOverlay);
                mapView.invalidate();

            }

        });

        // The listener is already attached, and the switch calls it only when the state changes.
        // true rebuilds the overlay with CheckedMarkerListener; false keeps the overlay built
        // above.
        allQuakesSwitch.setChecked(eklensinmi);

        suppressFilterCallbacks = true;

        ChipGroup degreeChips = findViewById(R.id.chipgroup_derece);
        filterDegree = Prefs.preferences.getString("filtre_derece_map", "0+");
        // The chip listener is attached before the saved chip is checked, so that restore passes
        // through it while suppressFilterCallbacks is still true.
        degreeChips.setOnCheckedChangeListener(new MapChipCheckListener(this));
        for (int i = 0; i < degreeChips.getChildCount(); i++) {
            View v = degreeChips.getChildAt(i);
            if (v instanceof Chip) {
                Chip chip = (Chip) v;
                // if the chip text equals the restored string, set checked
                if (chip.getText().toString().compareTo(filterDegree) == 0) {
                    chip.setChecked(true);
                }

                chip.setChipStartPadding(0.0f);
                chip.setChipEndPadding(0.0f);
            }
        }
        suppressFilterCallbacks = false;


        //reklamları sadece "ENABLEADS" true ise gösteriyoruz.
        if((!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) && Prefs.getBoolean("ENABLEADS", true)) {
            // A banner is built only into an empty container, so a second one is never added on
            // top of an existing one.
            if (adContainer != null && adContainer.getChildCount() <= 0) {
                if (Prefs.getBoolean("ADMOB", true)) {
                    /**
                     * Tüm banner reklamlarımızı buradan halledeceğiz
                     */
                    String type = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                    switch (type) {
                        case "smaato":
                            /* Smaato XX Large (320x50) reklamını göstermek için */
                            smaatoBannerView =  new BannerView(hostActivity);
                            smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                            smaatoBannerView.setEventListener( new SilentBannerListener() );

                            adContainer.addView(smaatoBannerView);

                            break;
                        case "admob":
                            admobView = new i_2(hostActivity);
                            admobView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                            x5.g_2 adRequest = new x5.g_2(new x5.g_2.a_2());
                            // Screen width in dp, e.g. 1080 px at density 2.75 gives 392 after
                            // truncation.
                            int finalAdWidth = (int)(Resources.getSystem().getDisplayMetrics().widthPixels/Resources.getSystem().getDisplayMetrics().density);
                            x5.h_2 adSize = x5.h_2.a(hostActivity, finalAdWidth);
                            admobView.setAdSize(adSize);
                            adContainer.addView(admobView);
                            admobView.b(adRequest);
                            admobView.setAdListener(new VisibilityAdListener(this, 1));
                            break;
                    }
                } else {
                    /**
                     * ADMOB kapalıysa mevcut bannerları gizleyip yok ediyoruz
                     */
                    if (admobView != null) {
                        admobView.setVisibility(View.GONE);
                        admobView.a();
                    }
                    if (smaatoBannerView != null) {
                        smaatoBannerView.setVisibility(View.GONE);
                        smaatoBannerView.destroy();
                    }
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        vh.b_2 overlayManager = (vh.b_2) mapView.getOverlayManager();
        vh.i_2 tilesOverlay = overlayManager.a;
        // Overlay'leri sondan başa dolaşıyoruz, liste değişirse yeniden deniyoruz
        while (true) {
            ListIterator<vh.f_2> iterator;
            try {
                CopyOnWriteArrayList<vh.f_2> overlays = overlayManager.b;
                // size() and the iterator are read separately. If the list shrinks in between,
                // listIterator throws and both are read again.
                iterator = overlays.listIterator(overlays.size());
            } catch (IndexOutOfBoundsException e) {
                continue;
            }
            vh.a_2$a reversed = new vh.a_2$a(iterator);
            while (reversed.val$a.hasPrevious()) {
                ((vh.f_2) reversed.next()).d();
            }
            return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        vh.b_2 overlayManager = (vh.b_2) mapView.getOverlayManager();
        vh.i_2 tilesOverlay = overlayManager.a;
        // Overlay'leri sondan başa dolaşıyoruz, liste değişirse yeniden deniyoruz
        while (true) {
            ListIterator<vh.f_2> iterator;
            try {
                CopyOnWriteArrayList<vh.f_2> overlays = overlayManager.b;
                // Same retry as in onPause: a size that is stale by the time listIterator runs
                // makes it throw and loop.
                iterator = overlays.listIterator(overlays.size());
            } catch (IndexOutOfBoundsException e) {
                continue;
            }
            vh.a_2$a reversed = new vh.a_2$a(iterator);
            while (reversed.val$a.hasPrevious()) {
                ((vh.f_2) reversed.next()).e();
            }
            return;
        }
    }

    public final Drawable getMagnitudeDrawable(String magnitude){
        // A null or empty magnitude gets the plain marker.
        if (magnitude == null || magnitude.length() == 0){
            return getApplicationContext().getResources().getDrawable(R.drawable.marker);
        }
        else{
            Drawable drawableEk = null;

            // get drawable based on marker magnitude
            double a = Double.parseDouble(magnitude);
            // Buckets are (k-1, k] up to 7. 0 and exactly 1.0 fall to the plain marker, negatives
            // get biralti and anything above 7 gets yediustu. Non-numeric text throws.
            if (a == 0){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.marker);
            } else if (a < 1.0){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.biralti);
            } else if (a > 1 && a <= 2){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.ikialti);
            } else if (a > 2 && a <= 3){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.ucalti);
            } else if (a > 3 && a <= 4){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.dortalti);
            } else if (a > 4 && a <= 5){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.besalti);
            } else if (a > 5 && a <= 6){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.altialti);
            } else if (a > 6 && a <= 7){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.yedialti);
            } else if (a > 7){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.yediustu);
            } else {
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.marker);
            }

            return drawableEk;
        }
    }

}
