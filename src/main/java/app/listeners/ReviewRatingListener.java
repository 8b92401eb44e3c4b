/*
 * Handles a rating from the rate dialog. A rating of 4 or more closes the dialog and requests the
 * Play in-app review flow, whose completion goes to ReviewFlowCompleteListener. Lower ratings
 * leave the dialog open.
 */
package app.listeners;

import android.content.Context;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import rating.RateDialog;

public final class ReviewRatingListener implements RateDialog.Settings.RatingListener {
    public final MainActivity activity;

    public ReviewRatingListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onRatingChanged(RateDialog dialog, float f) {
        if (f >= 4.0f) {
            dialog.dismiss();
            Context context = this.activity.context;
            // The application context is preferred; the activity's own context is kept only when
            // the application context is null.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            ReviewManager manager = ReviewManagerFactory.create(context);
            Task task = manager.requestReviewFlow();
            task.addOnCompleteListener(new ReviewFlowCompleteListener(this, manager));
        }
    }
}
