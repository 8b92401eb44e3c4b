/*
 * InfoDialog button callback that only dismisses the dialog passed to it.
 */
package app.quake.list;

import android.app.Dialog;

import dialogs.InfoDialog;

public final class DialogDismissListener implements InfoDialog.DialogButtonListener {

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
    }
}
