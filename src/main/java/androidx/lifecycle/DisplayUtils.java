package androidx.lifecycle;

import android.util.DisplayMetrics;
import android.view.Display;

/**
 * The app's helper for a display's size and density.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static DisplayMetrics getMetrics(Display display) {
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }
}
