/*
 * Drives three world tabs against the QuakeServer's built-in sample rows. A Tab holder gives each
 * tab's maker, its adapter's static list, its full and 4+ row counts, its degree pref key and its
 * notification screen. Tests show a tab, wait for its list, then work rows, menus, chips, refresh,
 * pull, load-more, links and ad slots, checking intents, toasts and prefs. Two tests stop the
 * server mid-test to check error handling. setUp pins UTC and resets the process; tearDown joins
 * app threads, stops the server and restores the zone.
 */
package com.GalvoTia.depremverileri;

import static com.GalvoTia.depremverileri.TurkishTabsTest.chip;
import static com.GalvoTia.depremverileri.TurkishTabsTest.colour;
import static com.GalvoTia.depremverileri.TurkishTabsTest.list;
import static com.GalvoTia.depremverileri.TurkishTabsTest.menu;
import static com.GalvoTia.depremverileri.TurkishTabsTest.row;
import static com.GalvoTia.depremverileri.TurkishTabsTest.rows;
import static com.GalvoTia.depremverileri.TurkishTabsTest.show;
import static com.GalvoTia.depremverileri.TurkishTabsTest.started;
import static com.GalvoTia.depremverileri.TurkishTabsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment3;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment4;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldQuakeFragment;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGEONETNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldJAPANNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldNotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.chip.ChipGroup;
import com.smaato.sdk.banner.widget.BannerView;

import common.BaseFragment;

import config.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.ViewUtils;

/**
 * The GeoNet, EMSC and Japan tabs against the stand-in server's sample rows (4, 5 and 4 rows,
 * newest first), each reached through the main screen's pager as in TurkishTabsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldTabsGeonetEmscJapanTest {
    /** A tab: how it is made, the rows its adapter holds, its sample size, rows of 4+, degree pref, notification screen. */
    static final class Tab {
        final Supplier<BaseFragment> make;
        /**
         * A supplier, so the static adapter field is read when it is used, not when TABS is built.
         */
        final Supplier<List<?>> items;
        /**
         * count is the row total with no filter; fours is how many rows the 4+ chip keeps.
         */
        final int count, fours;
        final String degreeKey;
        final Class<?> screen;

        Tab(Supplier<BaseFragment> make, Supplier<List<?>> items, int count, int fours, String degreeKey, Class<?> screen) {
            this.make = make;
            this.items = items;
            this.count = count;
            this.fours = fours;
            this.degreeKey = degreeKey;
            this.screen = screen;
        }
    }

    /**
     * GeoNet: 4 rows, 2 of them at 4+.
     */
    static final Tab GEONET = new Tab(WorldQuakeFragment::new, () -> WorldQuakeFragment.adapter.items, 4, 2,
            "filtre_derece_geonet", WorldGEONETNotificationActivity.class);
    /**
     * EMSC: 5 rows, 3 of them at 4+, with the pref key filtre_derece_wq.
     */
    static final Tab EMSC = new Tab(WorldEarthquakeFragment4::new, () -> WorldEarthquakeFragment4.adapter.items, 5, 3,
            "filtre_derece_wq", WorldNotificationActivity.class);
    /**
     * Japan: 4 rows, 2 of them at 4+; this adapter names its list quakes.
     */
    static final Tab JAPAN = new Tab(WorldEarthquakeFragment3::new, () -> WorldEarthquakeFragment3.adapter.quakes, 4, 2,
            "filtre_derece_japan", WorldJAPANNotificationActivity.class);
    /**
     * The order the looping tests visit the tabs in.
     */
    static final Tab[] TABS = {GEONET, EMSC, JAPAN};

    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Captured before setUp changes the default, so tearDown can restore it.
     */
    final TimeZone zone = TimeZone.getDefault();
    QuakeServer server;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppTestSupport.freshProcess();
        AppConfig.server.usageThreshold = 0;
        // With no file given, the server answers from its own sample rows.
        server = AppTestSupport.startServer(null, null);
    }

    /** The tabs' fetch threads finish and deliver here, not in the next test. */
    @After
    public void tearDown() throws InterruptedException {
        AppTestSupport.joinAppThreads();
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** The tab shown, once its first fetch has filled the list with n rows. */
    static Fragment load(Tab t, int n) throws InterruptedException {
        // Unlike loaded in the USGS tests, this does not join app threads, so a fetch may still be
        // running when it returns.
        Fragment tab = show(t.make.get());
        AppTestSupport.waitFor(() -> rows(list(tab)) == n);
        return tab;
    }

    /** Row 0: magnitude badges, type, place, depth and date; then its menu: map, share, nearby places, comments. */
    void rowAndMenu(Tab t, String mag, int band, int textColour, String type, String place, String depth, String date,
            String lat, String lon, String nearby) throws Exception {
        // Waits for the full count before reading row 0.
        Fragment tab = load(t, t.count);
        View first = row(list(tab), 0);
        // Both badges, siddet and mdtext, must show the same magnitude, fill and text colour.
        for (int badge : new int[] {R.id.siddet, R.id.mdtext}) {
            CircularTextView view = first.findViewById(badge);
            assertEquals(mag, view.getText().toString());
            assertEquals(colour(band), view.solidColor);
            assertEquals(colour(textColour), view.getCurrentTextColor());
        }
        assertEquals(type, text(first, R.id.md));
        assertEquals(place, text(first, R.id.yerx));
        assertEquals(tab.getString(R.string.derinlik) + ": " + depth + " km", text(first, R.id.derinlik));
        assertEquals(date, text(first, R.id.datetime));

        menu(list(tab), 0, R.string.goster);
        Intent map = started();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(lat, map.getStringExtra("LATITUDE"));
        assertEquals(lon, map.getStringExtra("LONGTITUDE"));
        assertEquals(place, map.getStringExtra("LOCATION"));
        assertEquals(mag, map.getStringExtra("DEGREE"));
        // OTHERS holds every row except row 0, so its size is count minus one: 3, 4 and 3.
        assertEquals(t.count - 1, ((List<?>) map.getSerializableExtra("OTHERS")).size());
        menu(list(tab), 0, R.string.paylas);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The place must appear between ": #" and a space in the share text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(": #" + place + " "));
        menu(list(tab), 0, R.string.yakin_iller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(nearby, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        menu(list(tab), 0, R.string.yorumlar);
        assertEquals(tab.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void geonetRowsAndTheirMenu() throws Exception {
        // GeoNet's 3.9 uses the dortalti fill with black text; the 4.7 and 4.5 rows below use
        // besalti with the write colour.
        rowAndMenu(GEONET, "3.9", R.color.dortalti, R.color.colorBlack, "ML:", "20 km north-east of Seddon", "18.0",
                "14/01/2025 - 09:12:30", "-41.6840", "174.2680", "Seddon[20 km/Marlborough]");
    }

    @Test
    public void emscRowsAndTheirMenu() throws Exception {
        rowAndMenu(EMSC, "4.7", R.color.besalti, R.color.write, "MB:", "MINDORO, PHILIPPINES", "33.0",
                "14/01/2025 - 07:58:21", "13.6500", "120.4200", "Calapan[38 km/Philippines]");
    }

    @Test
    public void japanRowsAndTheirMenu() throws Exception {
        rowAndMenu(JAPAN, "4.5", R.color.besalti, R.color.write, "M:", "Off the coast of Ibaraki Prefecture", "50.0",
                "14/01/2025 - 01:19:00", "36.2000", "140.8000", "Mito[48 km/Ibaraki]");
    }

    @Test
    public void refreshPullAndTheDegreeChipsReloadEachList() throws Exception {
        for (Tab t : TABS) {
            Fragment tab = load(t, t.count);
            // Emptying the static list before each reload means only the new fetch can bring the
            // count back.
            t.items.get().clear();
            tab.getView().findViewById(R.id.refresh).performClick();
            AppTestSupport.waitFor(() -> rows(list(tab)) == t.count);
            t.items.get().clear();
            SwipeRefreshLayout pull = tab.getView().findViewById(R.id.pullToRefresh);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh(); // what a pull ends with
            AppTestSupport.waitFor(() -> rows(list(tab)) == t.count && !pull.isRefreshing());
            // The chip cuts the list to fours rows (2, 3 and 2) and stores 4+ under the tab's
            // degreeKey.
            chip(tab.getView().findViewById(R.id.chipgroup_derece), "4+").performClick();
            AppTestSupport.waitFor(() -> rows(list(tab)) == t.fours);
            assertEquals("4+", prefs.getString(t.degreeKey, null));
            assertEquals("4+ " + tab.getString(R.string.secildi), ShadowToast.getTextOfLatestToast());
            // A new instance of the tab must show the stored 4+ chip as checked.
            ChipGroup again = show(t.make.get()).getView().findViewById(R.id.chipgroup_derece);
            assertTrue(chip(again, "4+").isChecked());
        }
    }

    @Test
    public void settingsLastUpdateAndNotificationButtons() throws Exception {
        prefs.edit().putBoolean("ALWAYS_SHOW_LAST_UPDATE", true).commit(); // else it slides out
        for (Tab t : TABS) {
            Fragment tab = load(t, t.count);
            View view = tab.getView();
            TextView label = view.findViewById(R.id.sonGuncelleme);
            assertEquals(View.VISIBLE, label.getVisibility());
            assertTrue(label.getText().toString().startsWith(tab.getString(R.string.son_guncelleme) + " : "));
            View filters = view.findViewById(R.id.filtre);
            view.findViewById(R.id.ayarlar).performClick();
            assertEquals(View.VISIBLE, filters.getVisibility());
            view.findViewById(R.id.ayarlar).performClick();
            assertEquals(View.GONE, filters.getVisibility());
            // The notification button must open the tab's own screen class.
            view.findViewById(R.id.notification_button).performClick();
            Intent screen = shadowOf(tab.requireActivity()).getNextStartedActivity();
            assertEquals(t.screen.getName(), screen.getComponent().getClassName());
        }
    }

    /** Each tab asks for 3 rows, then its last row's button for the older ones, then again at the end. */
    @Test
    public void loadMoreAppendsTheOlderRowsAndAtTheEndAddsNone() throws Exception {
        // A TOPLAMVERI of 3 limits the first fetch to three rows. The load-more button on row 2
        // then brings the rest: 1, 2 and 1 rows for the three tabs, the number shown in the toast.
        prefs.edit().putLong("TOPLAMVERI", 3).commit();
        for (Tab t : TABS) {
            Fragment tab = load(t, 3);
            row(list(tab), 2).findViewById(R.id.loadmorebutton).performClick();
            AppTestSupport.waitFor(() -> rows(list(tab)) == t.count);
            assertEquals((t.count - 3) + " " + tab.getString(R.string.veri_yuklendi), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, row(list(tab), 2).findViewById(R.id.loadmore).getVisibility());
            // A second click on the new last row finds nothing older, so the toast reads 0 and the
            // count stays.
            row(list(tab), t.count - 1).findViewById(R.id.loadmorebutton).performClick();
            String none = "0 " + tab.getString(R.string.veri_yuklendi);
            // Waits on the toast, not the row count, because the count does not change.
            AppTestSupport.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(t.count, rows(list(tab)));
        }
    }

    @Test
    public void aFailedFetchShowsTheErrorAndKeepsTheList() throws Exception {
        // All tabs load while the server runs; it is then stopped so every refresh fails.
        Fragment[] tabs = new Fragment[TABS.length];
        for (int i = 0; i < TABS.length; i++) tabs[i] = load(TABS[i], TABS[i].count);
        server.stop();
        for (int i = 0; i < TABS.length; i++) {
            Fragment tab = tabs[i];
            // Counting toasts before the click makes the wait need a new toast, not an earlier one
            // with the same text.
            int before = ShadowToast.shownToastCount();
            tab.getView().findViewById(R.id.refresh).performClick();
            String error = tab.getString(R.string.veriler_alinamadi);
            AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > before && error.equals(ShadowToast.getTextOfLatestToast()));
            // The list keeps its rows, and the spin_kit loader ends INVISIBLE.
            assertEquals(TABS[i].count, rows(list(tab)));
            assertEquals(View.INVISIBLE, tab.getView().findViewById(R.id.spin_kit).getVisibility());
        }
    }

    @Test
    public void aFailedPullStopsTheRefreshIndicator() throws Exception {
        Fragment[] tabs = new Fragment[TABS.length];
        for (int i = 0; i < TABS.length; i++) tabs[i] = load(TABS[i], TABS[i].count);
        server.stop();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (Fragment tab : tabs) {
            SwipeRefreshLayout pull = tab.getView().findViewById(R.id.pullToRefresh);
            int before = ShadowToast.shownToastCount();
            pull.setRefreshing(true); // a pull: the indicator spins, then the listener fetches
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            String error = tab.getString(R.string.veriler_alinamadi);
            AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > before && error.equals(ShadowToast.getTextOfLatestToast()));
            // Joining the threads before the check lets the failed fetch finish before the
            // indicator is read.
            AppTestSupport.joinAppThreads();
            assertFalse(pull.isRefreshing());
        }
    }

    @Test
    public void webLinksOpenTheBrowser() throws Exception {
        String links = "[{\"title\":\"Haber\",\"url\":\"https://example.org/\",\"jsArray\":[\"hide()\"],"
                + "\"color\":\"FF0000\",\"secondaryColor\":\"00FF00\"}]";
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ViewUtils.WEB_LINKS_FILE).toPath(),
                Base64.encode(links.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        AppConfig.server.usageThreshold = 3;
        prefs.edit().putLong("USAGE_COUNT", 4).commit();
        for (Tab t : TABS) {
            Fragment tab = show(t.make.get());
            TextView link = (TextView) ((ViewGroup) tab.getView().findViewById(R.id.linksadd)).getChildAt(0);
            assertEquals("Haber", link.getText().toString());
            link.performClick();
            // These tabs also toast opening_page with the link title before starting the browser.
            assertEquals(tab.getString(R.string.opening_page) + " Haber", ShadowToast.getTextOfLatestToast());
            Intent browser = shadowOf(tab.requireActivity()).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertEquals("https://example.org/", browser.getStringExtra("pageurl"));
            assertEquals("hide()", browser.getStringArrayExtra("jsArray")[0]);
        }
    }

    /** The tab's banner once its load has answered (null: none). */
    static Class<?> banner(Tab t) {
        ViewGroup ads = show(t.make.get()).getView().findViewById(R.id.adView);
        // Idling the looper lets the banner load answer; an empty slot returns null.
        ShadowLooper.idleMainLooper();
        return ads.getChildCount() == 0 ? null : ads.getChildAt(0).getClass();
    }

    @Test
    public void bannersAndNativeAdsFollowTheAdGates() throws Exception {
        for (Tab t : TABS) {
            // With fresh prefs the banner is AdMob's AdView.
            assertEquals(AdView.class, banner(t));
            prefs.edit().putString("ADMOB_TYPE", "smaato").commit();
            assertEquals(BannerView.class, banner(t));
            prefs.edit().putString("ADMOB_TYPE", "applovin").commit();
            ViewGroup max = show(t.make.get()).getView().findViewById(R.id.adView); // (offline, it fails over to AdMob)
            assertTrue(max.getChildAt(0) instanceof MaxAdView);
            // Each gate on its own empties the slot: ADMOB false, ENABLEADS false, FORCEADSREMOVAL
            // true, and an ADFREE_UNTIL a minute ahead of now.
            prefs.edit().putString("ADMOB_TYPE", "admob").putBoolean("ADMOB", false).commit();
            assertNull(banner(t));
            prefs.edit().putBoolean("ADMOB", true).putBoolean("ENABLEADS", false).commit();
            assertNull(banner(t));
            prefs.edit().putBoolean("ENABLEADS", true).putBoolean("FORCEADSREMOVAL", true).commit();
            assertNull(banner(t));
            prefs.edit().putBoolean("FORCEADSREMOVAL", false).putLong(ViewUtils.ADFREE_UNTIL, System.currentTimeMillis() + 60000).commit();
            assertNull(banner(t));
            // Setting ADFREE_UNTIL back to 0 lets the next tab's pass start with every gate open.
            prefs.edit().putLong(ViewUtils.ADFREE_UNTIL, 0).commit();
        }

        // native ads in the rows NATIVESEQ names, while NATIVESHOW and the ad gates allow them
        prefs.edit().putBoolean("NATIVESHOW", true).putString("NATIVESEQ", "1").commit();
        // The native prefs are written before the process reset, and the tabs load after it.
        AppTestSupport.freshProcess();
        for (Tab t : TABS) {
            // Cast to BaseFragment so destroyAds can be called below.
            BaseFragment tab = (BaseFragment) load(t, t.count);
            ViewGroup slot = row(list(tab), 1).findViewById(R.id.nativeads);
            ShadowLooper.idleMainLooper();
            // NATIVESEQ "1" puts the native ad in row 1, filled once the looper has idled.
            assertTrue(slot.getChildAt(0) instanceof NativeAdView);
            assertEquals(View.GONE, row(list(tab), 0).findViewById(R.id.nativeads).getVisibility());
            tab.destroyAds(); // what the main screen does when ads are turned off
            // After destroyAds the row 1 slot is GONE as well.
            assertEquals(View.GONE, row(list(tab), 1).findViewById(R.id.nativeads).getVisibility());
        }
    }
}
