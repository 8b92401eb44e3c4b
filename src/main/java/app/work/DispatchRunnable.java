/*
 * Runs one of four actions on a single stored target, chosen by the kind given at construction.
 * Each case casts the target to its own type: kind 0 sets a flag, kinds 1 and 2 call into a text
 * field and a view model, and any other kind updates a ToggleState.
 */
package app.work;

import com.google.android.material.textfield.TextInputLayout;
import com.smaato.sdk.core.mvvm.viewmodel.SmaatoSdkViewModel;

import state.ToggleState;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DispatchRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AtomicBoolean) this.target).set(true);
                return;
            case 1:
                TextInputLayout.a((TextInputLayout) this.target);
                return;
            case 2:
                ((SmaatoSdkViewModel) this.target).onAdExpired();
                return;
            default:
                ToggleState toggleState = (ToggleState) this.target;
                boolean active = toggleState.active;
                // Clears active only when active and suppressed are both true. For example,
                // active=true with suppressed=true gives false, active=true with suppressed=false
                // stays true, and an inactive state stays false.
                boolean updated = (active && toggleState.suppressed) ? false : active;
                toggleState.active = updated;
                return;
        }
    }
}
