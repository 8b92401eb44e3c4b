/*
 * Drives the subscription screen as reached from MainActivity's remove-ads dialog under
 * Robolectric, then hands it product and purchase lists by calling its billing listeners directly.
 * setUp resets app state, starts a local QuakeServer and writes a screen selection and a user id
 * into the default preferences; tearDown stops that server. The static builders make
 * ProductDetails and Purchase objects from JSON, withProducts puts two products into the list, and
 * row lays the list out so its child views exist. The last test drives the expiry checker against
 * a one-off local HTTP server rather than through the screen.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import backend.QuakeServer;

import com.GalvoTia.defaults.subscription.PurchasesQueryListener;
import com.GalvoTia.defaults.subscription.SubscriptionFragment;
import com.GalvoTia.defaults.subscription.SubscriptionPurchaseListener;
import com.GalvoTia.defaults.subscription.SubscriptionStatus;
import com.GalvoTia.defaults.subscription.phpcallers.SubscriptionExpiryChecker;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import config.AppConfig;

import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The subscription screen as MainActivity opens it. Play Billing answers BILLING_UNAVAILABLE here;
 * products and purchases reach the screen only through the tests' own calls of its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreenTest {
    /**
     * Response code 0 is the billing library's OK code, so every listener call in these tests is
     * handed a successful result.
     */
    static final BillingResult OK = BillingResult.newBuilder().setResponseCode(0).build();
    QuakeServer server;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Called before anything else in setUp, so the server and preferences below are set up on
        // top of whatever state it resets.
        AppTestSupport.freshProcess();
        // Started with no data files, unlike the tabs tests, which hand it a quakes file.
        server = AppTestSupport.startServer(null, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit rather than apply, so both values are on disk before MainActivity starts;
        // termsUidAndClose expects "uid-42" in the uid field.
        prefs.edit().putString("SCREEN_SELECTION", "SELECT_1").putString("UID", "uid-42").commit();
    }

    @After
    public void tearDown() {
        // Stops the server from setUp so its port is free for the next test.
        server.stop();
    }

    /** MainActivity's menu: remove ads, then the subscriptions button (request 1). */
    SubscriptionFragment open(MainActivity main) {
        // The menu item shows a dialog, and that dialog carries the subscriptions button clicked
        // next.
        MainActivityTest.menu(main, R.string.menu_reklam_kaldir);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_subscriptions).performClick();
        // The click starts the subscription screen for a result; Robolectric only records the
        // intent, so the screen is built from it here.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // setup runs create, start, postCreate, resume and visible, so the returned screen's views
        // are ready to click.
        return Robolectric.buildActivity(SubscriptionFragment.class, started.intent).setup().get();
    }

    /** A product as Play Billing describes it (the library's own JSON constructor is not public). */
    static ProductDetails product(String id, String period) throws Exception {
        // The String constructor is reached by reflection and made accessible; it parses the JSON
        // built below.
        Constructor<ProductDetails> c = ProductDetails.class.getDeclaredConstructor(String.class);
        c.setAccessible(true);
        // Each product gets one offer with one pricing phase of 49990000 micros, that is 49.99
        // TRY; billingPeriod is the ISO 8601 period passed in, P1M for one month or P6M for six.
        return c.newInstance("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"title\":\"" + id + "\",\"name\":\"" + id
                + "\",\"description\":\"Reklamsız\",\"subscriptionOfferDetails\":[{\"offerIdToken\":\"offer-" + id
                + "\",\"basePlanId\":\"b\",\"offerTags\":[],\"pricingPhases\":[{\"priceAmountMicros\":49990000,"
                + "\"priceCurrencyCode\":\"TRY\",\"formattedPrice\":\"49,99\",\"billingPeriod\":\"" + period
                + "\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}");
    }

    static Purchase purchase(String product, String token, long time) throws Exception {
        // purchaseTime is milliseconds since the epoch; the callers set it to now or 200 days back
        // to make an active or an expired purchase.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token + "\",\"purchaseTime\":"
                + time + ",\"purchaseState\":0,\"acknowledged\":true}", "signature");
    }

    static SubscriptionFragment withProducts(SubscriptionFragment screen) throws Exception {
        // Hands both products to the screen's listener as if the billing library had answered,
        // then idles the main looper so any list update it posted has run; position 0 is then the
        // one-month product and position 1 the six-month one.
        new SubscriptionPurchaseListener(screen).onProductDetailsResponse(OK,
                Arrays.asList(product("subs_1_month", "P1M"), product("subs_6_month", "P6M")));
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static View row(SubscriptionFragment screen, int position) {
        ListView list = screen.findViewById(R.id.list);
        // A ListView creates child views only once laid out, so it is measured and laid out at
        // 1080x1920 first; otherwise getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    @Test
    public void unpaidBillingShowsNotAvailableAndKeepsAds() throws Exception {
        MainActivity main = MainActivityTest.start();
        SubscriptionFragment screen = open(main);
        // The not-available text appears later than the screen's creation, so the test polls for
        // it.
        AppTestSupport.waitFor(() -> screen.notAvailableText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.loadingView.getVisibility());
        assertEquals(View.VISIBLE, screen.list.getVisibility());
        // No products arrived, so the list is visible but empty, and no billing client is kept in
        // the shared config.
        assertEquals(0, screen.list.getCount());
        assertNull(AppConfig.subscriptionData.billingClient);
        // Default true: this fails only if something wrote ENABLEADS as false.
        assertTrue(prefs.getBoolean("ENABLEADS", true));
        assertEquals(1, screen.adContainer.getChildCount());
    }

    @Test
    public void termsUidAndClose() throws Exception {
        SubscriptionFragment screen = open(MainActivityTest.start());
        EditText uid = screen.findViewById(R.id.uuid);
        assertEquals("uid-42", uid.getText().toString());
        // After the field is emptied, clicking textView3 puts the stored uid back.
        uid.setText("");
        screen.findViewById(R.id.textView3).performClick();
        assertEquals("uid-42", uid.getText().toString());

        View more = screen.findViewById(R.id.show_terms);
        // The more link and the terms text swap visibility one way, and clicking the terms swaps
        // them back.
        more.performClick();
        assertEquals(View.VISIBLE, screen.termsText.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        screen.termsText.performClick();
        assertEquals(View.GONE, screen.termsText.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());

        screen.closeButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listHiddenWhenSubscriptionIsOff() throws Exception {
        MainActivity main = MainActivityTest.start();
        // Waits until the main screen's start has stored TOPLAMVERI, so the start does not write
        // over the SUBSCRIPTION flag set next.
        AppTestSupport.waitFor(() -> prefs.contains("TOPLAMVERI"));
        prefs.edit().putBoolean("SUBSCRIPTION", false).commit();
        assertEquals(View.GONE, open(main).list.getVisibility());
    }

    @Test
    public void handedPurchasesAreWrittenAndOnlyAnActiveOneTurnsAdsOff() throws Exception {
        SubscriptionFragment screen = withProducts(open(MainActivityTest.start()));
        long day = TimeUnit.DAYS.toMillis(1);
        // 200 days back lies past even the six-month period, so this purchase counts as expired.
        Purchase expired = purchase("subs_6_month", "tok-old", System.currentTimeMillis() - 200 * day);
        new PurchasesQueryListener(screen, 0).onQueryPurchasesResponse(OK, Collections.singletonList(expired));
        // The write comes later than the call, so the test polls for the key before reading it.
        AppTestSupport.waitFor(() -> prefs.contains("ENABLEADS"));
        assertTrue("expired: ads stay", prefs.getBoolean("ENABLEADS", false));
        // Row 1 is the six-month product, whose state starts with the expired label; row 0 has no
        // purchase and hides its state.
        TextView state = row(screen, 1).findViewById(R.id.active);
        assertTrue(state.getText().toString().startsWith(screen.getString(R.string.uyelik_expired)));
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.active).getVisibility());

        Purchase active = purchase("subs_1_month", "tok-new", System.currentTimeMillis());
        // A current one-month purchase listed first turns ads off and empties the ad container,
        // and row 0 shows the active label followed by " - ".
        new PurchasesQueryListener(screen, 0).onQueryPurchasesResponse(OK, Arrays.asList(active, expired));
        AppTestSupport.waitFor(() -> !prefs.getBoolean("ENABLEADS", true));
        assertEquals(0, screen.adContainer.getChildCount());
        state = row(screen, 0).findViewById(R.id.active);
        assertTrue(state.getText().toString().startsWith(screen.getString(R.string.uyelik_active) + " - "));
    }

    @Test
    public void rowMenuManagesAndRefusesASecondSubscription() throws Exception {
        SubscriptionFragment screen = withProducts(open(MainActivityTest.start()));
        // The option icon on row 0, the one-month product, opens a popup whose item listener is
        // then called directly.
        row(screen, 0).findViewById(R.id.option).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.cancelsubscribe));
        // Managing opens the store's subscriptions page for the row's product id and the app's
        // package.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=subs_1_month&package="
                + screen.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());

        // With ENABLEADS false a subscription counts as active, so subscribe only shows the
        // already-subscribed toast.
        prefs.edit().putBoolean("ENABLEADS", false).commit();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.subscribe));
        assertEquals(screen.getString(R.string.aktif_abone_var), ShadowToast.getTextOfLatestToast());
    }

    /** Active only with count 0, rank 0 and an expiry not past (message 2); else message 1. */
    @Test
    public void expiryRule() throws Exception {
        // One minute ahead, so the first three answers hold an expiry not yet past, while 1000 ms
        // after the epoch is long past.
        long future = System.currentTimeMillis() + 60000;
        // Each answer after the first changes one field of the active case: r to 1, then c to 1,
        // then an old e.
        String[] answers = {"{\"e\":" + future + ",\"t\":\"a\",\"r\":0,\"c\":0}",
                "{\"e\":" + future + ",\"t\":\"a\",\"r\":1,\"c\":0}",
                "{\"e\":" + future + ",\"t\":\"a\",\"r\":0,\"c\":1}", "{\"e\":1000,\"t\":\"a\",\"r\":0,\"c\":0}"};
        // Message 2 means active and 1 not; the assertion also checks the other code, 3 minus the
        // expected one, is absent, so for expected 2 it checks 1 is absent.
        int[] expected = {2, 1, 1, 1};
        // Port 0 lets the system pick a free port; backlog 0 takes the system default.
        HttpServer selector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] answer = new String[1];
        selector.createContext("/", ex -> {
            // Each request gets the current answer wrapped in a JSON array, read through the
            // one-element array so the loop can change it.
            byte[] body = ("[" + answer[0] + "]").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        selector.start();
        // Points the app at this server; the context "/" also matches the "/x" path.
        AppConfig.server.host = "127.0.0.1:" + selector.getAddress().getPort() + "/x";
        try {
            for (int i = 0; i < answers.length; i++) {
                answer[0] = answers[i];
                // A new handler for each answer, so hasMessages sees only this run's message.
                Handler handler = new Handler(Looper.getMainLooper());
                SubscriptionExpiryChecker checker = new SubscriptionExpiryChecker(
                        Collections.singletonList(purchase("subs_1_month", "a", 0)), handler,
                        new HashMap<String, SubscriptionStatus>(), null);
                // run is called directly on this thread rather than scheduled.
                checker.new ExpireCheckTask().run();
                assertTrue(answers[i], handler.hasMessages(expected[i]) && !handler.hasMessages(3 - expected[i]));
            }
        } finally {
            // Stops with no delay, also when an assertion failed.
            selector.stop(0);
        }
    }
}
