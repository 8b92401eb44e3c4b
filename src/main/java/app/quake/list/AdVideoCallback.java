package app.quake.list;

import ads.VideoController;

/**
 * Declares no overrides; populateAdView attaches it to video ads.
 */
public final class AdVideoCallback
  extends VideoController.VideoLifecycleCallbacks
{
}
