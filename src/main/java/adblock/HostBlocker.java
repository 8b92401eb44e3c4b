package adblock;

import java.util.Locale;

import preload.PreloadData;

/** Tells whether a host, or a domain it belongs to, is on the ad-host list (PreloadData). */
public final class HostBlocker {
    private HostBlocker() {
    }

    public static boolean isBlocked(String host) {
        String h = host.toLowerCase(Locale.ROOT);
        while (!h.isEmpty()) {
            if (PreloadData.entries.contains(h)) {
                return true;
            }
            int dot = h.indexOf('.');
            h = dot < 0 ? "" : h.substring(dot + 1);
        }
        return false;
    }
}
