/*
 * Counts down on a button. Each second it relabels the button with the seconds left until 180
 * seconds past endTimeSeconds. When the timer ends it restores the label and re-runs the
 * activity's support-form validation with the layouts, fields and button it was given. The shown
 * count is recomputed from the wall clock on every tick, not from the timer's own remaining time,
 * so the length passed in by the caller and the 180-second window are set independently.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Cooldown timer attached to a button. On each tick the button's
 * label shows the seconds left until {@code endTimeSeconds + 180};
 * on finish the label is restored and the form is validated again.
 * Ticks come every 1000 ms.
 */
public final class ResendCodeTimer extends CountDownTimer {

    public final MainActivity activity;
    public final Button button;
    public final String baseText;
    public final long endTimeSeconds;
    public final TextInputLayout inputLayout;
    public final TextInputLayout confirmLayout;
    public final EditText input;
    public final EditText confirmInput;
    public final EditText extraInput;
    public final EditText extraConfirmInput;

    public ResendCodeTimer(@NonNull MainActivity activity,
                           long millisInFuture,
                           @NonNull Button button,
                           @NonNull String baseText,
                           long endTimeSeconds,
                           @NonNull TextInputLayout inputLayout,
                           @NonNull TextInputLayout confirmLayout,
                           @NonNull EditText input,
                           @NonNull EditText confirmInput,
                           @NonNull EditText extraInput,
                           @NonNull EditText extraConfirmInput) {
        // The second argument makes onTick fire every 1000 ms.
        super(millisInFuture, 1000);
        this.activity = activity;
        this.button = button;
        this.baseText = baseText;
        this.endTimeSeconds = endTimeSeconds;
        this.inputLayout = inputLayout;
        this.confirmLayout = confirmLayout;
        this.input = input;
        this.confirmInput = confirmInput;
        this.extraInput = extraInput;
        this.extraConfirmInput = extraConfirmInput;
    }

    @Override
    public final void onFinish() {
        button.setText(baseText);
        // Passes the same two layouts, four fields and button that were given to the constructor,
        // in that order.
        MainActivity.validateSupportForm(activity, inputLayout, confirmLayout,
                input, confirmInput, extraInput, extraConfirmInput, button);
    }

    @Override
    public final void onTick(long remaining) {
        // Example: endTimeSeconds 1,000 and a clock reading of 1,050 seconds gives 1,180 − 1,050 =
        // 130, so the label becomes baseText followed by " [130]".
        long nowSeconds = System.currentTimeMillis() / 1000;
        long totalSeconds = endTimeSeconds + 180;
        button.setText(baseText + " [" + (totalSeconds - nowSeconds) + "]");
    }
}
