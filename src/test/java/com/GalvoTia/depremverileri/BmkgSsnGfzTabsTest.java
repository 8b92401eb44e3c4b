/*
 * Robolectric tests for the three world-source list tabs (BmkgWorldFragment,
 * WorldEarthquakeFragment, WorldEarthquakeFragment2) against a local QuakeServer. The server reads
 * a temporary JSON file that holds the same four rows under the bmkg, ssn and germany keys. setUp
 * pins the default time zone to UTC, resets app state with AppTestSupport.freshProcess and starts
 * the server; tearDown joins app threads, then stops the server and restores the zone. Helpers
 * imported from TurkishTabsTest show a fragment, read list rows and pick row-menu items, and
 * listAndRowMenu runs one set of row and menu assertions against each tab. Other tests cover
 * refresh, the magnitude chip filter, paging, the last-update label, web links, notification
 * buttons, ad gates and the GFZ ad-toggle handler.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.BmkgWorldFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment2;
import com.GalvoTia.depremverileri.ui.main.notification.WorldBMKGNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGERMANNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldSSNNotificationActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import common.BaseFragment;

import config.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.ViewUtils;

/**
 * The BMKG, SSN and GFZ list tabs against the stand-in server, each reached through the main screen's pager as the
 * Turkish tabs are. The same four rows (newest first: 4.25, 3.4, 2.1, 4.2) for the three sources.
 */
@RunWith(RobolectricTestRunner.class)
public class BmkgSsnGfzTabsTest {
    /**
     * Epochs fall in descending order, so the list shows GARUT first and BANDA last; under UTC the
     * first epoch formats as the datetime string asserted in listAndRowMenu.
     */
    static final String ROWS = "[" + quake(1736824905000L, "4.25", "GARUT") + "," + quake(1736762530000L, "3.4", "AMBON")
            + "," + quake(1736700000000L, "2.1", "PALU") + "," + quake(1736600000000L, "4.2", "BANDA") + "]";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Default preferences of the test application; tests write gates such as TOPLAMVERI or
     * NATIVESHOW here before showing a tab, and read back the stored chip filter.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Captured when the instance is built, before setUp switches to UTC, so tearDown can put the
     * host zone back.
     */
    final TimeZone zone = TimeZone.getDefault();
    QuakeServer server;

    /**
     * Builds one quake object in which only magnitude, place and epoch vary; coordinates
     * -7.91/107.54, depth 15.0 and a single nearby-place entry are the same in every row. The
     * epoch goes in unquoted through %d while the other values are quoted strings.
     */
    static String quake(long epoch, String magnitude, String place) {
        return String.format("{\"t\":\"M\",\"m\":\"%s\",\"l\":\"-7.91\",\"b\":\"107.54\",\"n\":\"%s\",\"d\":\"15.0\",\"e\":%d,"
                + "\"r\":\"id\",\"x\":[{\"c\":\"Garut\",\"a\":\"41 km\",\"y\":\"Jawa Barat\"}]}", magnitude, place, epoch);
    }

    @Before
    public void setUp() throws Exception {
        // Fixing UTC makes the formatted datetimes in the asserts independent of the machine's
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppTestSupport.freshProcess();
        // A threshold of 0 applies to every test; settingsLastUpdateAndWebLinks raises it to 3
        // with a usage count of 4.
        AppConfig.server.usageThreshold = 0;
        File quakes = tmp.newFile("quakes.json");
        // The same rows sit under every source key, so each tab receives identical data and one
        // helper can check all three.
        Files.writeString(quakes.toPath(), "{\"bmkg\":" + ROWS + ",\"ssn\":" + ROWS + ",\"germany\":" + ROWS + "}");
        server = AppTestSupport.startServer(quakes, null);
    }

    /** As in TurkishTabsTest: the tabs' fetch threads deliver here, not in the next test. */
    @After
    public void tearDown() throws InterruptedException {
        // Threads are joined before the server stops, so a fetch still in flight completes against
        // a running server rather than failing and toasting into a later assertion.
        AppTestSupport.joinAppThreads();
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** The tab's first row as it shows, then each item of its row menu. */
    static void listAndRowMenu(Fragment tab) throws Exception {
        ListView list = list(tab);
        // Rows arrive from a background fetch, so the test polls until all four are present
        // instead of reading the list at once.
        AppTestSupport.waitFor(() -> rows(list) == 4);
        View first = row(list, 0);
        assertEquals("14/01/2025 - 03:21:45", text(first, R.id.datetime));
        assertEquals("GARUT", text(first, R.id.yerx));
        assertEquals("M:", text(first, R.id.md));
        assertEquals(tab.getString(R.string.derinlik) + ": 15.0 km", text(first, R.id.derinlik));
        CircularTextView badge = first.findViewById(R.id.siddet);
        // The badge shows the magnitude to one decimal: 4.25 is displayed as "4.3".
        assertEquals("4.3", badge.getText().toString());
        assertEquals(colour(R.color.besalti), badge.solidColor);
        // The third row (magnitude 2.1) gets the ucalti colour, while the first (4.25) gets
        // besalti.
        assertEquals(colour(R.color.ucalti), ((CircularTextView) row(list, 2).findViewById(R.id.mdtext)).solidColor);

        // Runs pending main-thread work so the row's menu can be opened.
        ShadowLooper.idleMainLooper();
        menu(list, 0, R.string.goster);
        Intent map = started();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("-7.91", map.getStringExtra("LATITUDE"));
        assertEquals("107.54", map.getStringExtra("LONGTITUDE"));
        assertEquals("14/01/2025 - 03:21:45", map.getStringExtra("TARIH"));
        assertEquals("4.25", map.getStringExtra("DEGREE"));
        // OTHERS holds further rows as lat|lon|place|depth|magnitude|datetime; its first element
        // is the second row, AMBON.
        assertEquals("-7.91|107.54|AMBON|15.0|3.4|13/01/2025 - 10:02:10", map.getStringArrayListExtra("OTHERS").get(0));

        menu(list, 0, R.string.paylas);
        // The started intent wraps the share intent under EXTRA_INTENT, so the ACTION_SEND intent
        // is unwrapped before checking.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(": #GARUT " + tab.getString(R.string.buyukluk) + ": 4.25 "));

        menu(list, 0, R.string.yakin_iller);
        AlertDialog nearby = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is built from the row's nearby entry as city[distance/region].
        assertEquals("Garut[41 km/Jawa Barat]", ((TextView) nearby.findViewById(android.R.id.message)).getText().toString());

        menu(list, 0, R.string.yorumlar);
        // Opening comments only raises a toast while that screen is inactive.
        assertEquals(tab.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bmkgListAndRowMenu() throws Exception {
        listAndRowMenu(show(new BmkgWorldFragment()));
    }

    @Test
    public void ssnListAndRowMenu() throws Exception {
        listAndRowMenu(show(new WorldEarthquakeFragment()));
    }

    @Test
    public void gfzListAndRowMenu() throws Exception {
        listAndRowMenu(show(new WorldEarthquakeFragment2()));
    }

    @Test
    public void refreshPullAndMagnitudeChipsReloadAndAFailedFetchKeepsTheList() throws Exception {
        BmkgWorldFragment tab = show(new BmkgWorldFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        // The adapter is static; clearing its items makes a refill caused by the click observable
        // as the row count returning to 4.
        BmkgWorldFragment.adapter.items.clear();
        tab.refresh.performClick();
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        BmkgWorldFragment.adapter.items.clear();
        // SwipeRefreshLayout keeps its listener in the private mListener field, so it is read by
        // reflection and onRefresh is called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.pullToRefresh)).onRefresh(); // what a pull ends with
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);

        // The 4+ chip keeps only 4.25 and 4.2, leaving 2 rows, and stores the choice under
        // filtre_derece_bmkg.
        chip(tab.chipGroup_derece, "4+").performClick();
        AppTestSupport.waitFor(() -> rows(tab.listView) == 2);
        assertEquals("4+", prefs.getString("filtre_derece_bmkg", null));
        assertEquals("4+ " + tab.getString(R.string.secildi), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the refresh fails: the test waits for the error toast, then
        // checks that the filtered 2 rows stay and the spinner is left INVISIBLE.
        server.stop();
        tab.refresh.performClick();
        String error = tab.getString(R.string.veriler_alinamadi);
        AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, rows(tab.listView));
        assertEquals(View.INVISIBLE, tab.spinKit.getVisibility());
    }

    @Test
    public void loadMoreAppendsTheOlderRowsAndAtTheEndAddsNone() throws Exception {
        // TOPLAMVERI of 2 makes the first load show only the two newest rows.
        prefs.edit().putLong("TOPLAMVERI", 2).commit();
        WorldEarthquakeFragment tab = show(new WorldEarthquakeFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 2);
        // The load-more button sits in the current last row, index 1 here.
        row(tab.listView, 1).findViewById(R.id.loadmorebutton).performClick();
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        assertEquals("2 " + tab.getString(R.string.veri_yuklendi), ShadowToast.getTextOfLatestToast());
        assertEquals("PALU", text(row(tab.listView, 2), R.id.yerx));
        // After appending PALU and BANDA, the former last row hides its load-more area.
        assertEquals(View.GONE, row(tab.listView, 1).findViewById(R.id.loadmore).getVisibility());

        // Index 3 is now the last row; the server has no older rows, so the toast reports 0 and
        // the list stays at 4.
        row(tab.listView, 3).findViewById(R.id.loadmorebutton).performClick();
        String none = "0 " + tab.getString(R.string.veri_yuklendi);
        AppTestSupport.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows(tab.listView));
    }

    @Test
    public void settingsLastUpdateAndWebLinks() throws Exception {
        // One web link with a script entry and two colours, written Base64-encoded into the app's
        // files directory under ViewUtils.WEB_LINKS_FILE.
        String links = "[{\"title\":\"Haber\",\"url\":\"https://example.org/\",\"jsArray\":[\"hide()\"],"
                + "\"color\":\"FF0000\",\"secondaryColor\":\"00FF00\"}]";
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ViewUtils.WEB_LINKS_FILE).toPath(),
                Base64.encode(links.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        AppConfig.server.usageThreshold = 3;
        // With ALWAYS_SHOW_LAST_UPDATE on and a usage count of 4 above the threshold of 3, the
        // last-update label is expected to stay visible after loading.
        prefs.edit().putLong("USAGE_COUNT", 4).putBoolean("ALWAYS_SHOW_LAST_UPDATE", true).commit();
        WorldEarthquakeFragment2 tab = show(new WorldEarthquakeFragment2());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        assertEquals(View.VISIBLE, tab.lastUpdateText.getVisibility());
        assertTrue(tab.lastUpdateText.getText().toString().startsWith(tab.getString(R.string.son_guncelleme) + " : "));
        // The settings button toggles the filter panel: the first click shows it and the second
        // hides it.
        tab.settingsButton.performClick();
        assertEquals(View.VISIBLE, tab.filterScroll.getVisibility());
        tab.settingsButton.performClick();
        assertEquals(View.GONE, tab.filterScroll.getVisibility());

        // The first child of the links strip opens BrowserActivity with the link's URL and script
        // array.
        tab.linksContainer.getChildAt(0).performClick();
        Intent browser = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/", browser.getStringExtra("pageurl"));
        assertEquals("hide()", browser.getStringArrayExtra("jsArray")[0]);
    }

    @Test
    public void withoutAlwaysShowTheLastUpdateSlidesInThenOut() throws Exception {
        for (BaseFragment tab : new BaseFragment[] {new BmkgWorldFragment(), new WorldEarthquakeFragment(), new WorldEarthquakeFragment2()}) {
            show(tab);
            AppTestSupport.waitFor(() -> rows(list(tab)) == 4);
            // Joining the app threads lets the load finish before the current animation is
            // recorded, so only the refresh's animation counts as new.
            AppTestSupport.joinAppThreads();
            View label = tab.getView().findViewById(R.id.sonGuncelleme);
            Animation shown = label.getAnimation();
            long clicked = SystemClock.uptimeMillis();
            tab.getView().findViewById(R.id.refresh).performClick();
            // Waits for a different animation object than the one held before the click, and for
            // it to end.
            AppTestSupport.waitFor(() -> label.getAnimation() != shown && label.getAnimation().hasEnded()); // (Robolectric plays them out)
            assertEquals(3000, label.getAnimation().getDuration());
            // A 3000 ms slide-out starting at least 2000 ms after the click shows the slide-in ran
            // first; the label ends GONE.
            assertTrue(label.getAnimation().getStartTime() - clicked >= 2000); // the slide-out came after the 2 s slide-in
            assertEquals(View.GONE, label.getVisibility());
        }
    }

    @Test
    public void notificationButtonsOpenTheSourcesScreens() {
        // Both arrays are aligned by index: tab i must start screen i.
        Fragment[] tabs = {new BmkgWorldFragment(), new WorldEarthquakeFragment(), new WorldEarthquakeFragment2()};
        Class<?>[] screens = {WorldBMKGNotificationActivity.class, WorldSSNNotificationActivity.class, WorldGERMANNotificationActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            show(tabs[i]).getView().findViewById(R.id.notification_button).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(tabs[i].requireActivity()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bannerAndNativeAdsFollowTheAdGates() throws Exception {
        // NATIVESHOW with NATIVESEQ "1" puts a native ad in row 1, while row 0 keeps its slot
        // GONE.
        prefs.edit().putBoolean("NATIVESHOW", true).putString("NATIVESEQ", "1").commit();
        for (BaseFragment tab : new BaseFragment[] {new BmkgWorldFragment(), new WorldEarthquakeFragment(), new WorldEarthquakeFragment2()}) {
            show(tab);
            ListView list = list(tab);
            AppTestSupport.waitFor(() -> rows(list) == 4);
            ViewGroup banner = tab.getView().findViewById(R.id.adView);
            assertTrue(banner.getChildAt(0) instanceof AdView);
            ViewGroup slot = row(list, 1).findViewById(R.id.nativeads);
            // Runs pending main-thread work so the native ad view is placed into the slot before
            // the check.
            ShadowLooper.idleMainLooper();
            assertTrue(slot.getChildAt(0) instanceof NativeAdView);
            assertEquals(View.GONE, row(list, 0).findViewById(R.id.nativeads).getVisibility());
            // destroyAds empties the banner container and hides the row's native slot.
            tab.destroyAds(); // what the main screen does when ads are turned off
            assertEquals(0, banner.getChildCount());
            assertEquals(View.GONE, row(list, 1).findViewById(R.id.nativeads).getVisibility());
        }
        // ENABLEADS false is set first and freshProcess follows, so the new tab starts with ads
        // off: no banner child and a hidden native slot.
        prefs.edit().putBoolean("ENABLEADS", false).commit();
        AppTestSupport.freshProcess();
        WorldEarthquakeFragment tab = show(new WorldEarthquakeFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        assertEquals(0, tab.adContainer.getChildCount());
        assertEquals(View.GONE, row(tab.listView, 1).findViewById(R.id.nativeads).getVisibility());
    }

    /** GFZ's handler for the subscription result: 2 turns ENABLEADS off, 1 back on, each told to the main screen. */
    @Test
    public void gfzHiddenAdHandlerTurnsAdsOffAndOn() throws Exception {
        // hiddenAdHandler is private, so it is read by reflection from a shown tab.
        Field field = WorldEarthquakeFragment2.class.getDeclaredField("hiddenAdHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(show(new WorldEarthquakeFragment2()));
        List<String> told = new ArrayList<>();
        // A dynamic proxy for AppConfig.Controller records the name of every method called on it,
        // in call order.
        AppConfig.controller = (AppConfig.Controller) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppConfig.Controller.class}, (proxy, method, args) -> told.add(method.getName()));
        // Each message is handled only after the main looper is idled, so the preference checks
        // follow the handler's work.
        handler.sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        assertEquals(false, prefs.getBoolean("ENABLEADS", true));
        handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(true, prefs.getBoolean("ENABLEADS", false));
        assertEquals(Arrays.asList("disableAds", "enableAds"), told);
    }
}
