/*
 * Closes whichever dialog it is given and keeps no state of its own.
 */
package app.quake.list;

import android.app.Dialog;

public final class DialogDismissListener implements d5.d_2.b_2 {
    public DialogDismissListener() {
    }

    @Override
    public final void a(Dialog dialog) {
        dialog.dismiss();
    }
}
