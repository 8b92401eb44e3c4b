package app.listeners;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Handles the result of the review info request. On success the
 * in-app review flow is started; on failure {@code openStorePage()} is called.
 */
public final class ReviewFlowCompleteListener implements OnCompleteListener {

    public final ReviewRatingListener owner;
    public final ReviewManager manager;

    public ReviewFlowCompleteListener(
            @NonNull ReviewRatingListener owner,
            @NonNull ReviewManager manager) {
        this.owner = owner;
        this.manager = manager;
    }

    @Override
    public final void onComplete(Task task) {
        // A failed info request falls back to `openStorePage()`. A successful one never opens the
        // store, even when the flow is skipped.
        MainActivity activity = owner.activity;
        if (task.isSuccessful()) {
            Activity host = activity.context;
            Task startFlow = manager.launchReviewFlow(host, (ReviewInfo) task.getResult());
            startFlow.addOnCompleteListener(new SilentCompleteListener());
        } else {
            // The review info request failed.
            activity.openStorePage();
        }
    }
}
