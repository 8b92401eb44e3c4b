/*
 * Stand-in for com.google.android.gms.ads.nativead.MediaView (Google Mobile Ads SDK), which no
 * registry here serves. An empty FrameLayout the app's ad layout inflates; setMediaContent keeps
 * the content (the blank ads have none to draw).
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.gms.ads.MediaContent;

public final class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
