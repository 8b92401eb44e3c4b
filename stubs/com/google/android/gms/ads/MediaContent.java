/*
 * Stand-in for com.google.android.gms.ads.MediaContent (Google Mobile Ads SDK), which no registry
 * here serves. Only the two members the app calls on a native ad's media content.
 */
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    VideoController getVideoController();
}
