/*
 * Robolectric tests for BrowserActivity, opened on a page served by a JDK HttpServer bound to
 * 127.0.0.1. The server returns one fixed HTML body for every path and is stopped after each test.
 * open() builds the activity with a title, a URL and two script strings as extras, the way a tab's
 * link strip does. The tests check settings taken from preferences, the progress bar and the
 * scripts run after each page, the back-press menu, and the banner gates shared with
 * MapActivityTest.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.GalvoTia.depremverileri.ui.main.activities.BrowserActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser, started as a tab's web-link strip starts it, on a page served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    HttpServer site;
    String page;

    @Before
    public void serve() throws Exception {
        // Port 0 makes the system pick a free port; page is then built from the port actually
        // bound.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context answers any path, so both haber.html and its ?sayfa=2 variant get the
        // same 200 response.
        site.createContext("/", exchange -> {
            byte[] body = "<html><body><h1>Deprem</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            // The declared length equals the body's byte count, so the response is sent with a
            // fixed length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        page = "http://127.0.0.1:" + site.getAddress().getPort() + "/haber.html";
    }

    @After
    public void stop() {
        site.stop(0);
    }

    BrowserActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.putExtra("pagetitle", "Son depremler");
        intent.putExtra("pageurl", page);
        intent.putExtra("jsArray", new String[] {"hideHeader()", "hideAds()"});
        // setup() moves the activity through create, start and resume, so the web view is loaded
        // before open returns.
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageUnderItsTitleWithThePrefsSettings() {
        BrowserActivity browser = open();
        assertEquals(page, shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals("Son depremler", browser.getTitle().toString());
        WebSettings settings = browser.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertEquals(browser.userAgent, settings.getUserAgentString());
        assertTrue(settings.getLoadsImagesAutomatically());

        // Turning mobile and pictures off only affects activities created afterwards, hence the
        // second open(): its user agent differs from the first browser's and images are not loaded
        // automatically.
        PreferenceManager.getDefaultSharedPreferences(browser).edit()
                .putBoolean("mobile", false).putBoolean("pictures", false).commit();
        settings = open().webView.getSettings();
        assertFalse(browser.userAgent.equals(settings.getUserAgentString()));
        assertFalse(settings.getLoadsImagesAutomatically());
    }

    @Test
    public void runsTheScriptsAfterEachPageAndShowsProgress() {
        BrowserActivity browser = open();
        ShadowWebView web = shadowOf(browser.webView);
        ProgressBar bar = browser.findViewById(R.id.pB1);
        // The chrome client is called directly with 40 to simulate page progress.
        web.getWebChromeClient().onProgressChanged(browser.webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        // Idling the looper lets layout run so window positions can be compared.
        ShadowLooper.idleMainLooper();
        int[] barAt = new int[2];
        int[] pageAt = new int[2];
        bar.getLocationInWindow(barAt);
        browser.webView.getLocationInWindow(pageAt);
        assertEquals("the bar stays at the page's top", pageAt[1], barAt[1]);
        web.getWebChromeClient().onProgressChanged(browser.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        web.getWebViewClient().onPageFinished(browser.webView, page);
        // The last loaded URL is the last script of the two, so both ran in order after the page
        // finished.
        assertEquals("javascript:hideAds()", web.getLastLoadedUrl());
        browser.webView.loadUrl(page + "?sayfa=2");
        web.getWebViewClient().onPageFinished(browser.webView, page + "?sayfa=2");
        // A second page load runs the scripts again, not only on the first page.
        assertEquals("javascript:hideAds()", web.getLastLoadedUrl());
    }

    @Test
    public void backOpensTheBottomMenuWhoseCloseEndsTheScreen() {
        BrowserActivity browser = open();
        // Back does not finish the screen; it shows a menu dialog.
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());

        ArrayList<View> close = new ArrayList<>();
        // The close item is found by its text inside the dialog's view tree.
        menu.getWindow().getDecorView().findViewsWithText(close, browser.getString(R.string.tarayiciyi_kapat),
                View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertFalse(menu.isShowing());
        assertTrue(shadowOf(browser.webView).wasDestroyCalled());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void bannerFollowsTheAdGates() {
        // Passes open as the factory so MapActivityTest's shared banner checks run on this screen.
        MapActivityTest.checkBannerGates(this::open);
    }
}
