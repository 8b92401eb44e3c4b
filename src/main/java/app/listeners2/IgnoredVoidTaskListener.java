/*
 * Completion callback for a Task<Void> with an empty body, so success, failure and cancellation
 * have no effect.
 */
package app.listeners2;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class IgnoredVoidTaskListener implements OnCompleteListener<Void> {
    @Override
    public final void onComplete(@NonNull Task<Void> task) {
    }
}
