/*
 * Drives the push-message service under Robolectric and checks what it posts. deliver builds a
 * RemoteMessage bundle with a fixed title, the given body and extra key/value pairs, creates a new
 * service and passes the message to onMessageReceived. posted then reads the notification with id
 * ID from the shadow NotificationManager, and gets null when nothing was posted. The tests cover a
 * Base64 body flagged by ENC, bodies that are dropped, and the share intents on the notification.
 */
package com.GalvoTia.depremverileri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Push messages: the messaging service's notification, and ShareReceiver behind it. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * The id that posted() looks up; a notification under any other id reads as nothing posted.
     */
    static final int ID = 211245;

    /** Delivers a message the way the messaging library hands it to the service. */
    static void deliver(String body, String... data) {
        AppConfig.context = null; // as in a fresh process: the service sets it itself
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.notification.title", "Deprem");
        bundle.putString("gcm.notification.body", body);
        // data is read as key, value pairs, so its length must be even; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        // A new service is built on each call, so no service object carries state from one
        // delivery to the next; only files, preferences and the notification manager keep it.
        DepremMessageInterface service = Robolectric.buildService(DepremMessageInterface.class).create().get();
        service.onMessageReceived(new RemoteMessage(bundle));
    }

    static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with ID is active, which is how the tests check that a
        // message was dropped.
        return shadowOf(manager).getNotification(ID);
    }

    @Test
    public void messagePostsTheNotificationAndKeepsTheBody() throws Exception {
        String text = "4.2 Marmara Denizi";
        // The body is sent Base64-encoded with NO_WRAP and flagged with ENC=1; the asserts expect
        // the decoded text in the notification and, wrapped in double quotes, in notification.ska.
        deliver(Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "ENC", "1");
        Notification n = posted();
        assertNotNull(n);
        assertEquals(text, n.extras.getString(NotificationCompat.EXTRA_TEXT));
        assertEquals(text, n.extras.getString(NotificationCompat.EXTRA_BIG_TEXT));
        assertEquals("Deprem", n.extras.getString(NotificationCompat.EXTRA_TITLE));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("DepremChannel").getImportance());
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notification.ska");
        assertEquals("\"" + text + "\"", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void testAndInactiveMessagesAreDropped() {
        // This body posts nothing at all.
        deliver("testdeprem 1.0");
        assertNull(posted());
        // With ACTIVE set, the message is shown only once the ACTIVE_USER preference is true,
        // which the next steps set.
        deliver("3.1 Ege", "ACTIVE", "1");
        assertNull(posted());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ACTIVE_USER", true).commit();
        deliver("3.1 Ege", "ACTIVE", "1");
        assertEquals("3.1 Ege", posted().extras.getString(NotificationCompat.EXTRA_TEXT));
    }

    @Test
    public void tapAndShareActionOpenTheShareSheetWithTheNewestMessage() throws Exception {
        deliver("4.1 Ege");
        // Both messages use the same ID, so the second replaces the first, and the share intents
        // must carry the newer text.
        deliver("5.0 Kahramanmaraş");
        Notification n = posted();
        Application app = RuntimeEnvironment.getApplication();
        // The tap intent and the first action are sent in turn, and each must start a chooser
        // around an ACTION_SEND of the newest text.
        for (PendingIntent pending : new PendingIntent[] {n.contentIntent, n.actions[0].actionIntent}) {
            assertEquals(app.getString(R.string.paylas), n.actions[0].title.toString());
            pending.send();
            // Idling the main looper lets the broadcast run and start the chooser before it is
            // read.
            ShadowLooper.idleMainLooper();
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("5.0 Kahramanmaraş", send.getStringExtra(Intent.EXTRA_TEXT));
            // The chooser is started from outside an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
            assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
