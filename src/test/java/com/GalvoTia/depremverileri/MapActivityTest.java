/*
 * Starts MapActivity under Robolectric with an intent shaped like the one a row menu builds, and
 * checks the osmdroid map. It covers the map centre and pins, the all-quakes switch, the magnitude
 * chips, restored preferences, bad coordinates, the compass, toolbar back and the banner gates.
 * Overlay 0 is the compass and overlay 1 the pin overlay the helpers read, and a pin's marker is
 * identified by the drawable resource it was created from. checkBannerGates is static and takes a
 * Supplier, so any screen's start can be run through the same sequence of gates.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.appbar.MaterialToolbar;
import com.smaato.sdk.banner.widget.BannerView;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.compass.CompassOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import util.ViewUtils;

/** The map screen, started with the intent a row menu's "show on map" builds. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** As ToolbarMenuListener builds it: the quake, then the other rows packed lat|lon|place|depth|mag|date. */
    static Intent rowMenuIntent(String lat, String lon) {
        // The extra keys must match the ones MapActivity reads, spelled exactly as here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("LATITUDE", lat);
        intent.putExtra("LONGTITUDE", lon);
        intent.putExtra("LOCATION", "MARMARA DENIZI (SILIVRI)");
        intent.putExtra("DERINLIK", "7.2");
        intent.putExtra("TARIH", "01.05.2024 10:20:30");
        ArrayList others = new ArrayList();
        // Each of the other rows is "lat|lon|place|depth|mag|date"; their magnitudes are 2.5, 4.5
        // and 5.1.
        others.add("38.41|27.13|IZMIR|5.0|2.5|01.05.2024 09:00:00");
        others.add("39.65|27.88|BALIKESIR|8.1|4.5|01.05.2024 08:00:00");
        others.add("37.77|29.08|DENIZLI|9.4|5.1|01.05.2024 07:00:00");
        intent.putExtra("OTHERS", others);
        // The main quake's magnitude, shown in its pin title.
        intent.putExtra("DEGREE", "4.8");
        return intent;
    }

    static MapActivity start(Intent intent) {
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    static ItemizedOverlayWithFocus<?> pins(MapActivity map) {
        // Index 1 holds the pins; index 0 is the compass.
        return (ItemizedOverlayWithFocus<?>) map.mapView.getOverlays().get(1);
    }

    static int markerRes(OverlayItem pin) {
        // The resource the drawable was created from tells which marker a pin uses.
        return shadowOf(pin.getDrawable()).getCreatedFromResId();
    }

    static Chip chip(MapActivity map, String text) {
        return TurkishTabsTest.chip(map.findViewById(R.id.chipgroup_derece), text);
    }

    @Test
    public void centresOnTheQuakeWithItsText() {
        MapActivity map = start(rowMenuIntent("40.9", "28.2"));
        assertEquals(40.9, map.mapView.getMapCenter().getLatitude(), 1e-3);
        assertEquals(28.2, map.mapView.getMapCenter().getLongitude(), 1e-3);
        // With the switch off, only the main quake is pinned.
        assertEquals(1, pins(map).size());
        OverlayItem quake = (OverlayItem) pins(map).getItem(0);
        assertEquals(map.getString(R.string.buyukluk) + ":4.8 - " + map.getString(R.string.derinlik) + ": 7.2 km",
                quake.getTitle());
        assertEquals("01.05.2024 10:20:30\nMARMARA DENIZI (SILIVRI)", quake.getSnippet());
        assertEquals(40.9, quake.getPoint().getLatitude(), 1e-4);
    }

    @Test
    public void allQuakesSwitchAndMagnitudeChipsFilterTheOtherRows() {
        MapActivity map = start(rowMenuIntent("40.9", "28.2"));
        // Switching on adds the three other rows, 4 pins in all, and saves TUMDEPREMLER.
        map.allQuakesSwitch.performClick();
        assertTrue(prefs.getBoolean("TUMDEPREMLER", false));
        assertEquals(4, pins(map).size());
        OverlayItem izmir = (OverlayItem) pins(map).getItem(1);
        assertEquals("01.05.2024 09:00:00\nIZMIR", izmir.getSnippet());
        // Magnitude 2.5 gets ucalti and 4.5 gets besalti.
        assertEquals(R.drawable.ucalti, markerRes(izmir));
        assertEquals(R.drawable.besalti, markerRes((OverlayItem) pins(map).getItem(2)));

        chip(map, "5+").performClick();
        assertEquals("5+ " + map.getString(R.string.secildi), ShadowToast.getTextOfLatestToast());
        assertEquals("5+", prefs.getString("filtre_derece_map", null));
        // 5+ keeps the main 4.8 quake plus DENIZLI at 5.1, which is 2 pins; DENIZLI's marker is
        // altialti.
        assertEquals(2, pins(map).size());
        assertEquals(R.drawable.altialti, markerRes((OverlayItem) pins(map).getItem(1)));

        // unchecking the filter says so and falls back to the first chip, all magnitudes
        chip(map, "5+").performClick();
        assertTrue(ShadowToast.showedToast(map.getString(R.string.derece_secimi_kaldirildi)));
        assertTrue(chip(map, "0+").isChecked());
        // With 0+ checked again, all 4 pins come back.
        assertEquals(4, pins(map).size());

        map.allQuakesSwitch.performClick();
        assertFalse(prefs.getBoolean("TUMDEPREMLER", true));
        // Switching off leaves only the main quake.
        assertEquals(1, pins(map).size());
    }

    @Test
    public void savedSwitchAndFilterAreRestoredSilently() {
        prefs.edit().putBoolean("TUMDEPREMLER", true).putString("filtre_derece_map", "4+").commit();
        MapActivity map = start(rowMenuIntent("40.9", "28.2"));
        assertTrue(map.allQuakesSwitch.isChecked());
        assertTrue(chip(map, "4+").isChecked());
        // The saved 4+ keeps the main quake, BALIKESIR at 4.5 and DENIZLI at 5.1, which is 3 pins,
        // with no toast on restore.
        assertEquals(3, pins(map).size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutCoordinatesItWarnsAndCloses() {
        // A missing pair, 0/0, and comma decimals are each rejected with a toast, and the screen
        // finishes.
        for (String[] latLon : new String[][] {{null, null}, {"0", "0"}, {"40,9", "28,2"}}) {
            MapActivity map = start(rowMenuIntent(latLon[0], latLon[1]));
            assertEquals(map.getString(R.string.harita_enlem_boylam_alinamadi), ShadowToast.getTextOfLatestToast());
            assertTrue(map.isFinishing());
        }
    }

    @Test
    public void compassIsSetUpAndToolbarBackCloses() {
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, rowMenuIntent("40.9", "28.2"));
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added before setup so it exists when the compass is set up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MapActivity map = controller.setup().get();
        CompassOverlay compass = (CompassOverlay) map.mapView.getOverlays().get(0);
        assertTrue(compass.isCompassEnabled());

        MaterialToolbar toolbar = map.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is an ImageButton child; clicking it finishes the
            // screen.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(map.isFinishing());
    }

    @Test
    public void bannerFollowsTheAdGates() {
        checkBannerGates(() -> start(rowMenuIntent("40.9", "28.2")));
    }

    /** Triage E: ad-free time, forced removal, ENABLEADS, ADMOB, then ADMOB_TYPE picks the network. */
    static void checkBannerGates(Supplier<Activity> start) {
        // Each gate is committed before the next start; every step clears the previous gate so
        // only the new one blocks.
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // The defaults give an AdMob AdView; "smaato" gives a BannerView; "applovin" leaves this
        // container empty.
        assertEquals(AdView.class, banner(start.get()));
        prefs.putString("ADMOB_TYPE", "smaato").commit();
        assertEquals(BannerView.class, banner(start.get()));
        prefs.putString("ADMOB_TYPE", "applovin").commit();
        assertNull(banner(start.get()));
        // The type goes back to admob so that only ADMOB false blocks here.
        prefs.putString("ADMOB_TYPE", "admob").putBoolean("ADMOB", false).commit();
        assertNull(banner(start.get()));
        prefs.putBoolean("ADMOB", true).putBoolean("ENABLEADS", false).commit();
        assertNull(banner(start.get()));
        prefs.putBoolean("ENABLEADS", true).putBoolean("FORCEADSREMOVAL", true).commit();
        assertNull(banner(start.get()));
        // Ad-free time one minute ahead is the last gate, and it hides the banner too.
        prefs.putBoolean("FORCEADSREMOVAL", false).putLong(ViewUtils.ADFREE_UNTIL, System.currentTimeMillis() + 60000).commit();
        assertNull(banner(start.get()));
    }

    /** The banner in the screen's container once its load has answered (null: none). */
    static Class<?> banner(Activity activity) {
        // Idled so the banner's load callback has run before the container is read.
        ShadowLooper.idleMainLooper();
        LinearLayout container = activity.findViewById(R.id.adView);
        if (container.getChildCount() == 0) {
            return null;
        }
        // A banner that is present must also be visible.
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        return container.getChildAt(0).getClass();
    }
}
