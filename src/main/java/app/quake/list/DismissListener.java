/*
 * Dialog action that only dismisses the dialog it is given.
 */
package app.quake.list;

import android.app.Dialog;

import app.dialogs.Dialogs;

public final class DismissListener implements Dialogs.OnDialogAction {
    @Override
    public final void onAction(Dialog dialogs) {
        dialogs.dismiss();
    }
}
