/*
 * Keeps the activity it was built with and finishes it on every click of the view it is attached
 * to.
 */
package listeners;

import android.app.Activity;
import android.view.View;

/**
 * The toolbar's up arrow: closes the screen.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
