package com.GalvoTia.defaults.designelements;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView subclass with only these two constructors. It adds no behaviour of its own.
 */
public class LollipopFixedWebView extends WebView {

    /**
     * Constructs a new WebView with a Context object.
     *
     */
    public LollipopFixedWebView(Context context) {
        super(context);
    }

    /**
     * Constructs a new WebView with XML attributes.
     *
     */
    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
