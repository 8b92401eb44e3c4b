/*
 * Drives the news search tab under Robolectric against a local QuakeServer that serves a two-item
 * news file written in setUp. search() builds a new tab, reports its speech engine ready, types
 * the query, clicks search and waits for an outcome. row() lays the list out so rows exist, and
 * rowMenu() opens a row's menu and clicks an entry: 0 opens the browser, 1 the reading-language
 * dialog, 2 reads the row aloud and 3 stops reading. search() sets the tab and activity fields
 * that row(), rowMenu(), tts() and ready() read, so any of those needs a search first.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.QuakeServer;

import base.BaseActivity;

import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.GalvoTia.depremverileri.ui.main.fragments.NewsSearchFragment;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The "arama" tab, reached through MainActivity's pager. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {
    /**
     * Used both in the JSON written in setUp and in the assertions, so the shown content and the
     * spoken text are checked against the same string.
     */
    static final String VAN_CONTENT = "Van'ın Edremit ilçesinde 5,2 büyüklüğünde deprem oldu.";
    QuakeServer server;
    SharedPreferences prefs;
    BaseActivity activity;
    /**
     * Reassigned by every search() call, so after a second search these point at the newly shown
     * tab.
     */
    NewsSearchFragment tab;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
        // The picture is written into a temp directory and referenced by its file: URI, so the
        // row's image loads from local disk.
        File dir = Files.createTempDirectory("news").toFile();
        File picture = new File(dir, "van.png");
        Files.write(picture.toPath(), OtherAppsTest.PNG);
        File news = new File(dir, "news.json");
        // Only the first item contains "van", so a "van" search gives one row; the second has an
        // empty image field. The assertions tie p to the title, c to the content, d to the
        // description, t to the date and a to the browser URL.
        Files.write(news.toPath(), ("{\"news\":[{\"p\":\"Van'da deprem\",\"i\":\"" + picture.toURI() + "\",\"s\":\"haber\","
                + "\"c\":\"" + VAN_CONTENT + "\",\"d\":\"Can kaybı yok.\",\"a\":\"https://news.example.org/van\","
                + "\"t\":\"2025-01-11 22:30\"},{\"p\":\"Deprem çantası\",\"i\":\"\",\"s\":\"rehber\",\"c\":\"Su ve fener.\","
                + "\"d\":\"Liste\",\"a\":\"https://news.example.org/canta\",\"t\":\"2025-01-09 10:00\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = AppTestSupport.startServer(null, news);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the tab and searches for text as a user would. */
    void search(String text) throws Exception {
        // A new fragment on each call, so earlier results, status and speech state don't carry
        // over.
        tab = TurkishTabsTest.show(new NewsSearchFragment());
        activity = (BaseActivity) tab.requireActivity();
        // Reported ready before typing; a test that needs a failed engine calls ready() again
        // later with ERROR, and that later report is what the read request sees.
        ready(TextToSpeech.SUCCESS);
        ((EditText) activity.findViewById(R.id.news_query)).setText(text);
        activity.findViewById(R.id.news_search).performClick();
        // Returns on either outcome, a non-empty result list or a visible status line, which
        // covers found, nothing-found and failure alike.
        AppTestSupport.waitFor(() -> !tab.results.isEmpty() || tab.status.getVisibility() == View.VISIBLE);
    }

    View row(int position) {
        ListView list = activity.findViewById(R.id.news_list);
        // Without measure and layout the ListView creates no children and getChildAt returns null;
        // at 1080 by 1920 both rows fit, so a child index equals the adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row's menu button and the menu entry at index. */
    void rowMenu(int position, int index) {
        row(position).findViewById(R.id.more).performClick();
        // The popup's content view is either the ListView itself or a container whose first child
        // is the ListView, so both shapes are handled.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        items.performItemClick(null, index, index);
        // Runs what the menu action posts to the main thread, such as a dialog or a toast, before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    ShadowTextToSpeech tts() {
        // The shadow records the language set, the last spoken text, the queue mode and whether
        // stop was called.
        return shadowOf(tab.adapter.tts);
    }

    /** The speech engine reports the end of its start-up, as a device's engine does. */
    void ready(int status) {
        // Calls the init listener the adapter registered with the given status; the status decides
        // whether later read requests speak.
        tts().getOnInitListener().onInit(status);
    }

    @Test
    public void searchListsWhatTheServerFound() throws Exception {
        search("van");
        assertEquals(1, ((ListView) activity.findViewById(R.id.news_list)).getCount());
        View row = row(0);
        assertEquals("Van'da deprem", text(row, R.id.title));
        assertEquals(VAN_CONTENT, text(row, R.id.content));
        assertEquals("Can kaybı yok.", text(row, R.id.desc));
        assertEquals("2025-01-11 22:30", text(row, R.id.date));
        // The bitmap is decoded off the main thread, so the test waits for cache entry 0 and then
        // fetches row 0 again to see it bound.
        AppTestSupport.waitFor(() -> tab.adapter.bitmapCache.get(0) != null);
        ImageView image = row(0).findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // The status line is hidden once results are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.news_status).getVisibility());
    }

    @Test
    public void nothingFoundAndFailuresSaySo() throws Exception {
        search("tsunami");
        TextView status = activity.findViewById(R.id.news_status);
        assertEquals(0, ((ListView) activity.findViewById(R.id.news_list)).getCount());
        // The nothing-found message quotes the query as typed.
        assertEquals("\"tsunami\" için haber bulunamadı", status.getText().toString());

        // A non-numeric limit makes the server answer ERROR, and the tab shows the same message it
        // shows for an unreachable server.
        prefs.edit().putString("NEWS_LIMIT", "kırk").commit();
        search("van");
        assertEquals("the server's ERROR reply", "Haberler alınamadı, daha sonra tekrar deneyin",
                ((TextView) activity.findViewById(R.id.news_status)).getText().toString());

        // The limit is removed so the last failure comes only from the stopped server.
        prefs.edit().remove("NEWS_LIMIT").commit();
        server.stop();
        search("van");
        status = activity.findViewById(R.id.news_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("Haberler alınamadı, daha sonra tekrar deneyin", status.getText().toString());
    }

    @Test
    public void rowMenuOpensTheArticleInTheBrowser() throws Exception {
        search("van");
        rowMenu(0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The browser screen gets the item's title and article URL as the pagetitle and pageurl
        // extras.
        assertEquals("Van'da deprem", intent.getStringExtra("pagetitle"));
        assertEquals("https://news.example.org/van", intent.getStringExtra("pageurl"));
    }

    @Test
    public void chosenReadingLanguageIsKeptAndUsed() throws Exception {
        search("van");
        rowMenu(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // Five reading languages; index 4 is stored as language zh-TW, country tw and spinner
        // index 4.
        assertEquals(5, spinner.getCount());
        spinner.setSelection(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, prefs.getInt("spinner_select", 0));
        assertEquals("zh-TW", prefs.getString("speak_language", ""));
        assertEquals("tw", prefs.getString("speak_country", ""));
        assertEquals("Çince (Tayvan) okuma dili olarak seçildi", ShadowToast.getTextOfLatestToast());

        // The engine is reported ready again so the next reading applies the stored locale.
        ready(TextToSpeech.SUCCESS);
        rowMenu(0, 2);
        assertEquals(new Locale("zh", "TW"), tts().getCurrentLanguage());
    }

    @Test
    public void readsTheRowAloud() throws Exception {
        search("van");
        rowMenu(0, 2);
        // With no saved choice the reading locale is tr-TR.
        assertEquals(new Locale("tr", "TR"), tts().getCurrentLanguage());
        // Spoken text is the description, a period, then the content with no space; the
        // description already ends in a period, hence the doubled one.
        assertEquals("Can kaybı yok.." + VAN_CONTENT, tts().getLastSpokenText());
        // QUEUE_FLUSH makes a new reading replace one in progress.
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts().getQueueMode());
    }

    @Test
    public void anEngineThatFailsToStartIsNotRead() throws Exception {
        search("van");
        rowMenu(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ready(TextToSpeech.ERROR);
        rowMenu(0, 2);
        assertNull(tts().getLastSpokenText());
        assertEquals("(Türkçe) sesli okuma kullanılamıyor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopEndsTheReading() throws Exception {
        search("van");
        rowMenu(0, 2);
        assertFalse(tts().isStopped());
        rowMenu(0, 3);
        assertTrue(tts().isStopped());
    }

    @Test
    public void nativeAdsOnTheListedRowsOnlyWhileAdsShow() throws Exception {
        // With NATIVESHOW on and NATIVESEQ "1", the assertions expect an ad in row 1 and none in
        // row 0.
        prefs.edit().putBoolean("NATIVESHOW", true).putString("NATIVESEQ", "1").commit();
        // An empty query lists both items, so a row 1 exists.
        search("");
        row(0);
        // The container is taken before idling; the ad is posted and fills it only when the looper
        // runs.
        ViewGroup ad = row(1).findViewById(R.id.nativeads);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, row(0).findViewById(R.id.nativeads).getVisibility());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof NativeAdView);

        // A new search builds a new tab, so the adapter picks up ENABLEADS false and leaves the ad
        // slot hidden.
        prefs.edit().putBoolean("ENABLEADS", false).commit();
        search("");
        ad = row(1).findViewById(R.id.nativeads);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, ad.getVisibility());
    }
}
