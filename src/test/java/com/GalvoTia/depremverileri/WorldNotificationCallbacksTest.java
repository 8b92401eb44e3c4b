/*
 * Runs three notification screens through the shared NotificationScreensTest helpers: save then
 * remove all for GEOL, India and Chile, plus a server error for GEOL. setUp and tearDown are
 * forwarded to one helper instance, so each test gets that helper's preparation before it and
 * cleanup after it.
 */
package com.GalvoTia.depremverileri;

import com.GalvoTia.depremverileri.ui.main.notification.WorldCHILENotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldGEOLNotificationActivity;
import com.GalvoTia.depremverileri.ui.main.notification.WorldINDIANotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * World screens whose save takes another path than BMKG's (NotificationScreensTest): GEOL's and
 * India's upload callbacks reach their uploader through a field of the task, Chile's region chips
 * have their own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldNotificationCallbacksTest {
    /**
     * serverError is an instance method, so one helper instance is kept; saveThenRemoveAll is
     * called statically.
     */
    final NotificationScreensTest screens = new NotificationScreensTest();

    @Before
    public void setUp() throws Exception {
        screens.setUp();
    }

    @After
    public void tearDown() {
        screens.tearDown();
    }

    @Test
    public void geolSaveStatusAndRemoveAll() throws Exception {
        // The arguments are the screen class, the HABERKANALI_ key, the expected WORLD_ string,
        // then region, country and degree chip. The expected string joins region, country and the
        // degree's number.
        NotificationScreensTest.saveThenRemoveAll(WorldGEOLNotificationActivity.class, "HABERKANALI_GEOL", "WORLD_Europe_Greece_4", "Europe", "Greece", "4+");
    }

    @Test
    public void geolServerError() throws Exception {
        // Only GEOL is run through the server-error path here.
        screens.serverError(WorldGEOLNotificationActivity.class, "HABERKANALI_GEOL", "Europe", "Greece", "4+");
    }

    @Test
    public void indiaSaveStatusAndRemoveAll() throws Exception {
        NotificationScreensTest.saveThenRemoveAll(WorldINDIANotificationActivity.class, "HABERKANALI_INDIA", "WORLD_Asia_India_5", "Asia", "India", "5+");
    }

    @Test
    public void chileSaveStatusAndRemoveAll() throws Exception {
        // Chile's region keeps its hyphen, South-America, in the expected string.
        NotificationScreensTest.saveThenRemoveAll(WorldCHILENotificationActivity.class, "HABERKANALI_CHILE", "WORLD_South-America_Chile_6", "South-America", "Chile", "6+");
    }
}
