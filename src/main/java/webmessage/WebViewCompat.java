/*
 * Static WebView entry points that check a feature flag before using the provider from
 * ProviderHolder.Factory, and throw the unsupported exception when the flag is off.
 */
package webmessage;

import android.net.Uri;
import android.webkit.WebView;

import compat.ListenerCompat;

import java.util.Set;

import webviewsupport.ApiFeature;
import webviewsupport.ListenerAdapter;
import webviewsupport.ProviderHolder;
import webviewsupport.WebViewHolder;

public final class WebViewCompat {
    public static final int DEFAULT_FLAGS;

    static {
        // The parsed values are discarded; only DEFAULT_FLAGS, which is 0, is kept.
        Uri.parse("*");
        Uri.parse("");
        DEFAULT_FLAGS = 0;
    }

    /**
     * The string set is copied into an array, and the listener is wrapped first in ListenerAdapter
     * and then in ListenerCompat.Adapter before it is registered on the WebView's boundary.
     */
    public static void addWebMessageListener(WebView webView, String str, Set<String> set, OnPostMessageListener onPostMessageListener) {
        if (!ApiFeature.WEB_MESSAGE_LISTENER.isSupported()) {
            throw ApiFeature.unsupportedException();
        }
        WebViewHolder createBoundary = createBoundary(webView);
        createBoundary.boundary.addWebMessageListener(str, (String[]) set.toArray(new String[0]), new ListenerCompat.Adapter(new ListenerAdapter(onPostMessageListener)));
    }

    public static WebViewHolder createBoundary(WebView webView) {
        // Creates a new holder on each call, wrapping what the provider returns for this WebView.
        return new WebViewHolder(ProviderHolder.Factory.instance.createWebView(webView));
    }

    public static String getVariationsHeader2() {
        if (!ApiFeature.VARIATIONS_HEADER.isSupported()) {
            throw ApiFeature.unsupportedException();
        }
        return ProviderHolder.Factory.instance.getStatics().getVariationsHeader();
    }

    public interface OnPostMessageListener {
        void onPostMessage(WebView webView, MessagePayload messagePayload, Uri uri, boolean z, MessagePort messagePort);
    }
}
