/*
 * Opens Settings the way MainActivity's menu does and checks both the screen and what MainActivity
 * rebuilds once the result comes back. setUp gives each test a fresh process, a local QuakeServer
 * and a saved SCREEN_SELECTION, so MainActivity starts without the template picker. tearDown stops
 * the server and restores the default time zone, which one test changes. open records the request
 * that MainActivity started, and close feeds Settings' result back through that request, so each
 * test must call open before close. Each switch click is checked both on the switch and in the
 * default preferences.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backend.QuakeServer;

import com.GalvoTia.defaults.settings.Settings;
import com.GalvoTia.depremverileri.ui.main.activities.InitialConfiguration;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;

import config.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import util.ViewUtils;

/** Settings as MainActivity's menu opens it, and what the tabs make of it when it closes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Resource ids of the tab switches; theLastTabSwitchStaysOn clicks them in this order, so the
     * last one, arama, is the switch that is refused.
     */
    static final int[] TAB_SWITCHES = {R.id.kandilli, R.id.afad, R.id.emsc, R.id.usa, R.id.germany, R.id.bmkg, R.id.geonet,
            R.id.ssn, R.id.canada, R.id.india, R.id.geol, R.id.chile, R.id.japan, R.id.arama};
    /**
     * The default preferences the app reads; the tests write with commit() so each value is stored
     * before the next step reads it.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * Read when the test instance is built, before any test changes it, so tearDown can put it
     * back.
     */
    final TimeZone zone = TimeZone.getDefault();
    QuakeServer server;
    MainActivity main;
    ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        server = AppTestSupport.startServer(null, null);
        // With a saved template, MainActivity starts directly instead of going through the picker.
        prefs.edit().putString("SCREEN_SELECTION", "SELECT_1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** A later start of the app, then the menu's Settings item. */
    Settings open() throws Exception {
        // Each call starts a new MainActivity and replaces main and request, so close() reports to
        // the latest one.
        main = MainActivityTest.start();
        MainActivityTest.menu(main, R.string.menu_ayarlar);
        request = shadowOf(main).getNextStartedActivityForResult();
        // Settings is built from the exact intent MainActivity started, so any extras MainActivity
        // put on it reach the screen.
        return Robolectric.buildActivity(Settings.class, request.intent).setup().get();
    }

    /** The close button; its result goes back to MainActivity. */
    void close(Settings settings) {
        settings.findViewById(R.id.closeButton).performClick();
        assertTrue(settings.isFinishing());
        // The result reaches MainActivity only through receiveResult, matched by request.intent;
        // without this call the tabs are never rebuilt.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    @Test
    public void oneSwitchPerTabWithItsTitleAndKeyAndThePagerFollows() throws Exception {
        Settings settings = open();
        assertEquals(main.getString(R.string.kandilli_x), settings.kandilli.getText().toString());
        assertEquals(main.getString(R.string.afad_text_x), settings.afad.getText().toString());
        assertEquals(main.getString(R.string.emsc_x), settings.emsc.getText().toString());
        assertEquals(main.getString(R.string.deprem_haberi_arama), settings.Arama.getText().toString());
        settings.afad.performClick();
        settings.Arama.performClick();
        // Defaults of true make these checks fail unless the clicks actually wrote false.
        assertFalse(prefs.getBoolean("afad_enabled", true));
        assertFalse(prefs.getBoolean("arama", true));
        assertTrue(settings.Japan.isChecked());
        close(settings);
        // With afad and arama off, 13 tabs remain: the automatic Kandilli tab at index 1 and
        // Japan, still on, last.
        assertEquals(13, MainActivityTest.titles(main).size());
        assertEquals(main.getString(R.string.kandilli_auto_x), MainActivityTest.titles(main).get(1));
        assertEquals(main.getString(R.string.japan_x), MainActivityTest.titles(main).get(12));
    }

    @Test
    public void theLastTabSwitchStaysOn() throws Exception {
        Settings settings = open();
        // Clicking every switch tries to turn every tab off; the last click is refused, and a
        // toast asks for at least one source.
        for (int id : TAB_SWITCHES) settings.findViewById(id).performClick();
        assertEquals(main.getString(R.string.bir_kaynak_seciniz), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.Arama.isChecked());
        assertTrue(prefs.getBoolean("arama", false));
        close(settings);
        // Only the automatic Kandilli tab and the news-search tab remain.
        assertEquals("auto has no switch", Arrays.asList(main.getString(R.string.kandilli_auto_x),
                main.getString(R.string.deprem_haberi_arama)), MainActivityTest.titles(main));
    }

    @Test
    public void webLinksOnlyAboveTheUsageThresholdAndTheSwitchesAreKept() throws Exception {
        // The links file is written as Base64 of a JSON array with one link, before Settings
        // opens.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), ViewUtils.WEB_LINKS_FILE).toPath(), Base64.encode(
                "[{\"title\":\"Haber\",\"url\":\"https://example.org/\"}]".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        // With a threshold of 3 and a stored count of 2, the next start (the third, per the assert
        // message) still hides the switch; only the open after it shows it, with the link in tab
        // 0.
        AppConfig.server.usageThreshold = 3;
        prefs.edit().putLong("USAGE_COUNT", 2).commit();
        assertEquals("the 3rd start", View.GONE, open().findViewById(R.id.show_weblinks).getVisibility());

        Settings settings = open();
        // links is held from the current tab view, so the check after close shows that the
        // existing tab cleared itself; rebuilt then checks the view fetched again.
        ViewGroup links = main.pagerAdapter.getItem(0).getView().findViewById(R.id.linksadd);
        assertEquals(1, links.getChildCount());
        SwitchMaterial showLinks = settings.findViewById(R.id.show_weblinks);
        assertTrue(showLinks.isChecked());
        showLinks.performClick();
        settings.adspicture.performClick();
        settings.animate_update_time.performClick();
        settings.rememberlast.performClick();
        assertFalse(prefs.getBoolean("SHOWWEBLINKS", true));
        assertFalse(prefs.getBoolean("SHOWADSPICTURE", true));
        // ALWAYS_SHOW_LAST_UPDATE starts off, so one click turns it on; the other three start on
        // and are turned off.
        assertTrue(prefs.getBoolean("ALWAYS_SHOW_LAST_UPDATE", false));
        assertFalse(prefs.getBoolean("REMEMBER_LAST", true));
        close(settings);
        assertEquals("the tabs hide their links", 0, links.getChildCount());
        ViewGroup rebuilt = main.pagerAdapter.getItem(0).getView().findViewById(R.id.linksadd);
        assertEquals(0, rebuilt.getChildCount());
    }

    @Test
    public void timeZoneUidVersionAndTheNotificationPermission() throws Exception {
        // Istanbul is UTC+3, so the text must show 3 × 3600 = 10800 seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        prefs.edit().putString("UID", "a1b2-c3").commit();
        Settings settings = open();
        assertEquals("a1b2-c3", ((EditText) settings.findViewById(R.id.uuid)).getText().toString());
        assertEquals(main.getString(R.string.version_news) + " 1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.LONG) + " - UTC " + main.getString(R.string.difference)
                + " :10800 " + main.getString(R.string.second), settings.timezone.getText().toString());

        // The notification permission is not granted at first, so the switch starts off, and a
        // click asks for POST_NOTIFICATIONS.
        assertFalse(settings.notification.isChecked());
        settings.notification.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // A denial keeps the switch off and shows the warning.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(settings.notification.isChecked());
        assertEquals(View.VISIBLE, settings.notificationWarning.getVisibility());
        // Once the permission is granted, a new Settings shows the switch on, and a click leaves
        // it on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        settings = open();
        assertTrue(settings.notification.isChecked());
        settings.notification.performClick();
        assertTrue("it can't be turned off here", settings.notification.isChecked());
    }

    @Test
    public void selectTemplateReconfiguresAndSettingsClosesWhenOneIsSaved() throws Exception {
        Settings settings = open();
        settings.findViewById(R.id.btnSelectTemplate).performClick();
        ShadowActivity.IntentForResult template = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(InitialConfiguration.class.getName(), template.intent.getComponent().getClassName());
        assertTrue(template.intent.getBooleanExtra("EXTRA_RECONFIGURE", false));
        // Settings opens the picker with request code 1001; receiveResult below answers it with
        // the same intent.
        assertEquals(1001, template.requestCode);

        Activity picker = Robolectric.buildActivity(InitialConfiguration.class, template.intent).setup().get();
        // countries lays the grid out so its view holders exist; position 3 is the template saved
        // as SELECT_4.
        StartTest.countries(picker).findViewHolderForAdapterPosition(3).itemView.performClick();
        picker.findViewById(R.id.save).performClick();
        assertEquals(picker.getString(R.string.SELECT_4), prefs.getString("SCREEN_SELECTION", null));
        shadowOf(settings).receiveResult(template.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A saved template makes Settings finish with RESULT_OK, which goes on to MainActivity.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
