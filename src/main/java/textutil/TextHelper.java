package textutil;

/**
 * The app's helper for the map's packed rows: appends two fields, each followed by its separator.
 */
public final class TextHelper {
    private TextHelper() {
    }

    public static void appendParts(StringBuilder builder, String first, String firstSeparator,
                                   String second, String secondSeparator) {
        builder.append(first).append(firstSeparator).append(second).append(secondSeparator);
    }
}
