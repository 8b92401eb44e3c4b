/*
 * Exercises the Kandilli, AFAD and auto quake list tabs end to end under Robolectric. Each test
 * writes the same four rows for all three sources into a quakes file and serves it from a local
 * QuakeServer; show() then starts MainActivity as a launcher start would and puts the test's own
 * fragment in the pager. setUp sets the default time zone to UTC so shown times are fixed, and
 * turns AppConfig's update dialog and direct update off. The helpers read rows, tap chips and
 * popup items and fire a pull-to-refresh, and tearDown waits for the app's threads before stopping
 * the server and restoring the zone.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.datastructure.TabItem;
import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MapActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.AfadFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.KandilliListFragment;
import com.GalvoTia.depremverileri.ui.main.fragments.QuakeListFragment;
import com.GalvoTia.depremverileri.ui.main.notification.AFADNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.KandilliNotificationActivity;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;
import com.smaato.sdk.banner.widget.BannerView;

import common.BaseFragment;
import common.UpdateDownloadTask;

import config.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import util.ViewUtils;

/**
 * The Turkish list tabs against the stand-in server, each reached through the main screen's
 * pager. Rows (newest first): Balıkesir ML 3.4, İzmir ML 4.5, Ankara ML 4.2,
 * İzmir ML 2.0; the same rows for the three sources.
 */
@RunWith(RobolectricTestRunner.class)
public class TurkishTabsTest {
    /**
     * Plates are 10, 35, 6 and 35, so the İzmir chip keeps two rows; ML values are 3.4, 4.5, 4.2
     * and 2.0, so 4+ keeps two across Türkiye and one in İzmir.
     */
    static final String ROWS = "[" + row("2025.01.14", "08:12:33", "SINDIRGI (BALIKESIR)", 10, "0.0", "3.4", "0.0")
            + "," + row("2025.01.13", "23:41:05", "BORNOVA (IZMIR)", 35, "0.0", "4.5", "4.3")
            + "," + row("2025.01.12", "10:00:00", "MERKEZ (ANKARA)", 6, "2.1", "4.2", "0.0")
            + "," + row("2025.01.11", "10:00:00", "KARSIYAKA (IZMIR)", 35, "0.0", "2.0", "0.0") + "]";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The zone in force before setUp, put back in tearDown since setUp changes the JVM-wide
     * default.
     */
    final TimeZone zone = TimeZone.getDefault();
    QuakeServer server;
    File quakes;

    static String row(String date, String time, String place, int plate, String md, String ml, String mw) {
        // Fields are filled in the order t, s, m, l, w, y and plate, so md, ml and mw go into m, l
        // and w and the place into y; 39.25, 28.16 and 7.2 are the same for every row and come
        // back as the map intent's LATITUDE and LONGTITUDE and the shown depth.
        return String.format("{\"t\":\"%s\",\"s\":\"%s\",\"e\":\"39.25\",\"b\":\"28.16\",\"d\":\"7.2\",\"m\":\"%s\",\"l\":\"%s\","
                + "\"w\":\"%s\",\"y\":\"%s\",\"x\":\"(Sındırgı 6.1 km) (Bigadiç 21.4 km)\",\"r\":\"raw\",\"plate\":%d}",
                date, time, md, ml, mw, place, plate);
    }

    @Before
    public void setUp() throws Exception {
        // With UTC, 08:12:33 from the feed is shown as 05:12:33, three hours earlier, as the first
        // test expects.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppTestSupport.freshProcess();
        // The update and usage settings start the same in every test;
        // updateButtonAndDialogDownloadOrOpenTheStore and webLinksOpenTheBrowser change them.
        AppConfig.server.usageThreshold = 0;
        AppConfig.server.directUpdate = false;
        AppConfig.server.showUpdateDialog = false;
        // TemporaryFolder removes the file after each test.
        quakes = tmp.newFile("quakes.json");
        // The same rows under all three keys, so every tab sees the same four quakes.
        Files.writeString(quakes.toPath(), "{\"kandilli\":" + ROWS + ",\"auto\":" + ROWS + ",\"afad\":" + ROWS + "}");
        server = AppTestSupport.startServer(quakes, null);
    }

    /** The tabs' fetch threads finish and deliver here, not in the next test (chip restores may still start one). */
    @After
    public void tearDown() throws InterruptedException {
        AppTestSupport.joinAppThreads();
        server.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * The tab as a user reaches it: a later start of the app from the launcher, the tab chosen in
     * the main screen's tab bar (and this instance made its page). The settings the test made
     * hold again once the start's own (Remote Config, the server's ad-removal flag) have landed.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T show(T tab) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Copies every setting the test made, because the start writes its own settings over them.
        Map<String, ?> set = new HashMap<>(prefs.getAll());
        // TOPLAMVERI and B are removed so that their return below shows the start's own writes
        // have landed.
        prefs.edit().remove("TOPLAMVERI").remove("B").putString("SCREEN_SELECTION", "SELECT_1").commit();
        try {
            // StartTest.launch plays the launcher start; the next activity it started is
            // MainActivity, only created here so the fragment can be swapped before start and
            // resume.
            ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(StartTest.launch().get()).getNextStartedActivity()).create();
            AppTestSupport.waitFor(() -> prefs.contains("TOPLAMVERI") && prefs.contains("B"));
            // clear then re-put leaves exactly the test's settings; Boolean, Long and Integer keep
            // their type, and every other value is put back as a String.
            SharedPreferences.Editor again = prefs.edit().clear();
            set.forEach((k, v) -> {
                if (v instanceof Boolean) again.putBoolean(k, (Boolean) v);
                else if (v instanceof Long) again.putLong(k, (Long) v);
                else if (v instanceof Integer) again.putInt(k, (Integer) v);
                else again.putString(k, (String) v);
            });
            again.commit();
            MainActivity main = start.get();
            // Each pager position whose fragment has the tab's class gets the test's instance as
            // its TabItem fragment and is selected in the tab bar.
            for (int i = 0; i < main.pagerAdapter.getCount(); i++) {
                if (main.pagerAdapter.getItem(i).getClass() == tab.getClass()) {
                    ((Map<Integer, TabItem>) main.tabManager.enabledTabs).get(i).fragment = (BaseFragment) tab;
                    ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(i).select();
                }
            }
            // The rest of the lifecycle runs after the swap, so the chosen page is the test's
            // instance when it becomes visible.
            start.start().postCreate(null).resume().visible();
        } catch (Exception e) {
            // Wraps checked failures so callers need not declare them.
            throw new IllegalStateException(e);
        }
        return tab;
    }

    /** A world tab's list. */
    static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.custom_list_view);
    }

    static int rows(ListView list) {
        // The adapter's count, which the tests poll to know a fetch has delivered.
        return list.getAdapter().getCount();
    }

    /** Row i as the list shows it. */
    static View row(ListView list, int i) {
        // Idles the main looper first so queued adapter updates are in; getView with no recycled
        // view builds a fresh row outside the list.
        ShadowLooper.idleMainLooper();
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Chip chip(ChipGroup group, String label) {
        // Linear search by label; a missing chip fails the test rather than returning null.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((Chip) group.getChildAt(i)).getText().toString().equals(label)) return (Chip) group.getChildAt(i);
        }
        throw new AssertionError("no chip " + label);
    }

    /** Taps the row's menu icon, then the item with this title in the popup that opens. */
    static void menu(ListView list, int i, int title) {
        // Row i must already be a laid-out child of the list; the popup then opens in a new
        // window.
        list.getChildAt(i).findViewById(R.id.option).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is the last window added to the window manager; its ListView holds the menu
        // items, matched by their title text.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getContext().getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView items = find(windows.get(windows.size() - 1), ListView.class);
        for (int k = 0; k < items.getAdapter().getCount(); k++) {
            if (((MenuItem) items.getAdapter().getItem(k)).getTitle().toString().equals(list.getContext().getString(title))) {
                items.performItemClick(items.getChildAt(k), k, k);
                return;
            }
        }
        throw new AssertionError("no menu item");
    }

    static <V extends View> V find(View view, Class<V> type) {
        // Depth first in child order: the first match found is returned, and null when no view of
        // the type exists.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static int colour(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    static Intent started() {
        // Each call takes the next started activity off Robolectric's queue, so successive calls
        // see successive intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What a pull on the tab's list ends with: the spinner on, the tab's refresh listener called. */
    static SwipeRefreshLayout pull(Fragment tab) throws Exception {
        SwipeRefreshLayout pull = tab.getView().findViewById(R.id.pullToRefresh);
        // The refresh listener is read from SwipeRefreshLayout's private field because
        // setRefreshing alone does not call it; the spinner is turned on first, as a real pull
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        return pull;
    }

    @Test
    public void listLoadsOnFirstShowRefreshAndPull() throws Exception {
        KandilliListFragment tab = show(new KandilliListFragment());
        // The first show starts a fetch; 4 rows mean the whole file arrived.
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        View first = row(tab.listView, 0);
        // Istanbul time shown in the device's zone (UTC here)
        assertEquals("14/01/2025 - 05:12:33", text(first, R.id.datetime));
        assertEquals("SINDIRGI (BALIKESIR)", text(first, R.id.yerx));
        assertEquals(tab.getString(R.string.Derinlik) + ": 7.2 km", text(first, R.id.derinlik));
        CircularTextView md = first.findViewById(R.id.mdtext), ml = first.findViewById(R.id.mltext);
        assertEquals("0.0", md.getText().toString());
        // An MD of 0.0 gets no fill colour, that is 0.
        assertEquals(0, md.solidColor);
        assertEquals("3.4", ml.getText().toString());
        // ML 3.4 gets the dortalti fill with black text, while row 1's 4.5 in the siddet circle
        // gets besalti with the write colour.
        assertEquals(colour(R.color.dortalti), ml.solidColor);
        assertEquals(colour(R.color.colorBlack), ml.getCurrentTextColor());
        CircularTextView top = row(tab.listView, 1).findViewById(R.id.siddet);
        assertEquals("4.5", top.getText().toString());
        assertEquals(colour(R.color.besalti), top.solidColor);
        assertEquals(colour(R.color.write), top.getCurrentTextColor());

        // Emptying the static adapter's items means 4 rows can only come back from a new fetch,
        // first from the refresh button, then from a pull.
        KandilliListFragment.quakeAdapter.items.clear();
        tab.refreshButton.performClick();
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        KandilliListFragment.quakeAdapter.items.clear();
        SwipeRefreshLayout pull = pull(tab);
        // Also waits for the spinner to stop, so the pull is done, not only its rows.
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4 && !pull.isRefreshing());
    }

    @Test
    public void failedPullShowsTheErrorAndStopsTheSpinner() throws Exception {
        AfadFragment tab = show(new AfadFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        // With the server gone the pull's fetch fails: the error toast shows, the spinner stops
        // and the four rows already shown stay.
        server.stop();
        SwipeRefreshLayout pull = pull(tab);
        String error = tab.getString(R.string.veriler_alinamadi);
        AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        AppTestSupport.waitFor(() -> !pull.isRefreshing());
        assertEquals(4, rows(tab.listView));
    }

    @Test
    public void magnitudeAndCityChipsChooseWhatIsAskedAndAreKept() throws Exception {
        AfadFragment tab = show(new AfadFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        // İzmir keeps the two plate-35 rows and is stored as [35]; choosing a city unchecks
        // Türkiye.
        chip(tab.cityChipGroup, "İzmir").performClick();
        AppTestSupport.waitFor(() -> rows(tab.listView) == 2);
        assertEquals("[35]", prefs.getString("filtre_sehir_afad", null));
        assertFalse(chip(tab.cityChipGroup, "Türkiye").isChecked());
        // Adding 4+ leaves only BORNOVA, ML 4.5.
        chip(tab.degreeChipGroup, "4+").performClick();
        AppTestSupport.waitFor(() -> rows(tab.listView) == 1);
        assertEquals("4+", prefs.getString("filtre_derece_afad", null));
        assertEquals("4+ " + tab.getString(R.string.secildi), ShadowToast.getTextOfLatestToast());
        chip(tab.cityChipGroup, "Türkiye").performClick(); // all of Türkiye: the cities are dropped
        // All cities with 4+ keeps ML 4.5 and 4.2, 2 rows, and the city filter is stored as [0].
        AppTestSupport.waitFor(() -> rows(tab.listView) == 2);
        assertEquals("[0]", prefs.getString("filtre_sehir_afad", null));
        assertFalse(chip(tab.cityChipGroup, "İzmir").isChecked());

        // A new tab reads the stored filters back into its chips.
        AfadFragment again = show(new AfadFragment());
        assertTrue(chip(again.degreeChipGroup, "4+").isChecked());
        assertTrue(chip(again.cityChipGroup, "Türkiye").isChecked());
    }

    /** The auto tab asks for 2 rows, then its last row's button for the older ones. */
    QuakeListFragment loadMore() throws Exception {
        // TOPLAMVERI 2 limits the first fetch to two rows, so the auto tab shows only the two
        // newest.
        prefs.edit().putLong("TOPLAMVERI", 2).commit();
        QuakeListFragment tab = show(new QuakeListFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 2);
        // The load-more button sits on the last row, index 1; it appends the two older rows and
        // toasts the count added.
        row(tab.listView, 1).findViewById(R.id.loadmorebutton).performClick();
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        assertEquals("2 " + tab.getString(R.string.veri_yuklendi), ShadowToast.getTextOfLatestToast());
        return tab;
    }

    @Test
    public void loadMoreAppendsTheOlderRows() throws Exception {
        QuakeListFragment tab = loadMore();
        assertEquals("MERKEZ (ANKARA)", text(row(tab.listView, 2), R.id.yerx));
        // Once more rows follow it, row 1's load-more area is hidden.
        assertEquals(View.GONE, row(tab.listView, 1).findViewById(R.id.loadmore).getVisibility());
    }

    @Test
    public void aLaterAutoTabPagesThroughItself() throws Exception {
        loadMore();
        QuakeListFragment again = show(new QuakeListFragment()); // the list is kept: 4 rows
        // Row 3 is now the last; nothing older exists, so the toast counts 0.
        row(again.listView, 3).findViewById(R.id.loadmorebutton).performClick();
        String none = "0 " + again.getString(R.string.veri_yuklendi);
        AppTestSupport.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.lastUpdateText.getText().toString().startsWith(again.getString(R.string.son_guncelleme) + " : "));
    }

    @Test
    public void loadMoreAtTheEndAddsNothing() throws Exception {
        QuakeListFragment tab = loadMore();
        // Nothing older than row 3 is served, so 0 rows are added and the count stays 4.
        row(tab.listView, 3).findViewById(R.id.loadmorebutton).performClick();
        String none = "0 " + tab.getString(R.string.veri_yuklendi);
        AppTestSupport.waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows(tab.listView));
    }

    @Test
    public void failedFetchShowsTheErrorAndKeepsTheList() throws Exception {
        KandilliListFragment tab = show(new KandilliListFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        // The refresh after the server stops fails, and the list keeps the four rows it had.
        server.stop();
        tab.refreshButton.performClick();
        String error = tab.getString(R.string.veriler_alinamadi);
        AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows(tab.listView));
        // The progress bar ends INVISIBLE after the failure.
        assertEquals(View.INVISIBLE, tab.progressBar.getVisibility());
    }

    @Test
    public void settingsButtonTogglesTheFiltersAndTheLastUpdateShows() throws Exception {
        prefs.edit().putBoolean("ALWAYS_SHOW_LAST_UPDATE", true).commit(); // else it slides out
        QuakeListFragment tab = show(new QuakeListFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        assertEquals(View.VISIBLE, tab.lastUpdateText.getVisibility());
        assertTrue(tab.lastUpdateText.getText().toString().startsWith(tab.getString(R.string.son_guncelleme) + " : "));
        // The settings button shows both filter strips; the close button hides them and itself.
        tab.settingsButton.performClick();
        assertEquals(View.VISIBLE, tab.filterScroll.getVisibility());
        assertEquals(View.VISIBLE, tab.cityScroll.getVisibility());
        tab.closeButton.performClick();
        assertEquals(View.GONE, tab.filterScroll.getVisibility());
        assertEquals(View.GONE, tab.cityScroll.getVisibility());
        assertEquals(View.GONE, tab.closeButton.getVisibility());
    }

    @Test
    public void updateButtonAndDialogDownloadOrOpenTheStore() throws Exception {
        // A three-byte apk in an update folder, served by a new server that takes the folder as
        // its third argument; the host is then pointed at it.
        File updates = tmp.newFolder("update");
        Files.write(new File(updates, "deprem.apk").toPath(), new byte[] {1, 2, 3});
        server.stop();
        server = new QuakeServer(quakes, null, updates).start(0);
        AppConfig.server.host = server.host();
        AppConfig.server.updateFileName = "deprem";
        AppConfig.server.showUpdateDialog = true;
        // With VERSION 1.1 stored the update button shows and the dialog opens; with 1.0 at the
        // end the button stays hidden.
        prefs.edit().putString("VERSION", "1.1").commit();
        KandilliListFragment tab = show(new KandilliListFragment());
        assertEquals(View.VISIBLE, tab.updateButton.getVisibility());
        // Advances the main looper clock by five seconds, so anything posted with a delay in that
        // span, the dialog included, has run.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With directUpdate false, the positive button opens the store page for the app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.GalvoTia.depremverileri", store.getDataString());

        // With directUpdate true the button downloads the apk into the external downloads folder
        // and starts an install intent through the file provider; all three bytes arrive.
        AppConfig.server.directUpdate = true;
        tab.updateButton.performClick();
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = started();
        assertEquals(UpdateDownloadTask.APK_TYPE, install.getType());
        assertEquals("content://com.GalvoTia.depremverileri.fileprovider/downloads/deprem.apk", install.getDataString());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "deprem.apk");
        assertEquals(3, apk.length());

        prefs.edit().putString("VERSION", "1.0").commit();
        assertEquals(View.GONE, show(new KandilliListFragment()).updateButton.getVisibility());
    }

    @Test
    public void webLinksOpenTheBrowser() throws Exception {
        // One link with a title, a page URL, a script list and two colours.
        String links = "[{\"title\":\"Haber\",\"url\":\"https://example.org/\",\"jsArray\":[\"hide()\"],"
                + "\"color\":\"FF0000\",\"secondaryColor\":\"00FF00\"}]";
        // The file is written Base64 encoded, which is the form the app reads it in.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ViewUtils.WEB_LINKS_FILE).toPath(),
                Base64.encode(links.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        // USAGE_COUNT 4 is over the threshold 3, so the link row is built; with 3 none is.
        AppConfig.server.usageThreshold = 3;
        prefs.edit().putLong("USAGE_COUNT", 4).commit();
        AfadFragment tab = show(new AfadFragment());
        TextView link = (TextView) tab.linksContainer.getChildAt(0);
        assertEquals("Haber", link.getText().toString());
        assertEquals(0xFF00FF00, link.getCurrentTextColor()); // secondaryColor; FF0000 tints the background
        link.performClick();
        assertEquals(tab.getString(R.string.opening_page) + " Haber", ShadowToast.getTextOfLatestToast());
        // The browser screen gets the page URL and the scripts to run as extras.
        Intent browser = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/", browser.getStringExtra("pageurl"));
        assertEquals("hide()", browser.getStringArrayExtra("jsArray")[0]);

        prefs.edit().putLong("USAGE_COUNT", 3).commit(); // not over the threshold
        assertEquals(0, show(new AfadFragment()).linksContainer.getChildCount());
    }

    @Test
    public void rowMenuShowsOnMapSharesListsNearbyPlacesAndComments() throws Exception {
        KandilliListFragment tab = show(new KandilliListFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        // Idles once more so the rows are laid out before their option icons are clicked.
        ShadowLooper.idleMainLooper();
        menu(tab.listView, 0, R.string.goster);
        Intent map = started();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("39.25", map.getStringExtra("LATITUDE"));
        assertEquals("28.16", map.getStringExtra("LONGTITUDE"));
        assertEquals("SINDIRGI (BALIKESIR)", map.getStringExtra("LOCATION"));
        assertEquals("3.4", map.getStringExtra("DEGREE"));
        // OTHERS holds 3 entries, as many as the list's rows other than row 0.
        assertEquals(3, map.getStringArrayListExtra("OTHERS").size());

        menu(tab.listView, 0, R.string.paylas);
        // The share is wrapped in a chooser, so the SEND intent is its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("#SINDIRGI (BALIKESIR)"));

        menu(tab.listView, 0, R.string.yakin_iller);
        AlertDialog nearby = (AlertDialog) ShadowDialog.getLatestDialog();
        // The nearby places come from the row's place text with the parentheses dropped, joined by
        // commas.
        assertEquals("Sındırgı 6.1 km,Bigadiç 21.4 km", ((TextView) nearby.findViewById(android.R.id.message)).getText().toString());

        menu(tab.listView, 0, R.string.yorumlar);
        // The comments item only toasts that the comment screen is inactive.
        assertEquals(tab.getString(R.string.the_comment_screen_is_currently_inactive_try_again_later), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonsOpenTheirScreensOrSayWhereTheSubscriptionIs() throws Exception {
        Fragment kandilli = show(new KandilliListFragment());
        // Kandilli and AFAD open their own notification screens.
        kandilli.getView().findViewById(R.id.notification_button).performClick();
        assertEquals(KandilliNotificationActivity.class.getName(),
                shadowOf(kandilli.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        Fragment afad = show(new AfadFragment());
        afad.getView().findViewById(R.id.notification_button).performClick();
        assertEquals(AFADNotificationActivity.class.getName(),
                shadowOf(afad.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        Fragment auto = show(new QuakeListFragment());
        auto.getView().findViewById(R.id.notification_button).performClick();
        // The auto tab opens nothing; it toasts which subscription is held, and no activity is
        // started.
        assertEquals(auto.getString(R.string.uyeliginiz_bulunmakta) + " [" + auto.getString(R.string.kandilli_x) + "]",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(auto.requireActivity()).getNextStartedActivity());
    }

    /** The tab's banner once its load has answered (null: none). */
    Class<?> banner() {
        KandilliListFragment tab = show(new KandilliListFragment());
        ShadowLooper.idleMainLooper();
        // Idles first so the banner's load has answered before the container is read.
        return tab.adContainer.getChildCount() == 0 ? null : tab.adContainer.getChildAt(0).getClass();
    }

    @Test
    public void bannerAndNativeAdsFollowTheAdGates() throws Exception {
        // The default ad settings give an AdMob AdView; ADMOB_TYPE smaato gives Smaato's
        // BannerView.
        assertEquals(AdView.class, banner());
        prefs.edit().putString("ADMOB_TYPE", "smaato").commit();
        assertEquals(BannerView.class, banner());
        prefs.edit().putString("ADMOB_TYPE", "applovin").commit();
        KandilliListFragment max = show(new KandilliListFragment()); // (offline, its load fails over to AdMob)
        assertTrue(max.adContainer.getChildAt(0) instanceof MaxAdView);
        // Each gate alone leaves no banner: ADMOB false, ENABLEADS false, FORCEADSREMOVAL true, or
        // ADFREE_UNTIL a minute ahead.
        prefs.edit().putString("ADMOB_TYPE", "admob").putBoolean("ADMOB", false).commit();
        assertNull(banner());
        prefs.edit().putBoolean("ADMOB", true).putBoolean("ENABLEADS", false).commit();
        assertNull(banner());
        prefs.edit().putBoolean("ENABLEADS", true).putBoolean("FORCEADSREMOVAL", true).commit();
        assertNull(banner());
        prefs.edit().putBoolean("FORCEADSREMOVAL", false).putLong(ViewUtils.ADFREE_UNTIL, System.currentTimeMillis() + 60000).commit();
        assertNull(banner());

        // native ads in the rows NATIVESEQ names, while NATIVESHOW and the ad gates allow them
        prefs.edit().putLong(ViewUtils.ADFREE_UNTIL, 0).putBoolean("NATIVESHOW", true).putString("NATIVESEQ", "1").commit();
        // App state is reset again before the tab is shown with the native ad settings just
        // written.
        AppTestSupport.freshProcess();
        KandilliListFragment tab = show(new KandilliListFragment());
        AppTestSupport.waitFor(() -> rows(tab.listView) == 4);
        // NATIVESEQ "1" puts the native slot in row 1; row 0's slot stays hidden.
        ViewGroup slot = row(tab.listView, 1).findViewById(R.id.nativeads);
        ShadowLooper.idleMainLooper();
        assertTrue(slot.getChildAt(0) instanceof NativeAdView);
        assertEquals(View.GONE, row(tab.listView, 0).findViewById(R.id.nativeads).getVisibility());
        tab.destroyAds(); // what the main screen does when ads are turned off
        // After destroyAds row 1's native slot is hidden as well.
        assertEquals(View.GONE, row(tab.listView, 1).findViewById(R.id.nativeads).getVisibility());
    }
}
