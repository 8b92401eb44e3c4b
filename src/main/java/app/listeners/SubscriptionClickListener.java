/*
 * Opens the subscription screen for a result with request code 1 when clicked, finding its class
 * by name at run time, and then dismisses the dialog it belongs to. If the class cannot be found,
 * the stack trace is printed, nothing opens, and the dialog still closes.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public SubscriptionClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        try {
            activity.startActivityForResult(new Intent(activity.context, Class.forName("com.GalvoTia.defaults.subscription.SubscriptionFragment")), 1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
