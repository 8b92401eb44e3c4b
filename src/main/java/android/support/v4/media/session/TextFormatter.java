package android.support.v4.media.session;

import android.widget.TextView;

/**
 * The app's helper for labels made of two parts and a separator.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static void joinText(String first, String separator, String second, TextView view) {
        view.setText(first + separator + second);
    }
}
