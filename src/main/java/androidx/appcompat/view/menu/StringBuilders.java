package androidx.appcompat.view.menu;

/**
 * The app's helper for the membership writers' payload: appends "timeZone|key|" and returns the
 * whole text.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static String appendAndBuild(int timeZone, String key, String separator, StringBuilder builder) {
        return builder.append(timeZone).append(separator).append(key).append(separator).toString();
    }
}
