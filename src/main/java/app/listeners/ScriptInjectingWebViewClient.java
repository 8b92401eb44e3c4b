/*
 * Runs configured scripts in the page after each load. When the WebView reports a finished page
 * and the activity holds page info, each entry of pageInfo.scripts is passed to loadUrl with a
 * javascript: prefix, in array order. All three error callbacks have empty bodies, so load and
 * HTTP errors get no handling here.
 */
package app.listeners;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

/**
 * As soon as the page finishes loading, iterate over the scripts
 * configured in {@code activity.pageInfo.scripts} and load each one
 * as {@code javascript:{script}}.
 */
public final class ScriptInjectingWebViewClient extends WebViewClient {

    public final MainActivity activity;

    public ScriptInjectingWebViewClient(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Without page info nothing is injected; an empty scripts array also injects nothing,
        // while a null array would throw here.
        if (activity.pageInfo != null) {
            if (activity.pageInfo.scripts.length > 0) {
                for (String script : activity.pageInfo.scripts) {
                    view.loadUrl("javascript:" + script);
                }
            }
        }
    }

    // Loading errors are ignored.
    @Override public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
    /**
     * HTTP error responses are ignored in the same way as network load errors.
     */
    @Override public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {}
    @Override public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {}
}
