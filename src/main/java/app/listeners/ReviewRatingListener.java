package app.listeners;

import android.content.Context;
import android.util.Log;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.ReviewException;

import java.util.HashMap;
import java.util.Locale;

import holder.ValueHolder;
import playcore.BoundTask;
import playcore.PlayLogger;
import playcore.ServiceBinder;
import rating.RateDialog;
import review.ReviewClient;
import review.ReviewRequestCallback;
import reviewerror.ReviewErrors;

/**
 * Starts the in-app review flow once the rate dialog reports 4 stars or more.
 */
public final class ReviewRatingListener implements RateDialog.Settings.RatingListener {
    public final MainActivity activity;

    public ReviewRatingListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onRatingChanged(RateDialog dialog, float f) {
        // Ratings below 4 do nothing here, and the dialog stays open.
        if (f >= 4.0f) {
            dialog.dismiss();
            Context context = this.activity.context;
            // Uses the application context when there is one, and falls back to the activity's own
            // context if getApplicationContext returns null.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            Object[] args = new Object[1];
            ReviewClient reviewClient = new ReviewClient(context);
            // The completion listener gets this holder, so it reads the same client that made the
            // request.
            ValueHolder holder = new ValueHolder(reviewClient);
            ReviewClient client = (ReviewClient) holder.value;
            args[0] = client.packageName;
            PlayLogger logger = ReviewClient.logger;
            logger.info("requestInAppReview (%s)", args);
            ServiceBinder binder = client.binder;
            Task task;
            if (binder == null) {
                // No bound review service: fail the task with the review error -1
                Object[] noArgs = new Object[0];
                // Priority 6 is Log.ERROR. The message is written only when the PlayCore tag is
                // loggable at that level.
                if (Log.isLoggable("PlayCore", 6)) {
                    Log.e("PlayCore",
                            PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", noArgs));
                }
                Locale locale = Locale.getDefault();
                Integer errorCode = -1;
                HashMap messages = ReviewErrors.messages;
                // The description and its reference suffix are added only when
                // ReviewErrors.messages has an entry for -1. Otherwise the text ends after "Review
                // Error(-1): ".
                String message = String.format(locale, "Review Error(%d): %s", errorCode,
                        !messages.containsKey(errorCode) ? ""
                        : (String) messages.get(errorCode)
                        + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                        + (String) ReviewErrors.codeNames.get(errorCode) + ")");
                // The status code matches errorCode, so the ReviewException carries -1.
                Status status = new Status(-1, message, null, null);
                task = Tasks.forException(new ReviewException(status));
            } else {
                TaskCompletionSource source = new TaskCompletionSource<>();
                ReviewRequestCallback callback = new ReviewRequestCallback(client, source, source);
                BoundTask boundTask = new BoundTask(binder, source, source, callback);
                // The request is posted to the binder's handler rather than run here. The returned
                // task completes through the shared source.
                binder.getHandler().post(boundTask);
                task = source.getTask();
            }
            // Both branches produce a task, so the listener sees failures as well as successes.
            task.addOnCompleteListener(new ReviewFlowCompleteListener(this, holder));
        }
    }
}
