/*
 * Dialog button listener that closes the dialog whose button was pressed; the language picker uses
 * it for Cancel.
 */
package app.quake.list;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
