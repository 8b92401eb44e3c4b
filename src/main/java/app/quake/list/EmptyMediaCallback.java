/*
 * An empty video lifecycle callback: every event keeps the default behavior.
 */
package app.quake.list;

public final class EmptyMediaCallback extends com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks {
}
