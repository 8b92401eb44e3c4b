/*
 * Shows an androidx AlertDialog with exactly one positive button. Every Builder field is applied
 * without checks, including iconRes, which is passed even when it is 0.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The rows' information dialog (for example the nearby places): icon, title, message and one
 * button whose callback gets the dialog.
 */
public final class InfoDialog {
    private InfoDialog() {
    }

    public interface ButtonCallback {
        void onClick(Dialog dialog);
    }

    public static final class Builder {
        private final Context context;
        public int iconRes;
        public String title;
        public String message;
        public boolean cancelable;
        public String buttonText;
        public ButtonCallback buttonCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Preconditions: buttonCallback must be set before the button is pressed, because the
         * click calls it directly. cancelable defaults to false here, unlike DialogParams.
         */
        public void show() {
            new AlertDialog.Builder(context).setIcon(iconRes).setTitle(title).setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(buttonText, (dialog, which) -> buttonCallback.onClick((Dialog) dialog))
                    .show();
        }
    }
}
