/*
 * Dialog button callback that closes the dialog whose button was pressed.
 */
package app.quake.list;

import android.app.Dialog;

import dialogs.InfoDialog;

public final class DialogDismissListener implements InfoDialog.ButtonCallback {

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
    }
}
