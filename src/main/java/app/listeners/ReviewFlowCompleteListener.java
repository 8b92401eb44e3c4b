package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

/**
 * Handles the result of the review info request. On success the
 * in-app review flow is started through
 * {@link PlayCoreDialogWrapperActivity} (or skipped when the info
 * says so); on failure {@code openStorePage()} is called.
 */
public final class ReviewFlowCompleteListener implements OnCompleteListener {

    public final ReviewRatingListener owner;
    public final db.n_2 holder;

    public ReviewFlowCompleteListener(
            @NonNull ReviewRatingListener owner,
            @NonNull db.n_2 holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onComplete(Task task) {
        // A failed info request falls back to `openStorePage()`. A successful one never opens the
        // store, even when the flow is skipped.
        MainActivity activity = owner.activity;
        if (task.isSuccessful()) {
            e8.a_2 info = (e8.a_2) task.getResult();
            Activity host = activity.context;
            Task startFlow;
            // When `info.b()` is true, no activity is started and an already-completed task stands
            // in for the flow.
            if (info.b()) {
                startFlow = Tasks.forResult((Object) null);
            } else {
                Intent intent = new Intent(host, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", info.a());
                // The wrapper activity receives the host's current system UI visibility.
                intent.putExtra("window_flags", host.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskCompletionSource source = new TaskCompletionSource();
                // The handler comes from `holder.b`, and `source` is handed to the receiver along
                // with it. `startFlow` is the task of `source`, not the started activity.
                Handler handler = (Handler) holder.b;
                intent.putExtra("result_receiver", new e8.d_2(handler, source));
                host.startActivity(intent);
                startFlow = source.getTask();
            }
            startFlow.addOnCompleteListener(new SilentCompleteListener());
        } else {
            // The review info request failed.
            activity.openStorePage();
        }
    }
}
