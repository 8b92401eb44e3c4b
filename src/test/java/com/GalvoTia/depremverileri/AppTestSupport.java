package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertTrue;

import backend.QuakeServer;

import com.GalvoTia.defaults.subscription.SubscriptionData;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.firebase.FirebaseApp;
import common.BaseFragment;

import config.AppConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests share: the stand-in server on a free port of 127.0.0.1 with the app pointed at
 * it, a clean slate of the app's static state, and waiting for the app's background requests.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server on the given data (null: the sample files) and points the app at it
     * through AppConfig.server, where Remote Config's SCHEME/HOST land in production: the app's
     * Remote Config defaults hold no host, so applying them leaves this setting as it is.
     */
    public static QuakeServer startServer(File quakes, File news) throws Exception {
        QuakeServer server = new QuakeServer(quakes == null ? QuakeServer.SAMPLE_QUAKES : quakes,
                news == null ? QuakeServer.SAMPLE_NEWS : news).start(0);
        AppConfig.server.scheme = "http";
        AppConfig.server.host = server.host();
        return server;
    }

    /** As at the start of a process: the statics a previous test's app left behind are dropped. */
    public static void freshProcess() {
        AppConfig.context = null;
        AppConfig.controller = null;
        AppConfig.pageLinks = null;
        AppConfig.firstLoad = true;
        AppConfig.subscriptionData = new SubscriptionData();
        MainActivity.instance = null;
        // Firebase as the manifest's FirebaseInitProvider starts it (Robolectric runs no providers)
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        AppConfig.sites = null;
        // the tab classes created so far (each tab's first view loads its list, links and update dialog)
        try {
            Field created = BaseFragment.class.getDeclaredField("CREATED");
            created.setAccessible(true);
            ((Set<?>) created.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's fetch threads finish and deliver now, not in the next test (a tab's chip restores may still start one). */
    public static void joinAppThreads() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() != Thread.currentThread()
                    && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.GalvoTia"))) t.getKey().join(5000);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (the app's requests run on their own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
