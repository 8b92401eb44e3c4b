/*
 * Robolectric tests of the news-site browser BActivity. Before each test the app's statics are
 * reset, the local QuakeServer serves its sample files, and a temporary directory becomes the
 * storage bucket through the firebase.storage.dir property. Sites reach the activity in one of two
 * ways: through a B.enc file written into the app's files dir before start, or through a
 * StorageUpdateListener fed the bucket object's metadata. Helpers build the start intent, read
 * site names from a list's adapter and click rows. Each test drives views, WebView clients and
 * dialogs, then checks what the activity shows, keeps in prefs or starts.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import backend.QuakeServer;

import com.GalvoTia.defaults.browser.BActivity;
import com.GalvoTia.defaults.browser.ListItem;
import com.GalvoTia.defaults.browser.StorageUpdateListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.storage.FirebaseStorage;
import com.smaato.sdk.banner.widget.BannerView;

import config.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import preload.PreloadData;

/** The news-site browser, started as MainActivity's menu starts it: by class name, no extras. */
@RunWith(RobolectricTestRunner.class)
public class BActivityTest {
    /** B.enc as FavoritesStore reads it: Base64 of a JSON array of sites. */
    static final String SITES = "[{\"id\":1001,\"name\":\"Gündem\",\"url\":\"https://gundem.example.com.tr/\",\"category\":\"TRgundem\","
            + "\"timeout\":\"5\",\"amount\":\"\",\"desc\":\"Son dakika\",\"scripts\":[\"hideAds()\"]},"
            + "{\"id\":2,\"name\":\"World\",\"url\":\"https://world.example.com/\",\"category\":\"USnews\",\"timeout\":\"\",\"amount\":\"\",\"desc\":\"\"},"
            + "{\"id\":3,\"name\":\"Coin\",\"url\":\"https://coin.example.com/\",\"category\":\"USDC1\",\"timeout\":\"\",\"amount\":\"\","
            + "\"desc\":\"\",\"openMode\":1,\"popupMode\":1}]";
    /**
     * The default prefs that these tests read (B_web) and seed (the ad switches and ADMOB_TYPE).
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    QuakeServer server;
    /**
     * A new temporary directory per test. Objects written into it are what the storage reference
     * reads.
     */
    File bucket;

    @Before
    public void setUp() throws Exception {
        // Resets the app's statics and reinitialises Firebase first, so each test starts like a
        // new process.
        AppTestSupport.freshProcess();
        // null for both files selects the server's sample quake and news data.
        server = AppTestSupport.startServer(null, null);
        // Server settings the activity reads. The support test checks the address shown. tearDown
        // sets both back to empty so later test classes don't inherit them.
        AppConfig.server.reportKey = "coins";
        AppConfig.server.mailAddress = "destek@example.org";
        bucket = Files.createTempDirectory("bucket").toFile();
        // Storage reads its bucket from this directory. The first test writes its B.enc object
        // here.
        System.setProperty("firebase.storage.dir", bucket.getPath());
    }

    @After
    public void tearDown() {
        // Stops this test's server; the next test starts its own.
        server.stop();
        AppConfig.server.reportKey = "";
        AppConfig.server.mailAddress = "";
        // Clears the bucket setting so later tests fall back to default storage.
        System.clearProperty("firebase.storage.dir");
    }

    /**
     * Base64 of the UTF-8 JSON, the form in which B.enc is kept both in the files dir and in the
     * bucket.
     */
    static String b64(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    BActivity start() {
        Intent intent = new Intent().setClassName(app, "com.GalvoTia.defaults.browser.BActivity");
        // setup drives the activity through create, start, resume and visible.
        BActivity b = Robolectric.buildActivity(BActivity.class, intent).setup().get();
        // Idling the main looper then runs the work that the lifecycle calls posted.
        ShadowLooper.idleMainLooper();
        return b;
    }

    /** The sites as if an earlier start had fetched them. */
    BActivity startWithSites() throws Exception {
        // Writes B.enc before start, so the activity reads the sites from disk as it starts.
        Files.write(new File(app.getFilesDir(), "B.enc").toPath(), b64(SITES).getBytes(StandardCharsets.UTF_8));
        return start();
    }

    static ArrayList<String> names(ListView list) {
        ArrayList<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter, as before any site is loaded, yields an empty list instead of an
        // exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((ListItem) adapter.getItem(i)).name);
        }
        return names;
    }

    static void open(BActivity b, int position) {
        // The row view is passed as null. The click needs only the position and the id, which this
        // adapter makes equal.
        b.listView.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void builtInSitesComeFromTheStorageFileWhenItsTimeChangesAndTheSwitchesFilterThem() throws Exception {
        File object = new File(bucket, "B.enc");
        Files.write(object.toPath(), b64(SITES).getBytes(StandardCharsets.UTF_8));
        // The object's modified time works as its version. The activity compares it with the B_web
        // pref and downloads only when the two differ.
        object.setLastModified(1_700_000_000_000L);
        BActivity b = start();
        // The files dir holds no B.enc yet, so nothing is listed until the storage object arrives.
        assertNull(b.listView.getAdapter());
        // The code hides the storage path (here it names the bucket root, no object): the test's object, checked as onCreate does.
        b.fileRef = FirebaseStorage.getInstance().getReference().child("B.enc");
        // Feeds the object's metadata to the listener as onCreate does, with the activity's
        // dataHandler as the target.
        b.fileRef.getMetadata().addOnSuccessListener(new StorageUpdateListener(b, b.dataHandler));
        // The download finishes off the main thread, so the looper is run until the adapter
        // appears.
        AppTestSupport.waitFor(() -> b.listView.getAdapter() != null);
        assertEquals("[Gündem, World, Coin]", names(b.listView).toString());
        // The object's time is kept in B_web for the next comparison.
        assertEquals(1_700_000_000_000L, prefs.getLong("B_web", 0));
        // The last dialog shown has been dismissed once the list is filled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((SwitchCompat) b.findViewById(R.id.tr)).setChecked(false);
        // Switching tr off removes Gündem (category TRgundem). dc off then also removes Coin
        // (USDC1), leaving World.
        assertEquals("[World, Coin]", names(b.listView).toString());
        ((SwitchCompat) b.findViewById(R.id.dc)).setChecked(false);
        assertEquals("[World]", names(b.listView).toString());
        ((SwitchCompat) b.findViewById(R.id.dc)).setChecked(true);

        // same time: not fetched again; a new time: fetched
        String more = SITES.replace("[{", "[{\"id\":4,\"name\":\"Ekonomi\",\"url\":\"https://ekonomi.example.com/\",\"category\":\"USeko\","
                + "\"timeout\":\"\",\"amount\":\"\",\"desc\":\"\"},{");
        Files.write(object.toPath(), b64(more).getBytes(StandardCharsets.UTF_8));
        // Same time as before: the listener skips the download, and the list stays as it was,
        // filtered by tr.
        object.setLastModified(1_700_000_000_000L);
        b.fileRef.getMetadata().addOnSuccessListener(new StorageUpdateListener(b, b.dataHandler));
        ShadowLooper.idleMainLooper();
        assertEquals("[World, Coin]", names(b.listView).toString());
        // A later time makes the listener download. Ekonomi shows, Gündem stays hidden by tr, and
        // Ekonomi lands at the front.
        object.setLastModified(1_800_000_000_000L);
        b.fileRef.getMetadata().addOnSuccessListener(new StorageUpdateListener(b, b.dataHandler));
        ShadowLooper.idleMainLooper();
        assertEquals("[Ekonomi, World, Coin]", names(b.listView).toString());

        // the next start reads the kept file and the kept switches
        BActivity again = start();
        // Gündem is hidden again, because the restarted activity also has tr off.
        assertEquals("[Ekonomi, World, Coin]", names(again.listView).toString());
        assertFalse(((SwitchCompat) again.findViewById(R.id.tr)).isChecked());
    }

    /** A one-letter category is its own filter code; an empty one is left out of the list. */
    @Test
    public void shortAndEmptyCategoriesListAndFilter() throws Exception {
        // Adds Kısa with the one-letter category X and Boş with an empty category.
        String sites = SITES.replace("}]", "},{\"id\":5,\"name\":\"Kısa\",\"url\":\"https://kisa.example.com/\",\"category\":\"X\"},"
                + "{\"id\":6,\"name\":\"Boş\",\"url\":\"https://bos.example.com/\",\"category\":\"\"}]");
        Files.write(new File(app.getFilesDir(), "B.enc").toPath(), b64(sites).getBytes(StandardCharsets.UTF_8));
        BActivity b = start();
        // Kısa follows the three base sites; Boş does not appear at all.
        assertEquals("[Gündem, World, Coin, Kısa]", names(b.listView).toString());
        // Marks Kısa as a favourite through its row's imageFavs view, so the restarted activity
        // shows it in favoritesList.
        b.listView.getAdapter().getView(3, null, b.listView).findViewById(R.id.imageFavs).performClick();
        BActivity again = start();
        ((SwitchCompat) again.findViewById(R.id.tr)).setChecked(false);
        // tr off removes only Gündem; Kısa's category X is untouched by that switch.
        assertEquals("[World, Coin, Kısa]", names(again.listView).toString());
        assertEquals("[Kısa]", names(again.favoritesList).toString());
    }

    @Test
    public void aSiteOpensInTheWebViewWithItsScriptsAndOwnHost() throws Exception {
        BActivity b = startWithSites();
        // The drawer holding the site list starts open.
        assertTrue(b.drawerLayout.isDrawerOpen(b.navigationView));
        open(b, 0);
        ShadowWebView web = shadowOf(b.webView);
        // Row 0 loads its url unchanged, and the web view replaces the warning text.
        assertEquals("https://gundem.example.com.tr/", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, b.webView.getVisibility());
        assertEquals(View.GONE, b.warningText.getVisibility());
        assertEquals(View.VISIBLE, b.movableFab.getVisibility());

        web.getWebViewClient().onPageFinished(b.webView, "https://gundem.example.com.tr/");
        // After the page finishes, each script in the site's scripts array is run as a javascript:
        // URL, here hideAds().
        assertEquals("javascript:hideAds()", web.getLastLoadedUrl());
        // A link on the site's own host stays in the WebView (false, not overridden). A link to
        // another host is taken over by the app (true).
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(b.webView, "https://gundem.example.com.tr/spor"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(b.webView, "https://elsewhere.example.net/"));

        // With a page open, the first back press shows a toast asking for a second press. Only the
        // second press finishes the activity.
        b.onBackPressed();
        assertEquals(app.getString(R.string.cikis_icin_tikla_news), ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void favouritesAreAddedAndRemovedAndKeptAcrossStarts() throws Exception {
        BActivity b = startWithSites();
        // Row 1 is World. Clicking its imageFavs view adds it and confirms with the favs_add
        // toast.
        b.listView.getAdapter().getView(1, null, b.listView).findViewById(R.id.imageFavs).performClick();
        assertEquals(app.getString(R.string.favs_add), ShadowToast.getTextOfLatestToast());

        // A new start shows World in favoritesList, so favourites outlast the activity.
        BActivity again = startWithSites();
        assertEquals("[World]", names(again.favoritesList).toString());
        View row = again.listView.getAdapter().getView(1, null, again.listView);
        // A favourite's row in the main list offers removal in its favadd text.
        assertEquals(app.getString(R.string.favs_remove_from), ((TextView) row.findViewById(R.id.favadd)).getText().toString());
        // Removing from the favourites list's own row empties it at once, and the empty list also
        // survives the next start.
        again.favoritesList.getAdapter().getView(0, null, again.favoritesList).findViewById(R.id.imageFavs).performClick();
        assertEquals(app.getString(R.string.favs_remove), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", names(again.favoritesList).toString());

        assertEquals("[]", names(startWithSites().favoritesList).toString());
    }

    @Test
    public void customSitesNeedNameLinkAndTypeAndCanBeDeleted() throws Exception {
        BActivity b = startWithSites();
        // faucetadd opens the add dialog. Its add button stays disabled until name, link and type
        // are all filled in.
        b.findViewById(R.id.faucetadd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button add = dialog.findViewById(R.id.ekleButton);
        assertFalse(add.isEnabled());
        ((EditText) dialog.findViewById(R.id.nameEditTxt)).setText("Yerel Haber");
        ((EditText) dialog.findViewById(R.id.linkEditTxt)).setText("yerel.example.com");
        assertFalse(add.isEnabled());
        ((EditText) dialog.findViewById(R.id.typeEditTxt)).setText("tr");
        assertTrue(add.isEnabled());
        add.performClick();
        // Adding closes the dialog.
        assertFalse(dialog.isShowing());

        BActivity again = startWithSites();
        assertEquals("[Yerel Haber]", names(again.customList).toString());
        ListItem site = (ListItem) again.customList.getAdapter().getItem(0);
        assertEquals("http://yerel.example.com", site.url);
        assertEquals("TR", site.category);
        // Deleting from the custom row removes the site now and on the next start.
        again.customList.getAdapter().getView(0, null, again.customList).findViewById(R.id.delete).performClick();
        assertEquals("[]", names(again.customList).toString());
        assertEquals("[]", names(startWithSites().customList).toString());

        again.findViewById(R.id.faucetadd).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The cancel button closes the dialog without adding anything.
        dialog.findViewById(R.id.iptalButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMovableMenuGoesBackForwardReloadsOpensTheListAndGoesHome() throws Exception {
        BActivity b = startWithSites();
        open(b, 1);
        ShadowWebView web = shadowOf(b.webView);
        // Two history entries give the shadow WebView somewhere to go back and forward to.
        web.pushEntryToHistory("https://world.example.com/");
        web.pushEntryToHistory("https://world.example.com/sayfa2");

        // The movable button opens the menu. Every menu action closes it again and makes its
        // buttons INVISIBLE.
        b.movableFab.performClick();
        assertTrue(b.fabMenuOpen);
        assertEquals(View.VISIBLE, b.fab1.getVisibility());
        // fab1 goes back and confirms with a toast; fab3 goes forward and fab4 reloads, each with
        // its own toast.
        b.fab1.performClick();
        assertEquals(app.getString(R.string.push_back_news), ShadowToast.getTextOfLatestToast());
        assertFalse(b.fabMenuOpen);
        assertEquals(View.INVISIBLE, b.fab1.getVisibility());
        assertEquals(1, web.getGoBackInvocations());

        b.movableFab.performClick();
        b.fab3.performClick();
        assertEquals(app.getString(R.string.push_forward_news), ShadowToast.getTextOfLatestToast());
        assertEquals(1, web.getGoForwardInvocations());

        b.movableFab.performClick();
        b.fab4.performClick();
        assertEquals(app.getString(R.string.sayfa_yeniden_yukleniyor_news), ShadowToast.getTextOfLatestToast());
        assertEquals(1, web.getReloadInvocations());

        b.movableFab.performClick();
        b.fab8.performClick();
        // fab8 loads the open site's url again: here World's start page, not the second history
        // entry.
        assertEquals("https://world.example.com/", web.getLastLoadedUrl());

        // The drawer reads as closed only after its slide frames have run; opening a site closed
        // it.
        settle(b.drawerLayout);
        assertFalse(b.drawerLayout.isDrawerOpen(b.navigationView));
        b.movableFab.performClick();
        // fab7 opens the drawer with the site list and closes the menu.
        b.fab7.performClick();
        settle(b.drawerLayout);
        assertTrue(b.drawerLayout.isDrawerOpen(b.navigationView));
        assertFalse(b.fabMenuOpen);
    }

    /** The drawer slides while it is drawn, which Robolectric doesn't do: runs its frames. */
    static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms, about 1.6 s of animation, each followed by computeScroll to step
        // the drawer's slide.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    static Message popupMessage(WebView view) {
        // A message on the main looper whose obj is a WebViewTransport, as onCreateWindow receives
        // it for a new window.
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()));
        msg.obj = view.new WebViewTransport();
        return msg;
    }

    @Test
    public void popupWindowsAreAskedForThenAllowedOrDeniedPerSite() throws Exception {
        BActivity b = startWithSites();
        open(b, 1);
        android.webkit.WebChromeClient chrome = shadowOf(b.webView).getWebChromeClient();
        // First popup on a site with no choice stored: it is refused (false) and a dialog asks
        // what to do.
        assertFalse(chrome.onCreateWindow(b.webView, false, true, popupMessage(b.webView)));
        // Blocking stores FALSE for the site's url in popupOverrides and says so in a toast.
        pick(app.getString(R.string.popup_engelle));
        assertEquals(app.getString(R.string.popup_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, b.popupOverrides.get("https://world.example.com/"));

        Dialog menu = ShadowDialog.getLatestDialog();
        // With the choice stored, the next popup is refused without a new dialog, and popupToggle
        // becomes visible.
        assertFalse(chrome.onCreateWindow(b.webView, false, true, popupMessage(b.webView)));
        assertEquals(View.VISIBLE, b.popupToggle.getVisibility());
        assertSame(menu, ShadowDialog.getLatestDialog());
        // Checking the toggle clears the site's stored choice, so the next popup asks again.
        b.popupToggle.setChecked(true);
        assertNull(b.popupOverrides.get("https://world.example.com/"));

        assertFalse(chrome.onCreateWindow(b.webView, false, true, popupMessage(b.webView)));
        // After allowing, the popup opens (true) in popupDialog with its own popupWebView.
        pick(app.getString(R.string.popup_izin_ver));
        assertTrue(chrome.onCreateWindow(b.webView, false, true, popupMessage(b.webView)));
        assertTrue(b.popupDialog.isShowing());
        assertNotNull(b.popupWebView);

        // Coin allows popups without asking.
        open(b, 2); // popupMode 1: always open
        assertTrue(chrome.onCreateWindow(b.webView, false, true, popupMessage(b.webView)));
    }

    static void pick(String title) {
        ArrayList<View> found = new ArrayList<>();
        // Clicks the first view in the latest dialog that shows this text; get(0) throws when none
        // matches.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void adHostsAreAnsweredWithAPlaceholderExceptOnSitesThatTurnBlockingOff() throws Exception {
        BActivity b = startWithSites();
        // PreloadTask fills the host set in the background, so the test waits until the set has
        // entries.
        AppTestSupport.waitFor(() -> !PreloadData.entries.isEmpty());
        open(b, 1);
        android.webkit.WebViewClient client = shadowOf(b.webView).getWebViewClient();
        // An ad host's request gets a placeholder response (non-null). The site's own file goes to
        // the network (null).
        assertNotNull(client.shouldInterceptRequest(b.webView, "https://securepubads.g.doubleclick.net/tag.js"));
        assertNull(client.shouldInterceptRequest(b.webView, "https://world.example.com/style.css"));
        // Coin turns blocking off, so an ad request passes there.
        open(b, 2);
        assertNull(client.shouldInterceptRequest(b.webView, "https://pagead2.googlesyndication.com/ads.js"));
    }

    @Test
    public void thePriceTableComesFromTheServerAndShowsOnItsButton() throws Exception {
        BActivity b = startWithSites();
        // The table is filled from the server off the main thread and stays hidden until its
        // button is pressed. Row 1 is BTC and row 2 is ETH.
        AppTestSupport.waitFor(() -> b.tableLayout.getChildCount() == 5);
        assertEquals(View.GONE, b.tableLayout.getVisibility());
        b.findViewById(R.id.showPrice).performClick();
        assertEquals(View.VISIBLE, b.tableLayout.getVisibility());
        LinearLayout btc = (LinearLayout) b.tableLayout.getChildAt(1);
        assertEquals("BTC", ((TextView) btc.findViewById(R.id.b_text)).getText().toString());
        assertEquals("94512.35", ((TextView) btc.findViewById(R.id.b_p_text)).getText().toString());
        TextView change = btc.findViewById(R.id.b_1day_text);
        // The one-day change is shown with a leading space. Its colour follows the row: dark green
        // for BTC, red for ETH.
        assertEquals(" 1.84", change.getText().toString());
        assertEquals(app.getColor(R.color.dark_green), change.getCurrentTextColor());
        TextView eth = b.tableLayout.getChildAt(2).findViewById(R.id.b_1day_text);
        assertEquals(app.getColor(R.color.red), eth.getCurrentTextColor());
        // The same button hides the table again.
        b.findViewById(R.id.showPrice).performClick();
        assertEquals(View.GONE, b.tableLayout.getVisibility());
    }

    @Test
    public void theSupportTextStartsAMailToTheSupportAddress() throws Exception {
        BActivity b = startWithSites();
        // The warning text shows the support label and, on the next line, the address set in
        // setUp.
        assertEquals(app.getString(R.string.support) + ":\ndestek@example.org", b.warningText.getText().toString());
        b.warningText.performClick();
        // Tapping the text starts a chooser that wraps an ACTION_SEND mail to that address with
        // the ihaverequest subject.
        Intent chooser = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("destek@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(app.getString(R.string.ihaverequest), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutInternetASiteIsNotOpenedAndADialogSaysSo() throws Exception {
        BActivity b = startWithSites();
        // With no active network, opening a site shows a toast and an AlertDialog and loads no
        // url.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(b, 0);
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(b.webView).getLastLoadedUrl());
    }

    @Test
    public void bannerFollowsTheAdGates() throws Exception {
        // Each case changes prefs and then starts a new activity. AdMob, the default, gives an
        // AdView; smaato gives a BannerView; applovin gives no banner here.
        assertEquals(AdView.class, MapActivityTest.banner(startWithSites()));
        prefs.edit().putString("ADMOB_TYPE", "smaato").commit();
        assertEquals(BannerView.class, MapActivityTest.banner(startWithSites()));
        prefs.edit().putString("ADMOB_TYPE", "applovin").commit();
        assertNull(MapActivityTest.banner(startWithSites()));
        // Back to admob, so each of the next prefs alone decides. ADMOB, ENABLEADS and
        // FORCEADSREMOVAL are the prefs that ViewUtils.adsAllowed reads.
        prefs.edit().putString("ADMOB_TYPE", "admob").putBoolean("ADMOB", false).commit();
        assertNull(MapActivityTest.banner(startWithSites()));
        // Each gate is set back before the next one is changed, so only one gate blocks at a time.
        prefs.edit().putBoolean("ADMOB", true).putBoolean("ENABLEADS", false).commit();
        assertNull(MapActivityTest.banner(startWithSites()));
        prefs.edit().putBoolean("ENABLEADS", true).putBoolean("FORCEADSREMOVAL", true).commit();
        assertNull(MapActivityTest.banner(startWithSites()));
    }
}
