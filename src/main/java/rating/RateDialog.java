/*
 * A Dialog whose content is the dialog_rate layout. Every change of its rating bar is passed,
 * together with this dialog, to the listener given at construction.
 */
package rating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RatingBar;

import com.GalvoTia.depremverileri.R;

/**
 * The rate-the-app dialog: five stars; each rating the user gives goes to the listener.
 */
public class RateDialog extends Dialog {
    private final Settings.RatingListener listener;

    public RateDialog(Context context, Settings.RatingListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        RatingBar bar = findViewById(R.id.rating_bar);
        // fromUser is not checked, so a rating set from code is forwarded as well.
        bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> listener.onRatingChanged(this, rating));
    }

    /**
     * Only holds the listener interface; it has no state.
     */
    public static class Settings {
        public interface RatingListener {
            void onRatingChanged(RateDialog dialog, float rating);
        }
    }
}
