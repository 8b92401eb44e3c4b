/*
 * Drives three tabs, made from the fragments in TABS, against a local QuakeServer. The server is
 * fed one JSON file that holds the same three rows under the keys usa, canada and geol, so every
 * check can loop over the tabs with the same expected values. Each test builds a tab through show,
 * waits for its list, then clicks views and reads back intents, toasts, dialogs and preferences.
 * setUp pins the default zone to UTC, resets the process and starts the server. tearDown joins the
 * app threads before stopping the server and restoring the zone, so fetches a test started finish
 * inside that test.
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldCanadaFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldEarthquakeFragment5;
import com.GalvoTia.depremverileri.ui.main.fragments.WorldUsaFragment;
import com.GalvoTia.depremverileri.ui.main.notification.WorldCANADANotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGEOLNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldUSANotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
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
 * The USGS, NRCan and GEOL tabs against the stand-in server, each reached through the main screen's pager as the
 * Turkish tabs are. Rows (newest first, the same for the three sources): ML 4.55 near Ridgecrest,
 * MWW 5.2 near Adak (tsunami), MD 2.0 near Pahala.
 */
@RunWith(RobolectricTestRunner.class)
public class UsgsNrcanGeolTabsTest {
    /**
     * Three rows in one JSON array, newest epoch first. Only the second row sets the tsunami flag
     * to 1. At the 4+ chip the 4.55 and 5.2 rows stay and the 2.0 row drops, which is why filtered
     * lists count 2.
     */
    static final String ROWS = "[" + quake("ml", "4.55", "RIDGECREST, CA", 1736834531000L, 0)
            + "," + quake("mww", "5.2", "ADAK, ALASKA", 1736808517000L, 1)
            + "," + quake("md", "2.0", "PAHALA, HAWAII", 1736700000000L, 0) + "]";

    /** A tab these tests cover: how the pager makes it, its source key, its notification screen, how to empty its list. */
    record Tab(Supplier<BaseFragment> make, String key, Class<?> screen, Runnable clear) {
    }

    /**
     * The order matters: the tsunami check takes index 0. Each clear lambda empties the static
     * adapter list of its fragment class, so only a new fetch can refill the shown list.
     */
    static final List<Tab> TABS = Arrays.asList(
            new Tab(WorldUsaFragment::new, "usa", WorldUSANotificationActivity.class, () -> WorldUsaFragment.adapter.quakes.clear()),
            new Tab(WorldCanadaFragment::new, "canada", WorldCANADANotificationActivity.class,
                    () -> WorldCanadaFragment.quakeAdapter.earthquakes.clear()),
            new Tab(WorldEarthquakeFragment5::new, "geol", WorldGEOLNotificationActivity.class,
                    () -> WorldEarthquakeFragment5.quakeAdapter.items.clear()));
    /**
     * A new folder for each test holds quakes.json, so no data file carries over from one test to
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The app's default preferences. Tests seed them (TOPLAMVERI, ADMOB_TYPE, ENABLEADS and
     * others) and read back what a chip click stored.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can put
     * the original zone back.
     */
    final TimeZone zone = TimeZone.getDefault();
    QuakeServer server;

    /**
     * Builds one row's JSON. Type, magnitude, place, epoch millis and the tsunami flag fill the
     * placeholders. Coordinates, depth and the one nearby entry are the same for every row, so the
     * map, depth and nearby checks hold whichever row is read.
     */
    static String quake(String type, String magnitude, String place, long epoch, int tsunami) {
        return String.format("{\"t\":\"%s\",\"m\":\"%s\",\"l\":\"35.75\",\"b\":\"-117.59\",\"n\":\"%s\",\"d\":\"6.3\",\"e\":%d,"
                + "\"r\":\"raw\",\"s\":%d,\"x\":[{\"c\":\"Ridgecrest\",\"a\":\"10 km\",\"y\":\"California\"}]}",
                type, magnitude, place, epoch, tsunami);
    }

    @Before
    public void setUp() throws Exception {
        // Row dates are formatted in the device zone, so fixing it to UTC makes the asserted time
        // strings the same on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppTestSupport.freshProcess();
        // Reset on each run; webLinksOpenTheBrowser raises it to 3 and sets a usage count of 4.
        AppConfig.server.usageThreshold = 0;
        File quakes = tmp.newFile("quakes.json");
        // The same ROWS go under all three keys, so each tab parses identical data.
        Files.writeString(quakes.toPath(), "{\"usa\":" + ROWS + ",\"canada\":" + ROWS + ",\"geol\":" + ROWS + "}");
        server = AppTestSupport.startServer(quakes, null);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Joining first means no fetch from this test is still running when the server goes away
        // or the next test begins.
        AppTestSupport.joinAppThreads();
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** The tabs' fetch threads (the chip restores start some late) have delivered. */
    /** The tab once its first list has come. */
    static BaseFragment loaded(Tab t, int count) throws Exception {
        // Waits until the list holds count rows. It then joins the app threads so fetches started
        // late have finished before the caller clicks anything.
        BaseFragment tab = show(t.make().get());
        AppTestSupport.waitFor(() -> rows(list(tab)) == count);
        AppTestSupport.joinAppThreads();
        return tab;
    }

    /** The first row as the tab shows it, its row menu, and the notification button. */
    ListView listAndRowMenu(Tab t) throws Exception {
        BaseFragment tab = loaded(t, 3);
        ListView list = list(tab);
        View first = row(list, 0);
        assertEquals("14/01/2025 - 06:02:11", text(first, R.id.datetime)); // epoch ms in the device's zone (UTC here)
        assertEquals("RIDGECREST, CA", text(first, R.id.yerx));
        assertEquals(tab.getString(R.string.derinlik) + ": 6.3 km", text(first, R.id.derinlik));
        assertEquals("ML:", text(first, R.id.md));
        CircularTextView badge = first.findViewById(R.id.siddet);
        // The badge shows the magnitude to one decimal, so 4.55 reads 4.6. Its fill is besalti and
        // its text is the write colour.
        assertEquals("4.6", badge.getText().toString());
        assertEquals(colour(R.color.besalti), badge.solidColor);
        assertEquals(colour(R.color.write), badge.getCurrentTextColor());

        // menu opens row 0's menu and picks the item with that string; started returns the intent
        // the tab launched.
        menu(list, 0, R.string.goster);
        Intent map = started();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("35.75", map.getStringExtra("LATITUDE"));
        assertEquals("-117.59", map.getStringExtra("LONGTITUDE"));
        assertEquals("RIDGECREST, CA", map.getStringExtra("LOCATION"));
        assertEquals("4.55", map.getStringExtra("DEGREE"));
        // OTHERS carries the other rows as pipe-joined lat, lon, place, depth, magnitude and date.
        // Entry 0 is the next row down, the 5.2 tsunami row.
        assertEquals("35.75|-117.59|ADAK, ALASKA|6.3|5.2|13/01/2025 - 22:48:37", map.getStringArrayListExtra("OTHERS").get(0));
        menu(list, 0, R.string.paylas);
        // The started intent carries the ACTION_SEND intent under EXTRA_INTENT, so the share text
        // is read from that inner intent.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("#RIDGECREST, CA"));
        menu(list, 0, R.string.yakin_iller);
        AlertDialog nearby = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the row's one nearby entry as city[distance/region].
        assertEquals("Ridgecrest[10 km/California]", ((TextView) nearby.findViewById(android.R.id.message)).getText().toString());
        menu(list, 0, R.string.yorumlar);
        assertEquals(tab.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), ShadowToast.getTextOfLatestToast());

        // Each tab's notification button must open the screen class given for it in TABS.
        tab.getView().findViewById(R.id.notification_button).performClick();
        assertEquals(t.screen().getName(), shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        return list;
    }

    @Test
    public void usgsListTsunamiLineAndRowMenu() throws Exception {
        ListView list = listAndRowMenu(TABS.get(0));
        // Row 0 has flag 0 and row 1 has flag 1, so the two lines differ only in the yes or no
        // string.
        String tsunami = list.getContext().getString(R.string.tsunami) + " : ";
        assertEquals(tsunami + list.getContext().getString(R.string.tsunami_no), text(row(list, 0), R.id.tsunami));
        assertEquals(tsunami + list.getContext().getString(R.string.tsunami_yes), text(row(list, 1), R.id.tsunami));
    }

    @Test
    public void nrcanListAndRowMenu() throws Exception {
        // Runs the same list and menu checks as the first tab; the tsunami line is asserted only
        // on the first tab.
        listAndRowMenu(TABS.get(1));
    }

    @Test
    public void geolListAndRowMenu() throws Exception {
        listAndRowMenu(TABS.get(2));
    }

    @Test
    public void chipsRefreshAndPullReloadTheList() throws Exception {
        for (Tab t : TABS) {
            BaseFragment tab = loaded(t, 3);
            ListView list = list(tab);
            // Picking 4+ cuts the list to the 4.55 and 5.2 rows, stores 4+ under filtre_derece_
            // plus the tab key, and toasts the choice.
            chip(tab.getView().findViewById(R.id.chipgroup_derece), "4+").performClick();
            AppTestSupport.waitFor(() -> rows(list) == 2);
            assertEquals("4+", prefs.getString("filtre_derece_" + t.key(), null));
            assertEquals("4+ " + tab.getString(R.string.secildi), ShadowToast.getTextOfLatestToast());
            // Joining before the clear keeps a fetch still in flight from refilling the list after
            // it is emptied.
            AppTestSupport.joinAppThreads();
            t.clear().run();
            // Refresh must reload under the stored filter, so the emptied list comes back to 2
            // rows, not 3.
            tab.getView().findViewById(R.id.refresh).performClick();
            AppTestSupport.waitFor(() -> rows(list) == 2);
            t.clear().run();
            SwipeRefreshLayout pull = tab.getView().findViewById(R.id.pullToRefresh);
            // The tab's own listener is read from SwipeRefreshLayout's private mListener field by
            // reflection, so the tab's real callback runs.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh(); // what a pull ends with
            // The wait also needs the indicator to stop, so a reload that left it spinning would
            // time out.
            AppTestSupport.waitFor(() -> rows(list) == 2 && !pull.isRefreshing());
        }
    }

    @Test
    public void loadMoreAppendsTheRowsOlderThanTheLastOne() throws Exception {
        // A TOPLAMVERI of 2 makes each tab fetch two rows first. The load-more button on the last
        // shown row, index 1, then appends the one older row.
        prefs.edit().putLong("TOPLAMVERI", 2).commit();
        for (Tab t : TABS) {
            ListView list = list(loaded(t, 2));
            row(list, 1).findViewById(R.id.loadmorebutton).performClick();
            AppTestSupport.waitFor(() -> rows(list) == 3);
            // One row was added, so the toast reads 1 plus veri_yuklendi. Row 1 is no longer last,
            // so its load-more area is hidden.
            assertEquals("1 " + list.getContext().getString(R.string.veri_yuklendi), ShadowToast.getTextOfLatestToast());
            assertEquals("PAHALA, HAWAII", text(row(list, 2), R.id.yerx));
            assertEquals(View.GONE, row(list, 1).findViewById(R.id.loadmore).getVisibility());
        }
    }

    @Test
    public void settingsButtonTogglesTheChipsAndTheLastUpdateShows() throws Exception {
        prefs.edit().putBoolean("ALWAYS_SHOW_LAST_UPDATE", true).commit(); // else it slides out
        for (Tab t : TABS) {
            View view = loaded(t, 3).getView();
            TextView lastUpdate = view.findViewById(R.id.sonGuncelleme);
            assertEquals(View.VISIBLE, lastUpdate.getVisibility());
            // The label text begins with son_guncelleme and " : " ahead of the time.
            assertTrue(lastUpdate.getText().toString().startsWith(view.getContext().getString(R.string.son_guncelleme) + " : "));
            // ayarlar toggles the filtre panel: the first click shows it and the second hides it.
            view.findViewById(R.id.ayarlar).performClick();
            assertEquals(View.VISIBLE, view.findViewById(R.id.filtre).getVisibility());
            view.findViewById(R.id.ayarlar).performClick();
            assertEquals(View.GONE, view.findViewById(R.id.filtre).getVisibility());
        }
    }

    @Test
    public void webLinksOpenTheBrowser() throws Exception {
        // One link entry with a title, url, one script, a colour and a secondary colour.
        String links = "[{\"title\":\"Haber\",\"url\":\"https://example.org/\",\"jsArray\":[\"hide()\"],"
                + "\"color\":\"FF0000\",\"secondaryColor\":\"00FF00\"}]";
        // The links are stored Base64-encoded in the app's files directory under
        // ViewUtils.WEB_LINKS_FILE.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ViewUtils.WEB_LINKS_FILE).toPath(),
                Base64.encode(links.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        // With a usage count of 4 above the threshold of 3, each tab is expected to show the link.
        AppConfig.server.usageThreshold = 3;
        prefs.edit().putLong("USAGE_COUNT", 4).commit();
        for (Tab t : TABS) {
            BaseFragment tab = show(t.make().get());
            // The first child of linksadd is the view built from the single entry.
            TextView link = (TextView) ((ViewGroup) tab.getView().findViewById(R.id.linksadd)).getChildAt(0);
            assertEquals("Haber", link.getText().toString());
            assertEquals(Color.parseColor("#00FF00"), link.getCurrentTextColor()); // secondaryColor, on the FF0000 tint
            link.performClick();
            // The click starts BrowserActivity with the url and the script array as extras.
            Intent browser = shadowOf(tab.requireActivity()).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertEquals("https://example.org/", browser.getStringExtra("pageurl"));
            assertEquals("hide()", browser.getStringArrayExtra("jsArray")[0]);
        }
    }

    /** The tab's banner once its load has answered (null: none). */
    static Class<?> banner(Tab t) {
        // Idling the main looper lets the banner load answer before the slot is read. An empty
        // slot returns null.
        ViewGroup ads = show(t.make().get()).getView().findViewById(R.id.adView);
        ShadowLooper.idleMainLooper();
        return ads.getChildCount() == 0 ? null : ads.getChildAt(0).getClass();
    }

    @Test
    public void admobOffThenOnLoadsANewBanner() throws Exception {
        // Default prefs give an AdMob AdView. Turning ADMOB off and on, with a loadAds call each
        // time, must put in a new banner rather than keep the old view.
        for (Tab t : TABS) {
            BaseFragment tab = show(t.make().get());
            ViewGroup ads = tab.getView().findViewById(R.id.adView);
            View old = ads.getChildAt(0);
            assertTrue(old instanceof AdView);
            prefs.edit().putBoolean("ADMOB", false).commit();
            tab.loadAds();
            prefs.edit().putBoolean("ADMOB", true).commit();
            tab.loadAds();
            ShadowLooper.idleMainLooper();
            assertNotSame(old, ads.getChildAt(0));
            assertEquals(View.VISIBLE, ads.getChildAt(0).getVisibility());
        }
    }

    @Test
    public void bannerAndNativeAdsFollowTheAdGates() throws Exception {
        for (Tab t : TABS) {
            // ENABLEADS is set again at the start of each pass, because the previous pass ended
            // with it false.
            prefs.edit().putString("ADMOB_TYPE", "admob").putBoolean("ENABLEADS", true).commit();
            assertEquals(AdView.class, banner(t));
            prefs.edit().putString("ADMOB_TYPE", "smaato").commit();
            assertEquals(BannerView.class, banner(t));
            prefs.edit().putString("ADMOB_TYPE", "applovin").commit();
            assertTrue(((ViewGroup) show(t.make().get()).getView().findViewById(R.id.adView)).getChildAt(0) instanceof MaxAdView);
            prefs.edit().putBoolean("ENABLEADS", false).commit();
            // With ENABLEADS false the slot stays empty, whatever ADMOB_TYPE says.
            assertNull(banner(t));
        }

        // native ads in the rows NATIVESEQ names, while NATIVESHOW and the ad gates allow them
        prefs.edit().putString("ADMOB_TYPE", "admob").putBoolean("ENABLEADS", true).putBoolean("NATIVESHOW", true).putString("NATIVESEQ", "1").commit();
        // The native-ad prefs are written first, then the process is reset, and only after that
        // are the tabs loaded.
        AppTestSupport.freshProcess();
        for (Tab t : TABS) {
            BaseFragment tab = loaded(t, 3);
            // NATIVESEQ "1" places the native slot in row 1. Idling the looper lets its load
            // answer before the slot is checked.
            ViewGroup slot = row(list(tab), 1).findViewById(R.id.nativeads);
            ShadowLooper.idleMainLooper();
            assertTrue(slot.getChildAt(0) instanceof NativeAdView);
            // Row 0 is not named in NATIVESEQ, so its slot stays GONE.
            assertEquals(View.GONE, row(list(tab), 0).findViewById(R.id.nativeads).getVisibility());
            tab.destroyAds(); // what the main screen does when ads are turned off
            assertEquals(View.GONE, row(list(tab), 1).findViewById(R.id.nativeads).getVisibility());
        }

        // an ad that carries no media content, as the SDK allows, is shown without it
        NativeAd bare = new NativeAd() {
            // Only the headline is set; every other getter returns null, media content included.
            public String getHeadline() { return "Reklam"; }
            public String getBody() { return null; }
            public String getCallToAction() { return null; }
            public NativeAd.Image getIcon() { return null; }
            public String getPrice() { return null; }
            public Double getStarRating() { return null; }
            public String getStore() { return null; }
            public String getAdvertiser() { return null; }
            public MediaContent getMediaContent() { return null; }
        };
        // Each adapter fills a newly inflated ad_unified view. The Canada call passes if it does
        // not throw, and GEOL's headline is read back.
        NativeAdView canada = (NativeAdView) View.inflate(RuntimeEnvironment.getApplication(), R.layout.ad_unified, null);
        WorldCanadaFragment.quakeAdapter.populateAdmobAdView(bare, canada);
        NativeAdView geol = (NativeAdView) View.inflate(RuntimeEnvironment.getApplication(), R.layout.ad_unified, null);
        WorldEarthquakeFragment5.quakeAdapter.populateAdmobView(bare, geol);
        assertEquals("Reklam", ((TextView) geol.getHeadlineView()).getText().toString());
    }
}
