/*
 * Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK), which no
 * registry here serves. The app sets lifecycle callbacks on the controller of a native ad's media
 * content; the blank ads have no video, so the callbacks are kept and never called.
 */
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Subclassed by the app (with empty bodies); each callback does nothing by default. */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }

        public void onVideoMute(boolean muted) {
        }
    }
}
