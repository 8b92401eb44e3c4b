/*
 * Shows one earthquake on an osmdroid map, can also show other earthquakes passed in with it, and
 * shows a banner ad. onCreate reads the main event and its coordinates from Intent extras and
 * builds the main marker. It draws that marker plus any other records whose magnitude meets the
 * stored minimum. A switch and a chip group then rebuild the single marker overlay when the user
 * toggles the other records or picks a minimum magnitude, and each writes its choice back to
 * AppPreferences so the next launch starts the same way. The listeners share mainMarker,
 * otherEarthquakes, minMagnitude and filterSwitch, so onCreate sets all of these before any
 * listener can run.
 */
package com.GalvoTia.depremverileri;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.ArrayList;

import org.osmdroid.views.MapView;

import map.MapController;

import config.AppConfig;
import config.AppConfigProvider;

import prefs.AppPreferences;

import ads.AdListener;
import ads.AdRequest;
import ads.AdaptiveBannerSize;
import ads.AdmobBannerView;

import ui.ToastUtil;

import tiles.TileSourceFactory;

import geo.GeoPoint;

import overlay.MarkerItem;
import overlay.MarkerOverlay;
import overlay.MarkerOverlayCallbacks;

public class MapActivity extends AppCompatActivity {
    /**
     * Layout that holds whichever banner loadAds creates; loadAds returns early while it is null
     * or already has a child, so repeated calls add at most one banner.
     */
    LinearLayout adContainer;
    /**
     * The activity itself, passed to the banner views; appContext holds the application context,
     * which is used for toasts, config and overlays.
     */
    Context activityContext;
    /**
     * Kept as a field so onDestroy and the ads-disabled branch of loadAds can reach and destroy
     * it.
     */
    private AdmobBannerView adView;
    Context appContext;
    private BannerView smaatoBannerView;
    MapView mapView = null;
    /**
     * Built once in onCreate from the intent extras; every overlay rebuild puts it first in the
     * list, so it stays on the map whatever the switch or chip says.
     */
    MarkerItem mainMarker; //The event
    /**
     * Records from the OTHERS extra, each a '|'-separated string; null when the extra is absent,
     * which every rebuild checks before looping.
     */
    ArrayList<String> otherEarthquakes; //Other earthquakes
    /**
     * True while onCreate runs setupChipGroup, so restoring the stored chip does not toast as if
     * the user had just picked it.
     */
    private Boolean suppressToasts = true; //Activity is still loading
    /**
     * Text of the checked chip such as "3+", or empty while the listener scans and finds no chip
     * checked.
     */
    private String selectedDegreeFilter; //Degree filter
    /**
     * Integer lower bound taken from the chip text; a record is drawn when its magnitude is
     * greater than or equal to it, so 0 admits every non-negative magnitude.
     */
    private int minMagnitude = 0; //Minimum displayed magnitude
    private Switch filterSwitch; //Filter switch

    /**
     * Converts the full display width from pixels to density-independent units, because the
     * adaptive size is requested by width in dp; e.g. 1080 px at density 2.625 gives 411.4,
     * truncated by the cast to 411. It reads the system display metrics, so it measures the whole
     * screen, not the ad container.
     */
    private AdaptiveBannerSize computeAdSize() {
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return AdaptiveBannerSize.fromWidth(activityContext, adWidth);
    }

    /**
     * Picks a marker icon by magnitude band: null, empty or exactly 0 get the default marker,
     * anything up to 1 (negatives included) gets biralti, then one icon per unit band with an
     * inclusive upper bound, (1,2] up to (6,7], and above 7 gets yediustu. E.g. "4.5" and "5" both
     * fall in (4,5] and get besalti, while "5.01" gets altialti. The final else is reached only by
     * "NaN", for which every comparison is false; other non-numeric text makes parseDouble throw
     * NumberFormatException.
     */
    private Drawable getMarkerDrawable(String degree){
        if(degree != null && degree.length() == 0)
            return getApplicationContext().getResources().getDrawable(R.drawable.marker);
        else if(degree != null){
            double dereceI = Double.parseDouble(degree);
            if(dereceI == 0)
                return getApplicationContext().getResources().getDrawable(R.drawable.marker);
            else if(dereceI <= 1)
                return getApplicationContext().getResources().getDrawable(R.drawable.biralti);
            else if(dereceI > 1 && dereceI <= 2)
                return getApplicationContext().getResources().getDrawable(R.drawable.ikialti);
            else if(dereceI > 2 && dereceI <= 3)
                return getApplicationContext().getResources().getDrawable(R.drawable.ucalti);
            else if(dereceI > 3 && dereceI <= 4)
                return getApplicationContext().getResources().getDrawable(R.drawable.dortalti);
            else if(dereceI > 4 && dereceI <= 5)
                return getApplicationContext().getResources().getDrawable(R.drawable.besalti);
            else if(dereceI > 5 && dereceI <= 6)
                return getApplicationContext().getResources().getDrawable(R.drawable.altialti);
            else if(dereceI > 6 && dereceI <= 7)
                return getApplicationContext().getResources().getDrawable(R.drawable.yedialti);
            else if(dereceI > 7)
                return getApplicationContext().getResources().getDrawable(R.drawable.yediustu);
            else
                return getApplicationContext().getResources().getDrawable(R.drawable.marker);
        }
        else
            return getApplicationContext().getResources().getDrawable(R.drawable.marker);
    }

    /**
     * Wires the magnitude chips. It reads the stored filter (default "0+"), installs a listener
     * that turns the checked chip into minMagnitude and redraws the overlay, and then checks the
     * chip whose text matches. It needs filterSwitch, mapView, mainMarker and otherEarthquakes to
     * be set already, because the listener reads them as soon as a chip becomes checked.
     */
    private void setupChipGroup()
    {
        final ChipGroup chipGroup = (ChipGroup)findViewById(R.id.chipgroup_derece);
        selectedDegreeFilter = AppPreferences.getString("filtre_derece_map","0+");
        // On each change the listener ignores checkedId and rescans every child. For each checked
        // Chip it stores the text, updates minMagnitude and rebuilds the overlay according to the
        // switch.
        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // Handle selection changed
                selectedDegreeFilter = "";
                // selectedDegreeFilter was cleared just above, so if no chip turns out to be
                // checked, the empty string makes the code below report removal and fall back to
                // the first chip.
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof Chip) {
                        boolean selected = ((Chip) view).isChecked();
                        if (selected) {
                            //store to pref
                            selectedDegreeFilter = ((Chip) view).getText().toString();
                            AppPreferences.putString("filtre_derece_map",selectedDegreeFilter);
                            // Strips the '+' and parses an integer, so "4+" gives 4; chip text
                            // that is not an integer after stripping throws NumberFormatException.
                            minMagnitude = Integer.parseInt(selectedDegreeFilter.replace("+",""));
                            // The switch chooses between the main marker plus the passing records
                            // and the main marker alone; both branches also store TUMDEPREMLER so
                            // it matches the switch.
                            if(filterSwitch.isChecked()){
                                AppPreferences.putBoolean("TUMDEPREMLER",true);
                                ArrayList<MarkerItem> Markers = new ArrayList<>();
                                Markers.add(mainMarker);
                                if(otherEarthquakes != null){
                                    for(int k = 0; k < otherEarthquakes.size(); k++){
                                        // Record fields by index: 0 and 1 are latitude and
                                        // longitude, 4 is the magnitude that is filtered and
                                        // shown, 3 is the depth in km, and 5 and 6 are joined by "
                                        // - " with field 2 on the next line. This mirrors the main
                                        // marker's DEGREE, DERINLIK, TARIH, ZAMAN and LOCATION
                                        // layout. With minMagnitude 3, a record with magnitude
                                        // "2.9" is skipped and "3.0" is kept. A record with fewer
                                        // than seven fields throws ArrayIndexOutOfBoundsException.
                                        String[] coordinatesAll = otherEarthquakes.get(k).split("\\|");
                                        //Mag filter
                                        if(Double.parseDouble(coordinatesAll[4]) >= minMagnitude){
                                            // Coordinates are parsed as float and then widened for
                                            // the GeoPoint, so they keep float precision, about
                                            // seven significant digits.
                                            MarkerItem aMarker = new MarkerItem("Büyüklük: " + coordinatesAll[4] + " - Derinlik: " + coordinatesAll[3] + " km", coordinatesAll[5] + " - " + coordinatesAll[6] + "\n" + coordinatesAll[2], new GeoPoint(Float.parseFloat(coordinatesAll[0]),Float.parseFloat(coordinatesAll[1])));
                                            aMarker.setMarker(getMarkerDrawable(coordinatesAll[4]));
                                            Markers.add(aMarker);
                                        }
                                    }
                                }
                                // A new overlay is built on every rebuild; the tap listener
                                // returns false for single taps and true for long presses.
                                MarkerOverlay markerOverlay = new MarkerOverlay<MarkerItem>(Markers, new MarkerOverlayCallbacks.MarkerTapListener<MarkerItem>() {
                                    @Override
                                    public boolean onItemSingleTapUp(final int index, final MarkerItem item) {
                                        return false;
                                    }
                                    @Override
                                    public boolean onItemLongPress(final int index, final MarkerItem item) {
                                        return true;
                                    }
                                }, appContext);
                                markerOverlay.setFocusItemsOnTap(true);
                                markerOverlay.setDescriptionBoxPadding(15);
                                markerOverlay.setMarkerBackgroundColor (0);
                                // Clearing all overlays before adding this one leaves exactly one
                                // overlay on the map; invalidate then requests a redraw with the
                                // new markers.
                                mapView.getOverlays().clear();
                                mapView.getOverlays().add(markerOverlay);
                                mapView.invalidate();
                            }else {
                                // Stores false so the next onCreate starts with the other records
                                // hidden, and draws a list holding only the main marker.
                                AppPreferences.putBoolean("TUMDEPREMLER",false);
                                //Only main marker
                                ArrayList<MarkerItem> Markers = new ArrayList<>();
                                Markers.add(mainMarker);
                                MarkerOverlay markerOverlay = new MarkerOverlay<MarkerItem>(Markers, new MarkerOverlayCallbacks.MarkerTapListener<MarkerItem>() {
                                    @Override
                                    public boolean onItemSingleTapUp(final int index, final MarkerItem item) {
                                        return false;
                                    }
                                    @Override
                                    public boolean onItemLongPress(final int index, final MarkerItem item) {
                                        return true;
                                    }
                                }, appContext);
                                markerOverlay.setFocusItemsOnTap(true);
                                markerOverlay.setDescriptionBoxPadding(15);
                                markerOverlay.setMarkerBackgroundColor (0);
                                mapView.getOverlays().clear();
                                mapView.getOverlays().add(markerOverlay);
                                mapView.invalidate();
                            }
                        }
                    }
                }

                // Toast Notify
                if(selectedDegreeFilter.length() > 0){
                    // No toast while suppressToasts is set during the initial restore, and none
                    // while appContext is unset.
                    if(!suppressToasts) {
                        if(appContext != null) {
                            // The message is the chip text, a space, and then the secildi string,
                            // e.g. "3+ " followed by that text.
                            Toast toast = ToastUtil.info(appContext, String.format("%s %s", selectedDegreeFilter, appContext.getString(R.string.secildi)), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }else{
                    if(!suppressToasts) {
                        if (appContext != null) {
                            Toast toast = ToastUtil.info(appContext, appContext.getString(R.string.derece_secimi_kaldirildi), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }

                //In case no filter is selected, auto select the first one.
                if(selectedDegreeFilter.length() == 0){
                    // With nothing checked, child 0 is checked and taken as the selection; the
                    // cast assumes the first child is a Chip.
                    Chip chip = (Chip) group.getChildAt(0);
                    chip.setChecked(true);
                    selectedDegreeFilter = chip.getText().toString();

                    //Change View
                    AppPreferences.putString("filtre_derece_map",selectedDegreeFilter);
                    // Repeats the selection path for the fallback chip: store the text, parse the
                    // minimum, store TUMDEPREMLER and rebuild the overlay by the switch state.
                    minMagnitude = Integer.parseInt(selectedDegreeFilter.replace("+",""));
                    if(filterSwitch.isChecked()){
                        AppPreferences.putBoolean("TUMDEPREMLER",true);
                        ArrayList<MarkerItem> Markers = new ArrayList<>();
                        Markers.add(mainMarker);
                        if(otherEarthquakes != null){
                            for(int k = 0; k < otherEarthquakes.size(); k++){
                                String[] coordinatesAll = otherEarthquakes.get(k).split("\\|");
                                //Mag filter
                                if(Double.parseDouble(coordinatesAll[4]) >= minMagnitude){
                                    MarkerItem aMarker = new MarkerItem("Büyüklük: " + coordinatesAll[4] + " - Derinlik: " + coordinatesAll[3] + " km", coordinatesAll[5] + " - " + coordinatesAll[6] + "\n" + coordinatesAll[2], new GeoPoint(Float.parseFloat(coordinatesAll[0]),Float.parseFloat(coordinatesAll[1])));
                                    aMarker.setMarker(getMarkerDrawable(coordinatesAll[4]));
                                    Markers.add(aMarker);
                                }
                            }
                        }
                        MarkerOverlay markerOverlay = new MarkerOverlay<MarkerItem>(Markers, new MarkerOverlayCallbacks.MarkerTapListener<MarkerItem>() {
                            @Override
                            public boolean onItemSingleTapUp(final int index, final MarkerItem item) {
                                return false;
                            }
                            @Override
                            public boolean onItemLongPress(final int index, final MarkerItem item) {
                                return true;
                            }
                        }, appContext);
                        markerOverlay.setFocusItemsOnTap(true);
                        markerOverlay.setDescriptionBoxPadding(15);
                        markerOverlay.setMarkerBackgroundColor (0);
                        mapView.getOverlays().clear();
                        mapView.getOverlays().add(markerOverlay);
                        mapView.invalidate();
                    }else{
                        AppPreferences.putBoolean("TUMDEPREMLER",false);
                        //Only Main
                        ArrayList<MarkerItem> Markers = new ArrayList<>();
                        Markers.add(mainMarker);
                        MarkerOverlay markerOverlay = new MarkerOverlay<MarkerItem>(Markers, new MarkerOverlayCallbacks.MarkerTapListener<MarkerItem>() {
                            @Override
                            public boolean onItemSingleTapUp(final int index, final MarkerItem item) {
                                return false;
                            }
                            @Override
                            public boolean onItemLongPress(final int index, final MarkerItem item) {
                                return true;
                            }
                        }, appContext);
                        markerOverlay.setFocusItemsOnTap(true);
                        markerOverlay.setDescriptionBoxPadding(15);
                        markerOverlay.setMarkerBackgroundColor (0);
                        mapView.getOverlays().clear();
                        mapView.getOverlays().add(markerOverlay);
                        mapView.invalidate();
                    }
                }
            }
        });

        //Handle Pre selected values
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            // Checks the chip whose text equals the stored filter; if none matches, no chip is
            // checked here. The listener is already installed at this point, so checking a chip
            // can run it, which is why onCreate holds suppressToasts true around this call.
            View view = chipGroup.getChildAt(i);
            if (view instanceof Chip) {
                Chip chip = (Chip) view;
                if(chip.getText().toString().compareTo(selectedDegreeFilter) == 0)
                    chip.setChecked(true);

                // No start/end padding on the chips
                chip.setChipStartPadding(0);
                chip.setChipEndPadding(0);
            }
        }
    }

    /**
     * Adds at most one banner to adContainer, chosen by the ADMOB_TYPE preference. The checks run
     * in order: forced removal, ads disabled, no container, container already filled; each returns
     * without touching any existing banner. When ADMOB is false, the else branch hides and
     * destroys any banner fields set by an earlier call instead of adding one.
     */
    public void loadAds(){
        //Removal has priority
        if(AppPreferences.getBoolean("FORCEADSREMOVAL", false))
            return;

        //Check if ads is enabled
        if(!AppPreferences.getBoolean("ENABLEADS", true))
            return;

        //General Checks
        if (adContainer == null)
            return;

        //If there is a view?
        if (adContainer.getChildCount() > 0)
            return;

        //Check ads
        if (AppPreferences.getBoolean("ADMOB", true)) {
            //Provider selector
            switch (AppPreferences.getString("ADMOB_TYPE", "admob")) {
                // The "smaato" banner uses a fixed 320x50 size and the smaato_ads string as its
                // id; all its event callbacks are empty, so load results trigger no action here.
                case "smaato":
                    smaatoBannerView = new BannerView(activityContext);
                    smaatoBannerView.loadAd(getString(R.string.smaato_ads), BannerAdSize.XX_LARGE_320x50);
                    smaatoBannerView.setEventListener(new BannerView.EventListener() {
                        @Override
                        public void onAdLoaded(@NonNull BannerView bannerView) {
                            //Do nothing, already loaded :)
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                        }
                        @Override
                        public void onAdImpression(@NonNull BannerView bannerView) {
                        }
                        @Override
                        public void onAdClicked(@NonNull BannerView bannerView) {
                        }
                        @Override
                        public void onAdTTLExpired(@NonNull BannerView bannerView) {
                        }
                    });
                    adContainer.addView(smaatoBannerView);
                    break;
                // The "admob" banner gets its size from the screen width and is added to the
                // container before loadAd runs.
                case "admob":
                    adView = new AdmobBannerView(activityContext);
                    adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Ad size from the screen width.

                    AdaptiveBannerSize adSize = computeAdSize();
                    adView.setAdSize(adSize);
                    adContainer.addView(adView);
                    adView.loadAd(adRequest);
                    // onAdLoaded calls the base method and then makes the banner visible.
                    adView.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adView.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                // Any other ADMOB_TYPE value adds nothing, so the container stays empty and a
                // later call passes the child-count check again.
                default:
                    break;
            }
        }
        else{
            // Reached only when ADMOB is false; it hides and destroys banners from an earlier call
            // but leaves them in the container and keeps the fields set.
            if(adView != null){
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
            if(smaatoBannerView != null){
                smaatoBannerView.setVisibility(View.GONE);
                smaatoBannerView.destroy();
            }
        }

    }

    /**
     * Reads the intent, configures the map, builds and draws the first markers, and then wires the
     * switch and the chips before it loads ads. The order matters: mainMarker, otherEarthquakes,
     * minMagnitude and filterSwitch must exist before setupChipGroup, because its listener uses
     * all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set the activity layout:
        setContentView(R.layout.activity_map_view);
        // The intent carries every input: LATITUDE, LONGTITUDE, LOCATION, DEGREE, DERINLIK, TARIH,
        // ZAMAN and the OTHERS list.
        Intent intent = getIntent();
        activityContext = this;

        //Load App Preferences
        AppPreferences.init(getApplicationContext());
        // Set after AppPreferences.init and before any preference read; setupChipGroup's toasts
        // and the overlays use this application context.
        appContext = getApplicationContext();

        //Get coordinates
        double latitude = 0;
        double longtitude = 0;

        // Coordinates arrive as strings and are parsed as float. Missing extras leave both at 0,
        // which counts as no location, so the exact point 0,0 cannot be told apart from missing
        // data. A parse failure is caught, and both cases show the same error toast and call
        // finish().
        try {
            if(intent.getStringExtra("LATITUDE") != null && intent.getStringExtra("LONGTITUDE") != null){
                latitude = Float.parseFloat(intent.getStringExtra("LATITUDE"));
                longtitude = Float.parseFloat(intent.getStringExtra("LONGTITUDE"));
            }
            if(latitude == 0 && longtitude == 0){
                ToastUtil.error(appContext,"Harita Enlem,Boylam Bilgileri Alınamadı",Toast.LENGTH_LONG).show();
                finish();
            }
        }catch (Exception ex){
            ToastUtil.error(appContext,"Harita Enlem,Boylam Bilgileri Alınamadı",Toast.LENGTH_LONG).show();
            finish();
        }


        //Map configuration
        AppConfig Config = AppConfigProvider.getInstance();  //Get Instance
        // The map configuration is loaded from the default shared preferences before the MapView
        // is looked up and set up below.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext); //Get pref
        Config.load(appContext, sharedPref);

        //Buttons
        final Button btnClose = (Button) findViewById(R.id.close);

        //Get Messages
        String location = intent.getStringExtra("LOCATION");
        // DEGREE and DERINLIK only feed the main marker's title; mainMarker gets no setMarker
        // call, unlike the other records, which get getMarkerDrawable icons.
        final String degree = intent.getStringExtra("DEGREE");
        final String derinlik = intent.getStringExtra("DERINLIK");
        String tarih = intent.getStringExtra("TARIH");
        String zaman = intent.getStringExtra("ZAMAN");

        //Click Events
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Ads
        adContainer = findViewById(R.id.adView);

        //Handle MAP!
        mapView = (MapView)findViewById(R.id.map);
        // Sets the tile source and enables zoom buttons and multi-touch; the starting zoom is
        // 12.5, and the map is centred on the main marker once the overlay is added.
        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        MapController mapController = mapView.getController();
        mapController.setZoom(12.5);
        // Initial list: the main marker first, then the records that pass the stored minimum, but
        // only when TUMDEPREMLER was stored true.
        ArrayList<MarkerItem> Markers = new ArrayList<>();

        //Main Marker
        mainMarker = new MarkerItem("Büyüklük: " + degree + " - Derinlik: " + derinlik + " km", tarih + " - " + zaman + "\n" + location, new GeoPoint(latitude, longtitude));
        Markers.add(mainMarker);

        //Get other eq
        otherEarthquakes = intent.getStringArrayListExtra("OTHERS");
        // Both startup values come from preferences that the switch and chip listeners write, so
        // the map reopens with the last choices; the defaults are off and "0+".
        boolean showOtherEQ = AppPreferences.getBoolean("TUMDEPREMLER", false);//Startup value
        selectedDegreeFilter = AppPreferences.getString("filtre_derece_map", "0+");
        // E.g. a stored "5+" gives minMagnitude 5, so a record with magnitude 4.9 is left out at
        // startup.
        minMagnitude = Integer.parseInt(selectedDegreeFilter.replace("+",""));
        //All EQ Markers
        if(showOtherEQ && otherEarthquakes != null){
            for(int k = 0; k < otherEarthquakes.size(); k++){
                String[] coordinatesAll = otherEarthquakes.get(k).split("\\|");
                //Mag filter
                if(Double.parseDouble(coordinatesAll[4]) >= minMagnitude){
                    MarkerItem aMarker = new MarkerItem("Büyüklük: " + coordinatesAll[4] + " - Derinlik: " + coordinatesAll[3] + " km", coordinatesAll[5] + " - " + coordinatesAll[6] + "\n" + coordinatesAll[2], new GeoPoint(Float.parseFloat(coordinatesAll[0]),Float.parseFloat(coordinatesAll[1])));
                    aMarker.setMarker(getMarkerDrawable(coordinatesAll[4]));
                    Markers.add(aMarker);
                }
            }
        }

        //Display Makers
        MarkerOverlay markerOverlay = new MarkerOverlay<MarkerItem>(Markers, new MarkerOverlayCallbacks.MarkerTapListener<MarkerItem>() {
            @Override
            public boolean onItemSingleTapUp(final int index, final MarkerItem item) {
                return false;
            }
            @Override
            public boolean onItemLongPress(final int index, final MarkerItem item) {
                return true;
            }
        }, appContext);
        markerOverlay.setFocusItemsOnTap(true);
        markerOverlay.setDescriptionBoxPadding(15);
        markerOverlay.setMarkerBackgroundColor (0);

        // Clears any overlays already on the MapView, so the marker overlay is the only one.
        mapView.getOverlays().clear();
        mapView.getOverlays().add(markerOverlay);

        //Center marker
        mapController.setCenter(new GeoPoint(latitude,longtitude));

        //Other EQ Switch
        filterSwitch = findViewById(R.id.switch1);
        // Uses the same rebuild as the chip listener. When on, it stores TUMDEPREMLER true and
        // draws the main marker plus the records at or above the current minMagnitude. When off,
        // it stores false and draws only the main marker.
        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    AppPreferences.putBoolean("TUMDEPREMLER",true);
                    ArrayList<MarkerItem> Markers = new ArrayList<>();
                    Markers.add(mainMarker);
                    if(otherEarthquakes != null){
                        for(int k = 0; k < otherEarthquakes.size(); k++){
                            String[] coordinatesAll = otherEarthquakes.get(k).split("\\|");
                            //Mag filter
                            if(Double.parseDouble(coordinatesAll[4]) >= minMagnitude){
                                MarkerItem aMarker = new MarkerItem("Büyüklük: " + coordinatesAll[4] + " - Derinlik: " + coordinatesAll[3] + " km", coordinatesAll[5] + " - " + coordinatesAll[6] + "\n" + coordinatesAll[2], new GeoPoint(Float.parseFloat(coordinatesAll[0]),Float.parseFloat(coordinatesAll[1])));
                                aMarker.setMarker(getMarkerDrawable(coordinatesAll[4]));
                                Markers.add(aMarker);
                            }
                        }
                    }
                    MarkerOverlay markerOverlay = new MarkerOverlay<MarkerItem>(Markers, new MarkerOverlayCallbacks.MarkerTapListener<MarkerItem>() {
                        @Override
                        public boolean onItemSingleTapUp(final int index, final MarkerItem item) {
                            return false;
                        }
                        @Override
                        public boolean onItemLongPress(final int index, final MarkerItem item) {
                            return true;
                        }
                    }, appContext);
                    markerOverlay.setFocusItemsOnTap(true);
                    markerOverlay.setDescriptionBoxPadding(15);
                    markerOverlay.setMarkerBackgroundColor (0);
                    mapView.getOverlays().clear();
                    mapView.getOverlays().add(markerOverlay);
                    mapView.invalidate();
                }else{
                    AppPreferences.putBoolean("TUMDEPREMLER",false);
                    //Only main marker
                    ArrayList<MarkerItem> Markers = new ArrayList<>();
                    Markers.add(mainMarker);
                    MarkerOverlay markerOverlay = new MarkerOverlay<MarkerItem>(Markers, new MarkerOverlayCallbacks.MarkerTapListener<MarkerItem>() {
                        @Override
                        public boolean onItemSingleTapUp(final int index, final MarkerItem item) {
                            return false;
                        }
                        @Override
                        public boolean onItemLongPress(final int index, final MarkerItem item) {
                            return true;
                        }
                    }, appContext);
                    markerOverlay.setFocusItemsOnTap(true);
                    markerOverlay.setDescriptionBoxPadding(15);
                    markerOverlay.setMarkerBackgroundColor (0);
                    mapView.getOverlays().clear();
                    mapView.getOverlays().add(markerOverlay);
                    mapView.invalidate();
                }
            }
        });
        // Applied after the listener is installed; if this changes the switch state, the listener
        // runs, stores TUMDEPREMLER again and rebuilds the overlay.
        filterSwitch.setChecked(showOtherEQ);

        // Init Chip
        suppressToasts = true;
        // suppressToasts is set just above and cleared after this call, so only later chip changes
        // by the user show toasts.
        setupChipGroup();
        suppressToasts = false;

        //Call for Ads
        loadAds();
    }

    @Override
    public void onPause(){
        super.onPause();
        // mapView is assigned in onCreate, which runs before onResume and onPause; these calls
        // pass the lifecycle on to the map view.
        mapView.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        mapView.onResume();
    }

    /**
     * Destroys whichever banners exist and nulls the fields before the superclass teardown; the
     * null checks skip a banner that was never created.
     */
    @Override
    protected void onDestroy(){
        if(adView != null){
            adView.destroy();
            adView = null;
        }
        if(smaatoBannerView != null){
            smaatoBannerView.destroy();
            smaatoBannerView = null;
        }
        super.onDestroy();
    }
}
