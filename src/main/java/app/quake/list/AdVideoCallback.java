/*
 * Video lifecycle callback for native ads that overrides nothing and keeps the default handlers.
 */
package app.quake.list;

import com.google.android.gms.ads.VideoController;

public final class AdVideoCallback
  extends VideoController.VideoLifecycleCallbacks
{
}
