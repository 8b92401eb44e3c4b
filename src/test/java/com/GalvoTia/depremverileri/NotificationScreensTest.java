/*
 * Exercises the push-subscription screens under Robolectric against a local QuakeServer, opening
 * each screen fresh and clicking chips and buttons as a user would. Chips are found by label
 * across the place, region and degree groups, so the same helpers serve Turkish screens without a
 * region group and world screens with one. Shared helpers cover saving then removing all, a
 * failing save, an unknown stored topic and ad gating; each takes the screen class and the
 * preference key where that screen keeps its topic. Results arrive off the main thread, so
 * assertions first wait on the subscription text or a preference.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.notification.AFADNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.KandilliNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldBMKGNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGEONETNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGERMANNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldJAPANNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldSSNNotificationActivity;
import com.google.android.material.chip.Chip;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The push-subscription screens against the stand-in server. Each path runs once through a
 * Turkish screen (city chips) and once through a world screen (location, then region chips).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {
    /**
     * Searched in this order; a group absent from a layout comes back null and is skipped.
     */
    static final int[] CHIP_GROUPS = {R.id.chipgroup_yer, R.id.chipgroup_region, R.id.chipgroup_derece};
    QuakeServer server;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            // Initialising the default FirebaseApp twice in one process throws, hence the isEmpty
            // check.
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()); // the manifest's init provider, on a device
        }
        // No news file is needed here, so both arguments are null.
        server = AppTestSupport.startServer(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the screen with the intent its tab's notification button builds. */
    static Activity open(Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        // setup() runs the activity through create, start, resume and visible, so the screen's
        // open-time work starts.
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Chip chip(Activity a, String label) {
        for (int id : CHIP_GROUPS) {
            ViewGroup group = a.findViewById(id);
            // Every child is cast to Chip, so a group holding any other view would throw.
            for (int i = 0; group != null && i < group.getChildCount(); i++) {
                if (((Chip) group.getChildAt(i)).getText().toString().equals(label)) return (Chip) group.getChildAt(i);
            }
        }
        // Fails with the missing label rather than returning null.
        throw new AssertionError("no chip " + label);
    }

    static boolean anyChecked(Activity a) {
        for (int id : CHIP_GROUPS) {
            ViewGroup group = a.findViewById(id);
            for (int i = 0; group != null && i < group.getChildCount(); i++) {
                if (((Chip) group.getChildAt(i)).isChecked()) return true;
            }
        }
        return false;
    }

    /** Waits for the membership check the screen runs on open. */
    static Activity openChecked(Class<? extends Activity> screen) throws Exception {
        Activity a = open(screen);
        // The subscription text stays empty until the open-time check answers, so any text marks
        // it done.
        AppTestSupport.waitFor(() -> text(a, R.id.subscription).length() > 0);
        return a;
    }

    /**
     * Save warns without a place, stores the server's OK and shows its status; the screen opened
     * again restores the chips and shows the server's status; remove all clears it.
     */
    static void saveThenRemoveAll(Class<? extends Activity> screen, String key, String topic, String... chips) throws Exception {
        Activity first = openChecked(screen);
        // The last label is always the degree; clicking only it leaves no place chosen, which is
        // what brings the warning.
        chip(first, chips[chips.length - 1]).performClick();
        first.findViewById(R.id.kaydet_button).performClick();
        assertEquals(first.getString(R.string.warn_lutfen_select_yer), ShadowToast.getTextOfLatestToast());
        // Then the remaining labels in order: the place and, on world screens, the region after
        // it.
        for (int i = 0; i < chips.length - 1; i++) chip(first, chips[i]).performClick();
        first.findViewById(R.id.kaydet_button).performClick();
        // The server's OK puts the topic into the subscription text; İzmir with 4+ gives
        // DEPREM_IZMIR_4.
        AppTestSupport.waitFor(() -> text(first, R.id.subscription).equals(topic));
        assertEquals(topic, prefs().getString(key, ""));

        // A second instance has only the stored key to go on, so restored chips prove it was read
        // back.
        Activity a = openChecked(screen);
        for (String c : chips) assertTrue(c, chip(a, c).isChecked());
        assertEquals(topic, text(a, R.id.subscription));
        // The error-rate line ends in ":0/10" from the server's status reply.
        assertEquals(a.getString(R.string.error_rate) + ":0/10", text(a, R.id.server_send_error));
        assertTrue(text(a, R.id.currentsubscription).endsWith("\n" + topic));
        a.findViewById(R.id.tum_uyelikleri_sil_button).performClick();
        assertFalse(anyChecked(a));
        // Default "x" means only a stored empty string passes; a removed key would return "x".
        AppTestSupport.waitFor(() -> prefs().getString(key, "x").isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.tum_uyelikleri_sil_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.serverstatuslayout).getVisibility());
    }

    /** A save the server can't take shows the error toast and stores nothing. */
    void serverError(Class<? extends Activity> screen, String key, String... chips) throws Exception {
        Activity a = openChecked(screen);
        // Stopped after the open-time check has answered, so only the save fails.
        server.stop();
        for (String c : chips) chip(a, c).performClick();
        a.findViewById(R.id.kaydet_button).performClick();
        String error = a.getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check);
        AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().getString(key, ""));
    }

    /** A stored topic the server doesn't know (NOT_AVAILABLE) is dropped and its chips unchecked. */
    static void notAvailable(Class<? extends Activity> screen, String key, String topic) throws Exception {
        // Stored before opening, so the open-time check sends this topic, which the server answers
        // NOT_AVAILABLE.
        prefs().edit().putString(key, topic).commit();
        Activity a = openChecked(screen);
        assertEquals(a.getString(R.string.not_available_subs), text(a, R.id.subscription));
        // As with remove-all, the key is left holding an empty string, not removed.
        assertEquals("", prefs().getString(key, "x"));
        assertFalse(anyChecked(a));
    }

    /** The banner and the rewarded interstitial (the screen thanks for it) show only while ads are allowed. */
    static void adGates(Class<? extends Activity> screen) {
        // Turns on the rewarded interstitial whose reward shows the thank-you toast.
        prefs().edit().putBoolean("REWARDED_INTERSTITIAL", true).commit();
        Activity a = open(screen);
        ShadowLooper.idleMainLooper();
        // The banner is one child view added to adView.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        assertTrue(ShadowToast.showedToast(a.getString(R.string.thanks_for_your_support)));
        // Reset so the second check sees only toasts from the second open.
        ShadowToast.reset();
        // FORCEADSREMOVAL turns off both the banner and the rewarded interstitial.
        prefs().edit().putBoolean("FORCEADSREMOVAL", true).commit();
        a = open(screen);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        assertFalse(ShadowToast.showedToast(a.getString(R.string.thanks_for_your_support)));
    }

    @Test
    public void kandilliSaveStatusAndRemoveAll() throws Exception {
        saveThenRemoveAll(KandilliNotificationActivity.class, "HABERKANALI", "DEPREM_IZMIR_4", "İzmir", "4+");
    }

    @Test
    public void kandilliServerError() throws Exception {
        serverError(KandilliNotificationActivity.class, "HABERKANALI", "İzmir", "4+");
    }

    @Test
    public void kandilliNotAvailable() throws Exception {
        notAvailable(KandilliNotificationActivity.class, "HABERKANALI", "DEPREM_IZMIR_4");
    }

    /** A cancel the server can't take keeps the stored subscription. */
    @Test
    public void kandilliFailedCancelKeepsKey() throws Exception {
        Activity a = openChecked(KandilliNotificationActivity.class);
        chip(a, "İzmir").performClick();
        chip(a, "4+").performClick();
        a.findViewById(R.id.kaydet_button).performClick();
        AppTestSupport.waitFor(() -> prefs().getString("HABERKANALI", "").equals("DEPREM_IZMIR_4"));
        // The subscription is saved first; with the server stopped, clicking both chips again
        // unchecks them, so the next save is a cancel, and its failure must leave the key as it
        // was.
        server.stop();
        chip(a, "İzmir").performClick();
        chip(a, "4+").performClick();
        a.findViewById(R.id.kaydet_button).performClick();
        String error = a.getString(R.string.bildirim_kayit_edilemedi_lutfen_internet_check);
        AppTestSupport.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DEPREM_IZMIR_4", prefs().getString("HABERKANALI", ""));
    }

    @Test
    public void kandilliAdGates() {
        adGates(KandilliNotificationActivity.class);
    }

    @Test
    public void afadSaveStatusAndRemoveAll() throws Exception {
        saveThenRemoveAll(AFADNotificationActivity.class, "HABERKANALI_SOURCE2", "DEPREM_IZMIR_4", "İzmir", "4+");
    }

    @Test
    public void afadServerError() throws Exception {
        serverError(AFADNotificationActivity.class, "HABERKANALI_SOURCE2", "İzmir", "4+");
    }

    /** Unchecking the saved city and degree and saving again cancels the subscription. */
    @Test
    public void afadUncheckAllThenSaveCancels() throws Exception {
        Activity a = openChecked(AFADNotificationActivity.class);
        chip(a, "İzmir").performClick();
        chip(a, "4+").performClick();
        a.findViewById(R.id.kaydet_button).performClick();
        AppTestSupport.waitFor(() -> prefs().getString("HABERKANALI_SOURCE2", "").equals("DEPREM_IZMIR_4"));
        // Clicking the saved chips again unchecks them, and a save with nothing chosen cancels the
        // subscription and empties the key.
        chip(a, "İzmir").performClick();
        chip(a, "4+").performClick();
        a.findViewById(R.id.kaydet_button).performClick();
        AppTestSupport.waitFor(() -> prefs().getString("HABERKANALI_SOURCE2", "x").isEmpty());
    }

    @Test
    public void afadAdGates() {
        adGates(AFADNotificationActivity.class);
    }

    @Test
    public void bmkgSaveStatusAndRemoveAll() throws Exception {
        // World labels run location, region, degree; the topic joins them as
        // WORLD_Asia_Indonesia_5.
        saveThenRemoveAll(WorldBMKGNotificationActivity.class, "HABERKANALI_BMKG", "WORLD_Asia_Indonesia_5", "Asia", "Indonesia", "5+");
    }

    @Test
    public void bmkgServerError() throws Exception {
        serverError(WorldBMKGNotificationActivity.class, "HABERKANALI_BMKG", "Asia", "Indonesia", "5+");
    }

    @Test
    public void bmkgNotAvailable() throws Exception {
        notAvailable(WorldBMKGNotificationActivity.class, "HABERKANALI_BMKG", "WORLD_Asia_Indonesia_5");
    }

    @Test
    public void bmkgAdGates() {
        adGates(WorldBMKGNotificationActivity.class);
    }

    /**
     * The other world screens each post with their own writer (and SSN, GFZ, GeoNet and JMA take
     * the region through their own listener class); the server's status then shows the topic.
     */
    @Test
    public void worldScreensSaveWithTheirOwnWriters() throws Exception {
        // screens and keys are index-aligned: screens[i] stores its topic under keys[i].
        Class<?>[] screens = {WorldSSNNotificationActivity.class, WorldGERMANNotificationActivity.class,
                WorldGEONETNotificationActivity.class, WorldJAPANNotificationActivity.class, WorldNotificationActivity.class};
        String[] keys = {"HABERKANALI_SSN", "HABERKANALI_GERMAN", "HABERKANALI_GEONET", "HABERKANALI_JAPAN", "HABERKANALI_EMSC"};
        for (int i = 0; i < screens.length; i++) {
            // a is declared inside the loop, so each lambda captures that round's activity;
            // asSubclass turns the Class<?> back into an Activity class.
            Activity a = openChecked(screens[i].asSubclass(Activity.class));
            for (String c : new String[]{"Europe", "Germany", "4+"}) chip(a, c).performClick();
            a.findViewById(R.id.kaydet_button).performClick();
            AppTestSupport.waitFor(() -> text(a, R.id.subscription).equals("WORLD_Europe_Germany_4"));
            assertEquals(keys[i], "WORLD_Europe_Germany_4", prefs().getString(keys[i], ""));
        }
    }

    /** Another place after a region drops that region: save asks for one instead of uploading. */
    @Test
    public void germanPlaceChangeAsksForRegion() throws Exception {
        Activity a = openChecked(WorldGERMANNotificationActivity.class);
        // Asia is clicked after Germany, which drops the chosen region, so save warns instead of
        // uploading.
        for (String c : new String[]{"Europe", "Germany", "4+", "Asia"}) chip(a, c).performClick();
        a.findViewById(R.id.kaydet_button).performClick();
        assertEquals(a.getString(R.string.lutfen_bolge), ShadowToast.getTextOfLatestToast());
    }

    /** The EMSC screen's search box filters the location chips; its toolbar's back closes it. */
    @Test
    public void emscSearchAndToolbarBack() {
        Activity a = open(WorldNotificationActivity.class);
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("amer");
        assertEquals(View.VISIBLE, chip(a, "South-America").getVisibility());
        assertEquals(View.GONE, chip(a, "Europe").getVisibility());
        ((EditText) a.findViewById(R.id.search_edit_text)).setText("");
        assertEquals(View.VISIBLE, chip(a, "Europe").getVisibility());
        ViewGroup toolbar = a.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child; each one found is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(a.isFinishing());
    }
}
