/*
 * Stand-in for com.github.ybq.android.spinkit.SpinKitView (the Android-SpinKit library), which no
 * registry here serves. A plain indeterminate android.widget.ProgressBar the app's layout
 * inflates; the app only shows and hides it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
