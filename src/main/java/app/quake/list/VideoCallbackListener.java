/*
 * Video lifecycle callback that overrides nothing, so every event reaches the base class.
 */
package app.quake.list;

public final class VideoCallbackListener extends com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks {
}
