/*
 * Handles the send button of the support dialog. It first compares the email and confirmation
 * fields; on a mismatch it shows an error toast, moves focus to the email field and stops. On a
 * match it packs the email, subject, body, the stored UID and package name, the activity's version
 * name and its message handler into a SupportRequestTask and runs it on a new thread. It then
 * records the send time, closes the dialog and shows a success toast.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.defaults.support.SupportRequestTask;
import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

import es.dmoral.toasty.Toasty;

import config.Prefs;

/**
 * Send-support button listener: validates the email/confirmation
 * pair, builds a support request task and starts it on a new
 * thread, then stores the send time and closes the dialog.
 */
public final class MailSendClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final EditText emailInput;
    public final EditText confirmEmailInput;
    public final EditText subjectInput;
    public final EditText bodyInput;
    public final Dialog dialog;

    public MailSendClickListener(@NonNull MainActivity activity,
                                 @NonNull EditText emailInput,
                                 @NonNull EditText confirmEmailInput,
                                 @NonNull EditText subjectInput,
                                 @NonNull EditText bodyInput,
                                 @NonNull Dialog dialog) {
        this.activity = activity;
        this.emailInput = emailInput;
        this.confirmEmailInput = confirmEmailInput;
        this.subjectInput = subjectInput;
        this.bodyInput = bodyInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!emailInput.getText().toString()
                .equalsIgnoreCase(confirmEmailInput.getText().toString())) {
            Toasty.error(activity.context,
                    activity.getString(R.string.mail_adres_not_match), Toast.LENGTH_SHORT, true).show();
            emailInput.requestFocus();
            return;
        }
        // Missing preference keys yield empty strings rather than null.
        String uid = Prefs.preferences.getString("UID", "");
        String packageName = Prefs.preferences.getString("packagename", "");
        SupportRequestTask sender = new SupportRequestTask(
                emailInput.getText().toString(),
                subjectInput.getText().toString(),
                bodyInput.getText().toString(),
                uid,
                activity.versionName,
                packageName,
                activity.messageHandler);
        // The task runs off the UI thread and nothing here waits for it, so the saved time and the
        // success toast below happen before its outcome is known.
        new Thread(sender).start();
        // Saved in whole seconds, e.g. 1,234,567 ms since the epoch becomes 1,234; integer
        // division drops the remainder.
        Prefs.editor.putLong("LAST_MAIL_SEND", System.currentTimeMillis() / 1000);
        Prefs.editor.apply();
        dialog.dismiss();
        Toasty.success(activity.context,
                activity.getString(R.string.your_mail_is_sent), Toast.LENGTH_SHORT, true).show();
    }
}
