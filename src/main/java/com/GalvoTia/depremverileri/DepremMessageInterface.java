/*
 * Firebase messaging service that turns each incoming push into a local notification. It first
 * makes sure AppConfig.context and Prefs are ready, then drops the message if it is flagged ACTIVE
 * and the user is not marked active. It takes the notification body, Base64-decoded when an ENC
 * data key is present, and saves it as JSON to notification.ska. It then shows the body on a
 * high-importance channel with a share action that broadcasts the text to ShareReceiver. Bodies
 * containing "testdeprem" are neither saved nor shown.
 */
package com.GalvoTia.depremverileri;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.io.FileWriter;
import java.io.UnsupportedEncodingException;

import config.AppConfig;
import config.Prefs;

public class DepremMessageInterface extends FirebaseMessagingService {
    public final String channelId = "DepremChannel";

    public DepremMessageInterface() {
        super();
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // A message can arrive before anything has set the shared context, so the service itself
        // is used. The file path and the notification builder below rely on it.
        if(AppConfig.context == null) {
            AppConfig.context = this;
        }

        Prefs.init(getApplicationContext());

        Log.d("DepremApp", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("DepremApp", "Message data payload: " + remoteMessage.getData());
        }

        String userSavedChannel = Prefs.preferences.getString("HABERKANALI", "");

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("DepremApp", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Only the presence of the ACTIVE key matters, not its value. Messages without it reach
        // every user.
        final boolean activeUser = (remoteMessage.getData().get("ACTIVE") != null);
        if(activeUser && !Prefs.getBoolean("ACTIVE_USER", false)) {
            return;
        }

        final String messageBody;
        final String enc = remoteMessage.getData().get("ENC");

        // ENC likewise only needs to be present, and the decoded bytes are read as UTF-8. A
        // message with no notification body is dropped below.
        if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null && enc != null) {
            byte[] rmd = Base64.decode(remoteMessage.getNotification().getBody(), Base64.NO_WRAP);
            try {
                messageBody = new String(rmd, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return;
            }
        } else if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null){
            messageBody = remoteMessage.getNotification().getBody();
        } else {
            return;
        }

        if(remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null && !messageBody.contains("testdeprem")) {


            final Gson gson = new Gson();
            // Gson writes the string as a JSON string literal, quoted and escaped, not as an
            // object.
            final String newestData = gson.toJson(messageBody, messageBody.getClass());


            try {
                // Overwrites the file each time, so it holds only the latest message. Write
                // failures are ignored, and the notification is still shown.
                FileWriter fw = new FileWriter(AppConfig.context.getFilesDir().getPath() + "/notification.ska");
                fw.write(newestData);
                fw.flush();
                fw.close();
            } catch(Exception ex) { }
            String title = remoteMessage.getNotification().getTitle();

            // Built but never used
            new Intent(AppConfig.context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Broadcast to ShareReceiver, carrying the body under share_message with the action
            // "share".
            Intent shareIntent = new Intent(this, ShareReceiver.class);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra("action", "share");
            shareIntent.putExtra("share_message", messageBody);

            PendingIntent sharePendingIntent =
                    PendingIntent.getBroadcast(this, 0, shareIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent sharePendingIntentCancel =
                    PendingIntent.getBroadcast(this, 0, shareIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            final String name = getString(R.string.newspaper_info_channel);
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            // The channel is created on every message. Re-creating an existing channel id keeps
            // its importance, lights and sound as first set, so changes here apply only while the
            // channel does not exist yet.
            final NotificationChannel channel = new NotificationChannel(channelId, "DepremChannel", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(name);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);

            if(manager != null) manager.createNotificationChannel(channel);

            // Falls back to the app name when the title is missing or empty.
            if(title == null || title.length() == 0){
                title = getString(R.string.app_name);
            }

            // The share button uses the updatable intent, and tapping the notification fires the
            // one-shot one. Both deliver the same share broadcast rather than opening an activity.
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(AppConfig.context, channelId)
                    .setSmallIcon(R.drawable.appstore_icon_transparent)
                    .setLargeIcon(BitmapFactory.decodeResource(AppConfig.context.getResources(), R.mipmap.appstore_icon))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setSubText(messageBody)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(messageBody))
                    .addAction(R.drawable.share_icon, getString(R.string.paylas), sharePendingIntent)
                    .setContentIntent(sharePendingIntentCancel);

            if(manager != null) {
                // A fixed id means each new message replaces the previous notification instead of
                // stacking.
                manager.notify(211245, builder.build());
            }
        }
    }
}
