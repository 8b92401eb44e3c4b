/*
 * Builds and shows a platform AlertDialog from the Builder's public fields: the constructor takes
 * the context, the caller fills in title, message, icon, cancelability and button texts with their
 * actions, then calls show. A button is added only when its text is non-null. Each click lambda
 * reads its action field when the button is pressed, not when show runs, so a null action gives a
 * button that only closes the dialog.
 */
package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The app's message dialog: an optional icon, a title, a message and up to two buttons. The
 * negative button hands its action the dialog; the positive one runs its action and closes it.
 */
public final class DialogParams {
    private DialogParams() {
    }

    public interface ActionListener {
        void onClick();
    }

    public interface DismissListener {
        void onDismiss(Dialog dialog);
    }

    public static final class Builder {
        public final Context context;
        public int iconRes;
        public String title;
        public String message;
        public boolean cancelable = true;
        public String positiveText;
        public ActionListener positiveAction;
        public String negativeText;
        public DismissListener negativeAction;

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setCancelable(cancelable);
            // 0 means no icon, so setIcon is skipped.
            if (iconRes != 0) {
                builder.setIcon(iconRes);
            }
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (d, which) -> {
                    if (positiveAction != null) {
                        positiveAction.onClick();
                    }
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (d, which) -> {
                    if (negativeAction != null) {
                        // The click callback receives the AlertDialog that builder.show() created,
                        // so the cast to Dialog holds.
                        negativeAction.onDismiss((Dialog) d);
                    }
                });
            }
            return builder.show();
        }
    }
}
