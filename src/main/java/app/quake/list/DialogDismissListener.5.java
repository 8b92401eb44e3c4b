/*
 * Button callback for MessageDialog that only dismisses the dialog it is handed.
 */
package app.quake.list;

import android.app.Dialog;

import d5.MessageDialog;

public final class DialogDismissListener implements MessageDialog.ButtonListener {
    @Override
    public final void onClick(Dialog dialog) {
        dialog.dismiss();
    }
}
