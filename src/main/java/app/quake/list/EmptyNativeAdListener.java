/*
 * Subclasses VideoLifecycleCallbacks without overriding anything, leaving events to the base
 * class.
 */
package app.quake.list;

public final class EmptyNativeAdListener extends com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks {
}
