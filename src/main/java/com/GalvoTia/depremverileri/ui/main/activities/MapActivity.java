/*
 * Displays one earthquake, passed in through intent extras, as a marker on an osmdroid map with a
 * compass overlay, and can add markers for the other quakes in the OTHERS extra whose magnitude
 * reaches a stored minimum. Each overlay rebuild in this class follows the same order: clear the
 * list, add the compass overlay back, then add a fresh marker overlay whose first pin is
 * selectedMarker. onCreate does this once, and the switch listener repeats it on every toggle,
 * reading the shared fields otherEarthquakes, minMagnitude, selectedMarker and locationOverlay.
 * The switch state and the magnitude filter are stored in Prefs, and a banner ad from one of two
 * providers may be added below the map.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.osmdroid.views.overlay.compass.InternalCompassOrientationProvider;

import app.listeners.MapChipCheckListener;
import app.listeners.SilentBannerListener;
import app.listeners.VisibilityAdListener;

import config.Prefs;

import util.ViewUtils;

import base.BaseActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MapActivity extends BaseActivity {

    /**
     * Assigned in onCreate and used by onPause and onResume, which forward the activity lifecycle
     * to it.
     */
    public MapView mapView = null;

    /**
     * Comes from the OTHERS extra and may be null. Each entry is split on '|': fields 0 and 1 are
     * the coordinates, 3 is the depth in km, 4 is the magnitude, and 5 and 2 form the two snippet
     * lines, so every entry needs at least six fields.
     */
    public ArrayList<String> otherEarthquakes;
    public Context appContext;

    public AdView admobView;
    public BannerView smaatoBannerView;

    public LinearLayout adContainer;
    public Switch allQuakesSwitch;

    /**
     * Kept as a field so the switch listener can reuse the same pin as the first item whenever it
     * rebuilds the overlay.
     */
    public OverlayItem selectedMarker;
    public MapActivity hostActivity;
    /**
     * Re-added after every overlays clear(), so the compass survives each rebuild.
     */
    public CompassOverlay locationOverlay;
    /**
     * The integer part of the filter string after the '+' is removed, for example "4+" gives 4. A
     * quake is shown when its magnitude is >= this value.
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
        Prefs.init(getApplicationContext());

        appContext = getApplicationContext();

        // Both coordinates start at 0, and the pair (0, 0) is treated as a missing location.
        double lat = 0, lon = 0;
        try {
            if (intent.getStringExtra("LATITUDE") != null && intent.getStringExtra("LONGTITUDE") != null) {
                lat = Float.parseFloat(intent.getStringExtra("LATITUDE"));
                lon = Float.parseFloat(intent.getStringExtra("LONGTITUDE"));
            }
            // This catches extras that were absent and also coordinates that parse to exactly
            // zero.
            if(lat==0 && lon==0) {
                Toasty.error(appContext, getString(R.string.harita_enlem_boylam_alinamadi), Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            Toasty.error(appContext, getString(R.string.harita_enlem_boylam_alinamadi), Toast.LENGTH_LONG).show();
            finish();
        }

        // osmdroid ayarlarını kayıtlı tercihlerden yüklüyoruz, kayıt yoksa varsayılanları kaydediyoruz
        Context context = appContext;
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));

        final Intent finalIntent = intent;
        // These extras may be null, and string concatenation then shows them as the text "null" in
        // the title or snippet.
        String location=finalIntent.getStringExtra("LOCATION");
        String derece=finalIntent.getStringExtra("DEGREE");
        String derinlik=finalIntent.getStringExtra("DERINLIK");
        String tarih=finalIntent.getStringExtra("TARIH");

        MaterialToolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(v -> finish());

        adContainer = findViewById(R.id.adView);

        mapView = findViewById(R.id.map);
        // Uses MAPNIK tiles and turns on both the zoom buttons and pinch gestures.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);

        InternalCompassOrientationProvider orientationProvider = new InternalCompassOrientationProvider(hostActivity);
        // The compass reads device orientation through the internal provider. enableCompass is
        // needed before it draws anything.
        this.locationOverlay = new CompassOverlay(hostActivity, orientationProvider, mapView);
        this.locationOverlay.enableCompass();
        mapView.getOverlays().add(this.locationOverlay);

        IMapController mapController = mapView.getController();

        mapController.setZoom(12.5);

        boolean eklensinmi;

        /**Haritaya marker eklendiği bölüm*/

        {
            ArrayList<OverlayItem> pins = new ArrayList<>();

            // With derece "4.2" and derinlik "7.0", this gives the buyukluk label, then ":4.2 - ",
            // then the derinlik label, ": 7.0 km".
            String title=getString(R.string.buyukluk) +":"+derece+" - "+getString(R.string.derinlik)+": "+derinlik+" km";
            String snippet = tarih + "\n" + location;

            GeoPoint startPoint = new GeoPoint(lat, lon);
            // No marker drawable is set here, so the overlay's default icon is used, unlike the
            // pins colored by magnitude.
            selectedMarker = new OverlayItem(title,snippet,startPoint);
            pins.add(selectedMarker);

            // Diğer depremlerin markerleri init edildiği yer
            otherEarthquakes = intent.getStringArrayListExtra("OTHERS");
            // TUMDEPREMLER defaults to false, so other quakes appear only after the switch has
            // been turned on once.
            eklensinmi = Prefs.getBoolean("TUMDEPREMLER", false);
            filterDegree = Prefs.preferences.getString("filtre_derece_map", "0+");
            // parseInt accepts only whole numbers, so the stored value must be something like "0+"
            // or "3+". A decimal such as "3.5+" would throw here, and nothing catches it.
            minMagnitude = Integer.parseInt(filterDegree.replace("+", ""));

            if (eklensinmi && otherEarthquakes != null){

                for (int i = 0; i < otherEarthquakes.size(); i++){
                    // The pipe is escaped because split takes a regular expression, where a bare
                    // '|' means alternation.
                    String[] arr = otherEarthquakes.get(i).split("\\|");
                    // For example, with minMagnitude 3 an entry "2.9" is skipped and "3.0" is
                    // kept.
                    if (Double.parseDouble(arr[4]) >= minMagnitude){
                        String titlez1= getString(R.string.buyukluk) +": " + arr[4] + " - " + getString(R.string.derinlik)+": " + arr[3] + " km";
                        String snippetz1= arr[5] + "\n" + arr[2];


                        startPoint = new GeoPoint(Float.parseFloat(arr[0]), Float.parseFloat(arr[1]));
                        OverlayItem sel = new OverlayItem(titlez1,snippetz1,startPoint);
                        sel.setMarker(getMagnitudeDrawable(arr[4]));
                        pins.add(sel);

                    }
                }

            }
            // MarkerTapListener returns false on a single tap and true on a long press.
            // setFocusItemsOnTap then lets a tapped pin show its description box.
            ItemizedIconOverlay.OnItemGestureListener<OverlayItem> listener = new MarkerTapListener();
            ItemizedOverlayWithFocus<OverlayItem> newOverlay = new ItemizedOverlayWithFocus<>(pins, listener, appContext);
            newOverlay.setFocusItemsOnTap(true);
            newOverlay.setDescriptionBoxPadding(15);
            // A color of 0 is fully transparent ARGB, so no background is painted behind the
            // marker icons.
            newOverlay.setMarkerBackgroundColor(0);
            // Clearing removes the compass added earlier. Adding it back before the markers keeps
            // it in the list and draws the pins on top of it.
            mapView.getOverlays().clear();
            mapView.getOverlays().add(this.locationOverlay);
            mapView.getOverlays().add(newOverlay);
        }




        // The center uses the same coordinates as selectedMarker, so the view opens on the chosen
        // quake at zoom 12.5.
        mapController.setCenter(new GeoPoint(lat, lon));


        //bu deprem yeri, diğer depremleri (varsa) göstermeden önceki harita ayarlarıdır

        //butonlarımızı oluşturduğumuz kısım

        allQuakesSwitch = findViewById(R.id.switch1);
        // Each toggle saves the choice to Prefs and builds a new overlay from scratch, instead of
        // editing the existing one.
        allQuakesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked){
                Prefs.putBoolean("TUMDEPREMLER", true);
                ArrayList<OverlayItem> pins = new ArrayList<>();

                pins.add(selectedMarker);

                if (otherEarthquakes != null){

                    for (int i = 0; i < otherEarthquakes.size(); i++){
                        String[] arr = otherEarthquakes.get(i).split("\\|");
                        // This reads minMagnitude when the toggle happens, so the filter in effect
                        // at that moment applies.
                        if (Double.parseDouble(arr[4]) >= minMagnitude){
                            String titlez1= getString(R.string.buyukluk) +": " + arr[4] + " - " + getString(R.string.derinlik)+": " + arr[3] + " km";
                            String snippetz1= arr[5] + "\n" + arr[2];


                            GeoPoint startPoint = new GeoPoint(Float.parseFloat(arr[0]), Float.parseFloat(arr[1]));
                            OverlayItem sel = new OverlayItem(titlez1,snippetz1,startPoint);
                            sel.setMarker(getMagnitudeDrawable(arr[4]));
                            pins.add(sel);

                        }
                    }

                }
                ItemizedOverlayWithFocus<OverlayItem> newOverlay = new ItemizedOverlayWithFocus<>(pins, new MarkerTapListener(), appContext);
                newOverlay.setFocusItemsOnTap(true);
                newOverlay.setDescriptionBoxPadding(15);
                newOverlay.setMarkerBackgroundColor(0);
                mapView.getOverlays().clear();
                mapView.getOverlays().add(this.locationOverlay);
                mapView.getOverlays().add(newOverlay);
                // The overlay list changed after layout, so invalidate is needed to redraw the map
                // with the new pins.
                mapView.invalidate();

            } else{
                Prefs.putBoolean("TUMDEPREMLER", false);
                ArrayList<OverlayItem> pins = new ArrayList<>();

                // When the switch is off, only the original quake's pin remains.
                pins.add(selectedMarker);
                ItemizedOverlayWithFocus<OverlayItem> newOverlay = new ItemizedOverlayWithFocus<>(pins, new MarkerTapListener(), appContext);
                newOverlay.setFocusItemsOnTap(true);
                newOverlay.setDescriptionBoxPadding(15);
                newOverlay.setMarkerBackgroundColor(0);
                mapView.getOverlays().clear();
                mapView.getOverlays().add(this.locationOverlay);
                mapView.getOverlays().add(newOverlay);
                mapView.invalidate();

            }

        });

        // The listener is already attached, and the switch calls it only when the state changes.
        // true rebuilds the overlay with all the pins; false keeps the overlay built
        // above.
        allQuakesSwitch.setChecked(eklensinmi);

        // The chip listener is attached before the loop below checks a chip in code, so the flag
        // stays raised around the loop to mark those changes as programmatic.
        suppressFilterCallbacks = true;

        ChipGroup degreeChips = findViewById(R.id.chipgroup_derece);
        // Read again here so the field matches the stored filter when the chips are restored.
        filterDegree = Prefs.preferences.getString("filtre_derece_map", "0+");
        degreeChips.setOnCheckedChangeListener(new MapChipCheckListener(this));
        for (int i = 0; i < degreeChips.getChildCount(); i++) {
            View v = degreeChips.getChildAt(i);
            if (v instanceof Chip) {
                Chip chip = (Chip) v;
                // if the chip text equals the restored string, set checked
                if (chip.getText().toString().compareTo(filterDegree) == 0) {
                    chip.setChecked(true);
                }

                // Removing the start and end padding keeps the chips compact in their group.
                chip.setChipStartPadding(0.0f);
                chip.setChipEndPadding(0.0f);
            }
        }
        // Lowered only after every chip has been visited, so later checks made by the user reach
        // the listener normally.
        suppressFilterCallbacks = false;


        //reklamları sadece "ENABLEADS" true ise gösteriyoruz.
        if((!ViewUtils.isAdFree() && !Prefs.getBoolean("FORCEADSREMOVAL", false)) && Prefs.getBoolean("ENABLEADS", true)) {
            // A container that already holds a view gets no second banner.
            if (adContainer != null && adContainer.getChildCount() <= 0) {
                if (Prefs.getBoolean("ADMOB", true)) {
                    /**
                     * Tüm banner reklamlarımızı buradan halledeceğiz
                     */
                    String type = Prefs.preferences.getString("ADMOB_TYPE", "admob");
                    // ADMOB_TYPE defaults to "admob". Any value other than "smaato" or "admob"
                    // adds no banner.
                    switch (type) {
                        case "smaato":
                            /* Smaato XX Large (320x50) reklamını göstermek için */
                            smaatoBannerView =  new BannerView(hostActivity);
                            smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                            smaatoBannerView.setEventListener( new SilentBannerListener() );

                            adContainer.addView(smaatoBannerView);

                            break;
                        case "admob":
                            admobView = new AdView(hostActivity);
                            admobView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            // This converts the full screen width to dp, for example 1080 px at
                            // density 3.0 gives 360 dp, which is the width the adaptive banner
                            // size is computed for.
                            int finalAdWidth = (int)(Resources.getSystem().getDisplayMetrics().widthPixels/Resources.getSystem().getDisplayMetrics().density);
                            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerSize(hostActivity, finalAdWidth);
                            admobView.setAdSize(adSize);
                            // The view is attached to the container before loadAd is called, and
                            // the listener is set right after.
                            adContainer.addView(admobView);
                            admobView.loadAd(adRequest);
                            admobView.setAdListener(new VisibilityAdListener(this, 1));
                            break;
                    }
                } else {
                    /**
                     * ADMOB kapalıysa mevcut bannerları gizleyip yok ediyoruz
                     */
                    if (admobView != null) {
                        admobView.setVisibility(View.GONE);
                        admobView.destroy();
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
        // The map view must be paused alongside the activity, so it gets the same lifecycle call.
        mapView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both banner views are destroyed before super.onDestroy. Each may be null if that
        // provider was never created.
        if (admobView != null) {
            admobView.destroy();
        }
        if (smaatoBannerView != null) {
            smaatoBannerView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns the plain marker for null or empty text. Otherwise the magnitude selects a bucket
     * icon: for example "4.5" and "5.0" both give besalti, because upper bounds are inclusive. The
     * last else is reached only by "NaN", since every comparison with NaN is false.
     */
    public final Drawable getMagnitudeDrawable(String magnitude){
        if (magnitude == null || magnitude.length() == 0){
            return getApplicationContext().getResources().getDrawable(R.drawable.marker);
        }
        else{
            Drawable drawableEk = null;

            // get drawable based on marker magnitude
            double a = Double.parseDouble(magnitude);
            // Buckets are (k-1, k] up to 7. 0 falls to the plain marker, negatives get biralti
            // and anything above 7 gets yediustu. Non-numeric text throws.
            if (a == 0){
                drawableEk = getApplicationContext().getResources().getDrawable(R.drawable.marker);
            } else if (a <= 1.0){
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
