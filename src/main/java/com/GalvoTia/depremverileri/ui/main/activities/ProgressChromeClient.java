/*
 * Drives a progress bar from the WebView's load progress. It answers every JavaScript alert,
 * prompt and confirm by cancelling it and returning true, so the WebView shows no dialog of its
 * own.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class ProgressChromeClient extends WebChromeClient {
    private final ProgressBar progressBar;

    public ProgressChromeClient(final ProgressBar pb) {
        progressBar = pb;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // For example, progress 30 while the bar is hidden makes it visible and brings it in front
        // of the page.
        if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
            progressBar.bringToFront();
        }

        progressBar.setProgress(progress);
        // At 100 the bar is hidden and reset to 0, so the next load starts from an empty bar.
        if (progress == 100) {
            progressBar.setVisibility(ProgressBar.GONE);
            progressBar.setProgress(0);
        }
    }
}
