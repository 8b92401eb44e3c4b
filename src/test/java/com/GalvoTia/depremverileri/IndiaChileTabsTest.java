/*
 * Drives the India and Chile quake tabs under Robolectric against a QuakeServer started for each
 * test. Each test shows a fragment through the TurkishTabsTest helpers and waits until the
 * background fetch has filled its list. It then clicks through load-more, the row menu, a
 * magnitude chip, the notification button or refresh, and checks what the tab shows or starts. The
 * TOPLAMVERI preference sets how many rows a request asks for, so tests write it before showing a
 * tab, and a negative value makes the request fail. setUp forces UTC so the expected date strings
 * do not shift with the machine's zone, and tearDown puts the saved zone back.
 */
package com.GalvoTia.depremverileri;

import static com.GalvoTia.depremverileri.TurkishTabsTest.chip;
import static com.GalvoTia.depremverileri.TurkishTabsTest.colour;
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
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.ChileQuakeFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.IndiaQuakeFragment;
import com.GalvoTia.depremverileri.ui.main.notification.WorldCHILENotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldINDIANotificationActivity;
import com.google.android.material.chip.ChipGroup;
import com.sun.net.httpserver.HttpServer;

import config.AppConfig;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The India ("seismo") and Chile ("csn") tabs against the stand-in server's sample rows (4 each,
 * newest first), hosted as the Turkish tabs are.
 */
@RunWith(RobolectricTestRunner.class)
public class IndiaChileTabsTest {
    /**
     * The app's default preferences, the same store the fragments read, so values committed here
     * reach them.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Captured when the test object is built, before setUp changes the default, so tearDown can
     * restore it.
     */
    final TimeZone zone = TimeZone.getDefault();
    QuakeServer server;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppTestSupport.freshProcess();
        AppConfig.server.usageThreshold = 0;
        // Started after the usage threshold is zeroed, so the config is set before any fetch can
        // start.
        server = AppTestSupport.startServer(null, null);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for the app's threads before stopping the server, so a fetch still running does
        // not reach a stopped server or spill into the next test.
        AppTestSupport.joinAppThreads();
        server.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * The tab asks for 2 rows, loads the older 2 from its last row, and its menu acts on the first
     * row; a magnitude chip then asks again; its notification button opens its screen.
     * first = {type label, magnitude, place, date, nearby places}.
     */
    void listLoadsMoreAndRowMenuActs(Fragment tab, ListView list, ChipGroup degrees, String[] first, String third,
                                     String filterKey, Class<?> notification) throws Exception {
        // With TOPLAMVERI at 2, the first fetch fills exactly 2 of the 4 sample rows.
        AppTestSupport.waitFor(() -> rows(list) == 2);
        View top = row(list, 0);
        assertEquals(first[0], text(top, R.id.md));
        CircularTextView badge = top.findViewById(R.id.mdtext);
        assertEquals(first[1], badge.getText().toString());
        // Both tabs' first rows are magnitude 3.x (3.6 and 3.8), so both expect the same badge
        // fill colour.
        assertEquals(colour(R.color.dortalti), badge.solidColor);
        assertEquals(first[2], text(top, R.id.yerx));
        assertEquals(first[3], text(top, R.id.datetime));
        // Only the label prefix is checked, because the depth value differs between the two tabs.
        assertTrue(text(top, R.id.derinlik).startsWith(tab.getString(R.string.derinlik) + ": "));

        // The reply holds the older 2 of the 4 rows, so the list grows from 2 to 4.
        row(list, 1).findViewById(R.id.loadmorebutton).performClick(); // currentmax = the 2nd row's epoch
        AppTestSupport.waitFor(() -> rows(list) == 4);
        // The toast gives the count just added, here "2 " plus the loaded text.
        assertEquals("2 " + tab.getString(R.string.veri_yuklendi), ShadowToast.getTextOfLatestToast());
        // Index 2 is the first row of the older page, so its place must be the given third.
        assertEquals(third, text(row(list, 2), R.id.yerx));

        // menu opens row 0's menu and taps the item with that title; started() then returns the
        // intent it launched.
        menu(list, 0, R.string.goster);
        Intent map = started();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(first[2], map.getStringExtra("LOCATION"));
        assertEquals(first[1], map.getStringExtra("DEGREE"));
        // OTHERS carries the list's other rows: 4 loaded minus the chosen one gives 3.
        assertEquals(3, map.getStringArrayListExtra("OTHERS").size());
        menu(list, 0, R.string.paylas);
        // The share goes out through a chooser, so the real share intent is read from its
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("#" + first[2]));
        menu(list, 0, R.string.yakin_iller);
        AlertDialog nearby = (AlertDialog) ShadowDialog.getLatestDialog();
        // The nearby-places dialog shows "place[distance/region]", for example "New Delhi[8
        // km/Delhi]".
        assertEquals(first[4], ((TextView) nearby.findViewById(android.R.id.message)).getText().toString());
        menu(list, 0, R.string.yorumlar);
        // The comments item starts nothing and only shows the inactive-screen toast.
        assertEquals(tab.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), ShadowToast.getTextOfLatestToast());

        // The 5+ chip triggers a new request; only one sample row passes, and the choice is saved
        // under the tab's own key.
        chip(degrees, "5+").performClick();
        AppTestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("5+", prefs.getString(filterKey, null));

        // Each tab opens its own notification screen, which is passed in as notification.
        tab.getView().findViewById(R.id.notification_button).performClick();
        assertEquals(notification.getName(), shadowOf(tab.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void indiaListLoadsMoreAndItsRowMenuActs() throws Exception {
        // Written before the tab is shown so its first request asks for 2 rows, leaving 2 for
        // load-more.
        prefs.edit().putLong("TOPLAMVERI", 2).commit();
        IndiaQuakeFragment tab = show(new IndiaQuakeFragment());
        listLoadsMoreAndRowMenuActs(tab, tab.listView, tab.degreeChipGroup, new String[] {"ML:", "3.6",
                "8 km W of New Delhi, Delhi", "14/01/2025 - 00:54:12", "New Delhi[8 km/Delhi]"},
                "145 km N of Diglipur, Andaman Islands", "filtre_derece_india", WorldINDIANotificationActivity.class);
    }

    @Test
    public void chileListLoadsMoreAndItsRowMenuActs() throws Exception {
        prefs.edit().putLong("TOPLAMVERI", 2).commit();
        ChileQuakeFragment tab = show(new ChileQuakeFragment());
        listLoadsMoreAndRowMenuActs(tab, tab.listView, tab.degreeChipGroup, new String[] {"ML:", "3.8",
                "52 km al E de Pica", "14/01/2025 - 08:30:55", "Pica[52 km/Tarapacá]"},
                "25 km al E de Santiago", "filtre_derece_chile", WorldCHILENotificationActivity.class);
    }

    /** A refused request (negative row count: HTTP 400, no body) shows the error toast; the rows stay. */
    @Test
    public void failedFetchShowsTheErrorAndKeepsTheList() throws Exception {
        // TOPLAMVERI is not set here, and both lists wait for all 4 sample rows.
        IndiaQuakeFragment india = show(new IndiaQuakeFragment());
        ChileQuakeFragment chile = show(new ChileQuakeFragment());
        AppTestSupport.waitFor(() -> rows(india.listView) == 4 && rows(chile.listView) == 4);
        // Set only after both lists are full, so only the refreshes that follow are refused.
        prefs.edit().putLong("TOPLAMVERI", -1).commit();
        String error = india.getString(R.string.veriler_alinamadi);
        india.refreshButton.performClick();
        AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the next wait sees Chile's toast, not the one India left behind.
        ShadowToast.reset();
        chile.refreshButton.performClick();
        AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must be hidden once the failure has been handled, not left running.
        AppTestSupport.waitFor(() -> chile.spinner.getVisibility() == View.INVISIBLE);
        assertEquals(4, rows(india.listView));
        assertEquals(4, rows(chile.listView));
        assertEquals(View.INVISIBLE, india.progressBar.getVisibility());
    }

    /** A refresh answered with a page that is no quake list (HTML, HTTP 200) shows the error toast; the rows stay. */
    @Test
    public void unreadableRefreshShowsTheErrorAndKeepsTheList() throws Exception {
        IndiaQuakeFragment india = show(new IndiaQuakeFragment());
        ChileQuakeFragment chile = show(new ChileQuakeFragment());
        AppTestSupport.waitFor(() -> rows(india.listView) == 4 && rows(chile.listView) == 4);
        // Port 0 lets the system pick a free port; every path answers HTTP 200 with an HTML page
        // instead of quake data.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", ex -> {
            // A length of 0 sends the body chunked, so the HTML is written after the headers.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<html>Giriş yapın</html>".getBytes("UTF-8"));
            ex.close();
        });
        portal.start();
        // Points both tabs' next requests at the HTML server under "/x".
        AppConfig.server.host = "127.0.0.1:" + portal.getAddress().getPort() + "/x";
        String error = india.getString(R.string.veriler_alinamadi);
        try {
            india.refreshButton.performClick();
            AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
            chile.refreshButton.performClick();
            AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Stopped in finally so the port is freed even when a wait fails.
            portal.stop(0);
        }
        // The unreadable page leaves the 4 rows loaded earlier in place.
        assertEquals(4, rows(india.listView));
        assertEquals(4, rows(chile.listView));
    }
}
