package app.listeners;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Sole function: close the supplied {@link Dialog} when the view
 * this listener is attached to is clicked.
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    /**
     * Keeps the dialog so it can be dismissed from any view this listener is attached to.
     */
    public final Dialog dialog;

    public DismissDialogClickListener(@NonNull Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
