/*
 * Video lifecycle callback with no overrides, so every event keeps the base class defaults.
 */
package app.quake.list;

import com.google.android.gms.ads.VideoController;

public final class MediaVideoCallback extends VideoController.VideoLifecycleCallbacks {
}
