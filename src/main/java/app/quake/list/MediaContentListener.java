/*
 * Video lifecycle callbacks for native ad video, keeping every inherited default.
 */
package app.quake.list;

import com.google.android.gms.ads.VideoController;

public final class MediaContentListener extends VideoController.VideoLifecycleCallbacks {
}
