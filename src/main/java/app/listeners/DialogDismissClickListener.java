/*
 * Click handler that closes the main activity's search dialog when one is set; with no dialog the
 * click does nothing.
 */
package app.listeners;

import android.view.View;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DialogDismissClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.searchDialog != null) {
            activity.searchDialog.dismiss();
        }
    }
}
