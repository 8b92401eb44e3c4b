/*
 * Video lifecycle callbacks with no overrides, registered for native ads carrying video.
 */
package app.quake.list;

public final class VideoLifecycleStub extends com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks {
}
