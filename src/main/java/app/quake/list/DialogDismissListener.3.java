package app.quake.list;

import android.app.Dialog;

import d5.MessageDialog;

/**
 * Listener that dismisses the supplied dialog when the action
 * button is tapped.
 */
public final class DialogDismissListener implements MessageDialog.OnButtonClickListener {

    @Override
    public final void onClick(final Dialog dialog) {
        // Dismisses whichever dialog is passed in and changes nothing else.
        dialog.dismiss();
    }
}
