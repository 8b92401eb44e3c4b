package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * No-op {@link OnCompleteListener} that ignores the completion of
 * the review flow task.
 */
public final class SilentCompleteListener implements OnCompleteListener {

    /**
     * The outcome of the review flow, success or failure, is deliberately not acted on.
     */
    @Override
    public final void onComplete(@NonNull Task task) {
    }
}
