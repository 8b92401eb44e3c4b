/*
 * Implements a one-method callback whose a(Dialog) dismisses the dialog it receives.
 */
package app.quake.list;

import android.app.Dialog;

public final class DialogDismissListener implements d5.d_2.b_2 {
    @Override
    public void a(Dialog dialog) {
        dialog.dismiss();
    }
}
