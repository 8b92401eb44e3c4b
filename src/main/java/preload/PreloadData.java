package preload;

import java.util.HashSet;

/** The ad and tracker hosts that PreloadTask has read; adblock.HostBlocker looks hosts up here. */
public final class PreloadData {
    public static final HashSet<String> entries = new HashSet<>();

    private PreloadData() {
    }
}
