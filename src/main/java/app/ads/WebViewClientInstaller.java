package app.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import adutil.ServiceRegistry;

import adcore.AppGlobals;

/**
 * Installs the holder as the client of its WebView, keeping any client that was set before.
 */

public final class WebViewClientInstaller implements Runnable {

    public final WebViewHolder holder;

    public WebViewClientInstaller(WebViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        final WebViewClient webViewClient;
        final WebView webView = this.holder.webView;

        // If reading the current client throws IllegalStateException, nothing is installed and the
        // holder is left unchanged.
        try {
            ServiceRegistry serviceRegistry = AppGlobals.INSTANCE.serviceRegistry;
            webViewClient = webView.getWebViewClient();
        } catch (IllegalStateException e) {
            return;
        }

        // Skipping when the holder is already the client keeps previousClient from being set to
        // the holder itself and onInstalled from running again.
        if (webViewClient != this.holder) {
            // Keep the client that was set before
            if (webViewClient != null) {
                this.holder.previousClient = webViewClient;
            }
            // Set the holder as the WebView's client
            webView.setWebViewClient(holder);
            this.holder.onInstalled();
        }
    }
}
