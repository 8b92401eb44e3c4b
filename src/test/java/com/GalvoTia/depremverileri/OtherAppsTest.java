/*
 * Checks the other-applications screen that MainActivity's menu opens: which list it shows, what a
 * row's menu does and where native ads go. open() taps the menu entry on a started MainActivity
 * and builds the screen from the intent that fired, so each test starts MainActivity first. The
 * list comes from the file MainActivity writes to webPageFile, fetched from the directory named by
 * the firebase.storage.dir property, or from a bundled list of two when that file is rejected.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.GalvoTia.depremverileri.ui.main.activities.OtherApplicationsActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The other-apps screen as MainActivity's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {
    /**
     * Image bytes written as an icon file here and as the news picture in NewsSearchTest.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    QuakeServer server;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        server = AppTestSupport.startServer(null, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Set before any MainActivity in these tests starts.
        prefs.edit().putString("SCREEN_SELECTION", "SELECT_1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests don't read this test's storage directory.
        System.clearProperty("firebase.storage.dir");
    }

    static OtherApplicationsActivity open(MainActivity main) {
        MainActivityTest.menu(main, R.string.menu_diger_uygulamalar);
        // The screen is built from the intent MainActivity fired, as the menu would launch it.
        return Robolectric.buildActivity(OtherApplicationsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    static View row(OtherApplicationsActivity apps, int position) {
        ListView list = apps.findViewById(R.id.custom_list_view);
        // Measure and layout make the ListView create child views so getChildAt can return a row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** Taps a row's menu button and the menu entry at index. */
    static void rowMenu(View row, int index) {
        row.findViewById(R.id.option).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is the ListView itself or a container with it as first child.
        ListView items = content instanceof ListView ? (ListView) content
                : (ListView) ((ViewGroup) content).getChildAt(0);
        items.performItemClick(null, index, index);
    }

    @Test
    public void downloadedListWithStorageIconsElseTheBundledOne() throws Exception {
        File bucket = Files.createTempDirectory("bucket").toFile();
        new File(bucket, "icons").mkdir();
        Files.write(new File(bucket, "icons/rehber.png").toPath(), PNG);
        // One pipe-separated line whose last field is the icon's path inside the bucket directory.
        Files.write(new File(bucket, "web.enc").toPath(),
                "Deprem Rehberi|com.example.rehber|Hazırlık rehberi|icons/rehber.png\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.storage.dir", bucket.getPath());
        MainActivity main = MainActivityTest.start();
        // MainActivity fetches the list in the background; the test waits until the file exists.
        AppTestSupport.waitFor(() -> MainActivity.webPageFile.exists());

        OtherApplicationsActivity apps = open(main);
        assertEquals(1, ((ListView) apps.findViewById(R.id.custom_list_view)).getCount());
        View row = row(apps, 0);
        assertEquals("Deprem Rehberi", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Once the icon is fetched its modification time is stored under its file name, and it
        // must match the bucket file's time.
        AppTestSupport.waitFor(() -> prefs.getLong("rehber.png", 0) > 0);
        assertEquals(new File(bucket, "icons/rehber.png").lastModified(), prefs.getLong("rehber.png", 0));
        assertTrue(((ImageView) row.findViewById(R.id.pic)).getDrawable() instanceof BitmapDrawable);

        // A line without the separators makes the screen reject the file and show the bundled list
        // of two instead.
        Files.write(MainActivity.webPageFile.toPath(), "kırık satır\n".getBytes(StandardCharsets.UTF_8));
        apps = open(main);
        ListView list = apps.findViewById(R.id.custom_list_view);
        assertEquals("rejected file: the bundled list", 2, list.getCount());
        assertEquals("Örnek Uygulama", ((TextView) row(apps, 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void rowMenuDescribesAndDownloadsAndCloseFinishes() throws Exception {
        OtherApplicationsActivity apps = open(MainActivityTest.start());
        // Both the description dialog's positive button and menu entry 1 open this store link.
        String store = "market://details?id=com.example.ornekhava";
        rowMenu(row(apps, 1), 0);
        AlertDialog description = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hava durumunu gösteren örnek bir uygulama.",
                ((TextView) description.findViewById(android.R.id.message)).getText().toString());
        description.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(store, shadowOf(apps).getNextStartedActivity().getDataString());

        rowMenu(row(apps, 1), 1);
        assertEquals(store, shadowOf(apps).getNextStartedActivity().getDataString());

        apps.findViewById(R.id.closeButton).performClick();
        assertTrue(apps.isFinishing());
    }

    @Test
    public void nativeAdsAtTheListedPositionsOnlyWhileAdsShow() throws Exception {
        MainActivity main = MainActivityTest.start();
        // Waits for MainActivity's start-up work to store TOPLAMVERI before the ad preferences are
        // written.
        AppTestSupport.waitFor(() -> prefs.contains("TOPLAMVERI"));
        prefs.edit().putBoolean("NATIVESHOW_APPS", true).putString("NATIVESEQ_APPS", "1").commit();
        OtherApplicationsActivity apps = open(main);
        View first = row(apps, 0);
        View second = row(apps, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, first.findViewById(R.id.nativeads).getVisibility());
        ViewGroup ad = second.findViewById(R.id.nativeads);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof NativeAdView);
        // adContainer holds one view while ads are allowed.
        assertEquals(1, apps.adContainer.getChildCount());

        // With ENABLEADS false a newly opened screen shows no native ad and leaves adContainer
        // empty.
        prefs.edit().putBoolean("ENABLEADS", false).commit();
        apps = open(main);
        second = row(apps, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, second.findViewById(R.id.nativeads).getVisibility());
        assertEquals(0, apps.adContainer.getChildCount());
    }
}
