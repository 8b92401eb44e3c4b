package com.GalvoTia.depremverileri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push notification's tap and its "paylaş" action (extras action=share and
 * share_message) and offers the message text to the share sheet.
 */
public class ShareReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"share".equals(intent.getStringExtra("action"))) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra("share_message"));
        Intent chooser = Intent.createChooser(send, context.getString(R.string.paylas));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
