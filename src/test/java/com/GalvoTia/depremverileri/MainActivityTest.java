/*
 * Runs MainActivity under Robolectric as it is opened from the launcher once a template is saved,
 * with a QuakeServer for each test. start() builds a new activity on every call, so repeated calls
 * in one test stand for later app starts and read the preferences that earlier ones left behind.
 * The tests cover start-up jobs (usage count, Remote Config, storage files, ads), which tabs
 * appear and in what order, the FAB menu's entries and dialogs, and results from other screens
 * reaching the tabs. Work that finishes on other threads is awaited with AppTestSupport.waitFor.
 * ShadowLooper idles the main looper where a posted task has to run before a check.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import backend.QuakeServer;

import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.NewsSearchFragment;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.tabs.TabLayout;

import config.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import util.ViewUtils;

/** MainActivity as a later start of the app opens it: its tab pager, menu, dialogs and start-up jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    QuakeServer server;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        server = AppTestSupport.startServer(null, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Saves the template choice the launcher needs before it will forward to MainActivity.
        prefs.edit().putString("SCREEN_SELECTION", "SELECT_1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the storage directory that changedStorageFilesAreFetched sets, so it does not
        // reach later tests.
        System.clearProperty("firebase.storage.dir");
    }

    /** The launcher, with a template saved, forwards to MainActivity: built with that intent. */
    static ActivityController<MainActivity> launch() throws Exception {
        // The launcher's next started intent builds MainActivity, so the activity gets the same
        // extras a real forward would give it.
        Activity picker = StartTest.launch().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(picker).getNextStartedActivity()).setup();
    }

    static MainActivity start() throws Exception {
        return launch().get();
    }

    /** Opens the FAB's bottom menu and taps the item of that title. */
    static void menu(MainActivity main, int title) {
        // The FAB opens a bottom dialog; its items are found by their text in that dialog's decor
        // view.
        main.findViewById(R.id.fab).performClick();
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(rows, main.getString(title), View.FIND_VIEWS_WITH_TEXT);
        // rows.get(0) throws if no item carries that title, which fails the test.
        rows.get(0).performClick();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void eachStartCountsAppliesRemoteConfigAndAsksForAdRemoval() throws Exception {
        // Starts true; the wait below expects the fetched Remote Config to turn it off.
        prefs.edit().putBoolean("FORCEADSREMOVAL", true).commit();
        start();
        // The count is raised during setup itself, so it is checked without waiting.
        assertEquals(1, prefs.getLong("USAGE_COUNT", 0));
        // TOPLAMVERI appearing marks the Remote Config values as applied.
        AppTestSupport.waitFor(() -> prefs.contains("TOPLAMVERI") && !prefs.getBoolean("FORCEADSREMOVAL", true));
        assertEquals("admob", prefs.getString("ADMOB_TYPE", null));
        assertEquals(server.host(), AppConfig.server.host);
        // The server records a device entry whose app field is the package name and version "1.0".
        assertEquals("com.GalvoTia.depremverileri 1.0", server.devices().get(0).get("app"));
        start();
        assertEquals(2, prefs.getLong("USAGE_COUNT", 0));
    }

    static List<String> titles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    @Test
    public void theEnabledTabsInTabManagersOrderWithItsTitles() throws Exception {
        // The afad and arama tabs are switched off; USAGE_COUNT 2 makes the next start the 3rd.
        prefs.edit().putBoolean("afad_enabled", false).putBoolean("arama", false).putBoolean("USEGENERICTITLE", false)
                .putLong("USAGE_COUNT", 2).commit();
        MainActivity main = start(); // the 3rd start: the plain titles
        List<String> plain = new ArrayList<>();
        for (int id : new int[] {R.string.kandilli_x, R.string.kandilli_auto_x, R.string.emsc_x, R.string.usgs_x, R.string.gfz_x,
                R.string.bmkg_x, R.string.geonet_x, R.string.ssn_x, R.string.canada_x, R.string.india_x, R.string.geol_x,
                R.string.chile_x, R.string.japan_x}) plain.add(main.getString(id));
        // The list order is the expected tab order: 13 tabs once the two disabled ones are left
        // out.
        assertEquals(plain, titles(main));

        AppTestSupport.waitFor(() -> prefs.contains("TOPLAMVERI"));
        // TOPLAMVERI is removed so the later wait detects a new fetch; USEGENERICTITLE is reset
        // because the last fetch turned it on.
        prefs.edit().remove("TOPLAMVERI").putBoolean("USEGENERICTITLE", false).commit();
        List<String> named = titles(start()); // the 4th: with the sources' names
        // On the 4th start the titles carry the source in parentheses, for example tab_text_1 + "
        // (" + kandilli + ")" at index 0 and japan_x at index 12.
        assertEquals(main.getString(R.string.tab_text_1) + " (" + main.getString(R.string.kandilli) + ")", named.get(0));
        assertEquals(main.getString(R.string.japan_x) + " (" + main.getString(R.string.japan) + ")", named.get(12));
        AppTestSupport.waitFor(() -> prefs.contains("TOPLAMVERI")); // Remote Config's USEGENERICTITLE (true)
        // After the fetch turns USEGENERICTITLE on again, the 5th start shows the plain titles.
        assertEquals(plain, titles(start()));
    }

    @Test
    public void theTabLastShownOpensNextTimeWhileRememberLastIsOn() throws Exception {
        ((TabLayout) start().findViewById(R.id.tabs)).getTabAt(5).select();
        // Selecting a tab saves its index at once.
        assertEquals(5, prefs.getInt("LAST_FRAGMENT", 0));
        MainActivity main = start();
        assertEquals(5, main.viewPager.getCurrentItem());
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());

        prefs.edit().putBoolean("REMEMBER_LAST", false).commit();
        main = start();
        // With REMEMBER_LAST off the pager opens at 0, whatever index is saved.
        assertEquals(0, main.viewPager.getCurrentItem());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Selecting tab 3 does not overwrite the saved 5 while the setting is off.
        assertEquals(5, prefs.getInt("LAST_FRAGMENT", 0));
    }

    /** Scrolled to its end, the list's last row stands wholly above the main screen's two buttons. */
    static void endsAboveTheButtons(ListView list) {
        // The idle that follows lets the list lay out at its end before the children are read.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        View last = list.getChildAt(list.getChildCount() - 1);
        // Confirms that the last visible child is the adapter's last item, so the list really sits
        // at its end.
        assertEquals(list.getCount() - 1, list.getPositionForView(last));
        int[] row = new int[2];
        int[] button = new int[2];
        last.getLocationInWindow(row);
        for (int fab : new int[] {R.id.fab, R.id.fab_ad_free}) {
            list.getRootView().findViewById(fab).getLocationInWindow(button);
            // The row's bottom, its window y plus its height, must not pass below either button's
            // top.
            assertTrue(row[1] + last.getHeight() <= button[1]);
        }
    }

    @Test
    public void quakeAndNewsListsEndAboveTheTwoButtons() throws Exception {
        // pagerAdapter.getItem(0) is the first tab's fragment; more than 2 entries means its rows
        // and footer are in.
        ListView quakes = TurkishTabsTest.list(start().pagerAdapter.getItem(0));
        AppTestSupport.waitFor(() -> quakes.getCount() > 2);
        endsAboveTheButtons(quakes); // the "Daha fazla yükle" footer

        // The news fragment is hosted alone through TurkishTabsTest.show and searched before its
        // list is checked.
        NewsSearchFragment news = TurkishTabsTest.show(new NewsSearchFragment());
        ((EditText) news.getView().findViewById(R.id.news_query)).setText("deprem");
        news.getView().findViewById(R.id.news_search).performClick();
        AppTestSupport.waitFor(() -> news.results.size() > 2);
        endsAboveTheButtons(news.getView().findViewById(R.id.news_list));
    }

    @Test
    public void theSubscriptionScreensResultReachesTheTabs() throws Exception {
        MainActivity main = start();
        // While ads are on, the first tab's banner container holds one view.
        ViewGroup banner = main.pagerAdapter.getItem(0).getView().findViewById(R.id.adView);
        assertEquals(1, banner.getChildCount());
        main.findViewById(R.id.fab_ad_free).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_subscriptions).performClick();
        ShadowActivity.IntentForResult subscription = shadowOf(main).getNextStartedActivityForResult();
        // The subscription screen is started for a result with request code 1.
        assertEquals(1, subscription.requestCode);
        prefs.edit().putBoolean("ENABLEADS", false).commit(); // subscribed there
        // A RESULT_OK makes the tabs read ENABLEADS again, and the banner is removed while it is
        // false.
        shadowOf(main).receiveResult(subscription.intent, Activity.RESULT_OK, null);
        assertEquals(0, banner.getChildCount());
        prefs.edit().putBoolean("ENABLEADS", true).commit();
        // The same result with ENABLEADS back on puts the banner back.
        shadowOf(main).receiveResult(subscription.intent, Activity.RESULT_OK, null);
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void changedStorageFilesAreFetched() throws Exception {
        // A temporary directory serves as the storage bucket, named through the system property
        // set below.
        File bucket = Files.createTempDirectory("bucket").toFile();
        // weblinks.enc holds the links as Base64-encoded JSON; web.enc holds a single byte.
        byte[] links = Base64.encode("[{\"title\":\"AFAD\",\"url\":\"https://afad.example\"}]"
                .getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        Files.write(new File(bucket, "weblinks.enc").toPath(), links);
        Files.write(new File(bucket, "web.enc").toPath(), new byte[] {1});
        System.setProperty("firebase.storage.dir", bucket.getPath());
        start();
        // Each fetched file is recorded in prefs under its key with a time greater than 0.
        AppTestSupport.waitFor(() -> prefs.getLong("weblinks", 0) > 0 && prefs.getLong("deprem_web", 0) > 0);
        // The stored value is the file's last-modified time, which later starts compare against.
        assertEquals(new File(bucket, "web.enc").lastModified(), prefs.getLong("deprem_web", 0));
        assertEquals("AFAD", ViewUtils.loadPageLinks()[0].title);
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(MainActivity.webPageFile.toPath()));

        // With the local copy deleted and the times unchanged, the next start must not fetch
        // again.
        MainActivity.webPageFile.delete();
        start();
        ShadowLooper.idleMainLooper();
        assertFalse("same time: not fetched again", MainActivity.webPageFile.exists());
    }

    @Test
    public void menuOpensSettingsOtherAppsAndNewsSites() throws Exception {
        MainActivity main = start();
        menu(main, R.string.menu_ayarlar);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.GalvoTia.defaults.settings.Settings", settings.intent.getComponent().getClassName());
        // Settings is started for a result with request code 2.
        assertEquals(2, settings.requestCode);
        menu(main, R.string.menu_diger_uygulamalar);
        assertEquals("com.GalvoTia.depremverileri.ui.main.activities.OtherApplicationsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu(main, R.string.menu_haber_siteleri);
        assertEquals("com.GalvoTia.defaults.browser.BActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFillsTheTemplateAndOpensTheBrowser() throws Exception {
        // {searchTerms} in the template is replaced by the typed text.
        prefs.edit().putString("SEARCH", "https://ara.example/?q={searchTerms}").commit();
        MainActivity main = start();
        menu(main, R.string.menu_arama);
        Dialog search = ShadowDialog.getLatestDialog();
        Button go = search.findViewById(R.id.search_button);
        // The button stays disabled until text is typed.
        assertFalse(go.isEnabled());
        // Surrounding spaces are trimmed, so the query becomes plain izmir.
        type(search, R.id.search_text, " izmir ");
        go.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://ara.example/?q=izmir", browser.getStringExtra("pageurl"));
        assertEquals(main.getString(R.string.web), browser.getStringExtra("pagetitle"));
        assertFalse(search.isShowing());

        menu(main, R.string.menu_arama);
        search = ShadowDialog.getLatestDialog();
        type(search, R.id.search_text, "van & izmir");
        search.findViewById(R.id.search_button).performClick();
        // The term is URL-encoded: a space becomes %20 and & becomes %26.
        assertEquals("https://ara.example/?q=van%20%26%20izmir", shadowOf(main).getNextStartedActivity().getStringExtra("pageurl"));

        menu(main, R.string.menu_arama);
        search = ShadowDialog.getLatestDialog();
        ((RadioButton) search.findViewById(R.id.radio_twitter)).setChecked(true);
        type(search, R.id.search_text, "izmir");
        search.findViewById(R.id.search_button).performClick();
        assertEquals("no Twitter template", main.getString(R.string.search_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportMailGoesToTheServerThenWaitsThreeMinutes() throws Exception {
        MainActivity main = start();
        menu(main, R.string.menu_destek);
        Dialog form = ShadowDialog.getLatestDialog();
        Button send = form.findViewById(R.id.send);
        type(form, R.id.mail, "ali@ornek.com");
        // The confirmation differs from the address, which gives the mismatch toast below.
        type(form, R.id.mail_confirm, "veli@ornek.com");
        type(form, R.id.subject, "Uygulama");
        // Send stays disabled while the message is empty.
        assertFalse(send.isEnabled());
        type(form, R.id.message, "Merhaba");
        send.performClick();
        assertEquals(main.getString(R.string.mail_adres_not_match), ShadowToast.getTextOfLatestToast());

        type(form, R.id.mail_confirm, "ALI@ornek.com");
        send.performClick();
        assertFalse(form.isShowing());
        // The sent toast adds the configured mail address in brackets.
        String sent = main.getString(R.string.your_mail_is_sent) + "[" + AppConfig.server.mailAddress + "]";
        AppTestSupport.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // The server records the request's message and the app version.
        assertEquals("Merhaba", server.supportRequests().get(0).get("message"));
        assertEquals("1.0", server.supportRequests().get(0).get("version"));

        menu(main, R.string.menu_destek);
        send = ShadowDialog.getLatestDialog().findViewById(R.id.send);
        // Idled so the button's label update runs; after a send the button stays disabled and its
        // label carries a bracketed value after the send text.
        ShadowLooper.idleMainLooper();
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().startsWith(main.getString(R.string.gonder) + " [1"));
    }

    @Test
    public void supportMailWithTheServerDownShowsTryAgainLater() throws Exception {
        MainActivity main = start();
        menu(main, R.string.menu_destek);
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, R.id.mail, "ali@ornek.com");
        type(form, R.id.mail_confirm, "ali@ornek.com");
        type(form, R.id.subject, "Uygulama");
        type(form, R.id.message, "Merhaba");
        // Stopped after the form is filled, so only the send itself fails.
        server.stop();
        form.findViewById(R.id.send).performClick();
        String failed = main.getString(R.string.please_try_again_later) + "[" + AppConfig.server.mailAddress + "]";
        AppTestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void fourStarsAskForTheReviewWhichFallsBackToTheStorePage() throws Exception {
        MainActivity main = start();
        menu(main, R.string.menu_puanla);
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingBar stars = rate.findViewById(R.id.rating_bar);
        // Three stars leave the dialog open; four close it and start the review flow.
        stars.setRating(3);
        assertTrue(rate.isShowing());
        stars.setRating(4);
        assertFalse(rate.isShowing());
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aWatchedRewardedAdRemovesAdsForAnHour() throws Exception {
        MainActivity main = start();
        View adFree = main.findViewById(R.id.fab_ad_free);
        assertEquals(View.VISIBLE, adFree.getVisibility());
        adFree.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_watch_ad).performClick();
        assertFalse(offer.isShowing());
        // main.dialog stays up while the rewarded ad runs and closes once ad-free time is granted.
        assertTrue(main.dialog.isShowing());
        AppTestSupport.waitFor(ViewUtils::isAdFree);
        assertFalse(main.dialog.isShowing());
        View[] cards = {main.pagerAdapter.getItem(0).adFreeTimerCard, main.pagerAdapter.getItem(1).adFreeTimerCard};
        for (View card : cards) assertEquals("the countdown in every tab", View.VISIBLE, card.getVisibility());
        // ADFREE_UNTIL lies about an hour ahead; the window between 59 and 60 minutes allows for
        // time spent in the test.
        long left = prefs.getLong(ViewUtils.ADFREE_UNTIL, 0) - System.currentTimeMillis();
        assertTrue(left > 59 * 60000 && left <= 60 * 60000);
        assertEquals(View.GONE, adFree.getVisibility());

        // Moving the end to now and idling one second lets the periodic check see that the time is
        // over.
        prefs.edit().putLong(ViewUtils.ADFREE_UNTIL, System.currentTimeMillis()).commit();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("time over: ads again", View.VISIBLE, adFree.getVisibility());
        for (View card : cards) assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void fullScreenAdsFollowTheGatesAndTheNetworkChoice() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // Waits for the AdMob app-open ad to load in the background.
        AppTestSupport.waitFor(() -> main.appOpenAdManager.admobAppOpenAd != null);
        AppOpenAd loaded = main.appOpenAdManager.admobAppOpenAd;
        // Pause, stop, start and resume stand for a return from the background, which shows the
        // loaded ad.
        controller.pause().stop().start().resume();
        assertTrue("back from the background", main.appOpenAdManager.isShowing);
        AppTestSupport.waitFor(() -> !main.appOpenAdManager.isShowing && main.appOpenAdManager.admobAppOpenAd != null);
        // Once shown, the ad is replaced by a newly loaded object.
        assertNotSame("shown once, the next one loaded", loaded, main.appOpenAdManager.admobAppOpenAd);
        assertNull(main.interstitialAd);

        // With the AppLovin network, both the interstitial and the AppLovin app-open ad are
        // created.
        prefs.edit().putString("ADMOB_TYPE", "applovin").commit();
        MainActivity applovin = start();
        assertNotNull(applovin.interstitialAd);
        assertNotNull(applovin.appOpenAdManager.applovinAppOpenAd);

        // With ENABLEADS off, none of the three ads is created.
        prefs.edit().putBoolean("ENABLEADS", false).commit();
        MainActivity subscribed = start();
        ShadowLooper.idleMainLooper();
        assertNull(subscribed.interstitialAd);
        assertNull(subscribed.appOpenAdManager.applovinAppOpenAd);
        assertNull(subscribed.appOpenAdManager.admobAppOpenAd);
    }

    @Test
    public void startAsksForTheNotificationPermission() throws Exception {
        // Start shows a dialog first; its positive button leads to the permission request.
        MainActivity main = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // A denied result shows the no-permission toast.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.bildirim_izni_yok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidAppOffersNoPurchaseAndOnlyAPaidResultTurnsAdsOff() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.fab_ad_free).performClick();
        // No product is offered, so the button starts nothing and ENABLEADS keeps its default.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_subscribe_month).performClick();
        assertNull("no product offered", shadowOf(main).getNextStartedActivity());
        assertTrue(prefs.getBoolean("ENABLEADS", true));

        // Message 2 turns ads off and hides the ad-free button; message 1 below shows it again.
        main.messageHandler.sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("ENABLEADS", true));
        assertEquals(View.GONE, main.findViewById(R.id.fab_ad_free).getVisibility());
        main.messageHandler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_ad_free).getVisibility());
    }
}
