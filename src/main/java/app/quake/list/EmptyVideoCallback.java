package app.quake.list;

import com.google.android.gms.ads.VideoController;

/** Video lifecycle callbacks that do nothing. */
public final class EmptyVideoCallback extends VideoController.VideoLifecycleCallbacks {
}
