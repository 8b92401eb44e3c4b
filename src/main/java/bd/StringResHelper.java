package bd;

import android.content.Context;

/**
 * The app's helper for share texts: appends a string resource and a suffix.
 */
public final class StringResHelper {
    private StringResHelper() {
    }

    public static void appendString(Context context, int resId, StringBuilder builder, String suffix) {
        builder.append(context.getString(resId)).append(suffix);
    }
}
