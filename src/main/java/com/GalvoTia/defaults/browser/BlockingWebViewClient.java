/*
 * WebView client that blocks requests to hosts HostBlocker flags, answering them with a tiny HTML
 * stub, and runs the current site's scripts once a page finishes. Both shouldInterceptRequest
 * overloads apply the same logic through the shared blockCache, keyed by full URL, so each URL is
 * checked against HostBlocker at most once. A link stays in this WebView only when its URL
 * contains currentHost or the site's linkMode is 1.
 */
package com.GalvoTia.defaults.browser;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import adblock.HostBlocker;

import okhttp3.HttpUrl;

public final class BlockingWebViewClient extends WebViewClient
{
    /**
     * Maps each full request URL to its block decision. Entries are only ever added. WebView calls
     * the intercept methods off the UI thread, so every access is synchronized.
     */
    public final HashMap<String, Boolean> blockCache = new HashMap<>();

    public final BActivity activity;

    public BlockingWebViewClient(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        // Scripts run only when the open site's id is above 1000.
        if (activity.selectedId > 1000)
        {
            if(activity.currentSite != null)
            {
                for (String jsCode : activity.currentSite.scripts)
                {
                    view.loadUrl("javascript:" + jsCode);
                }
            }
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        // With typeFlag set, no URL is checked or cached and default loading proceeds.
        if (activity.typeFlag)
        {
            return super.shouldInterceptRequest(view, request);
        }

        boolean block;

        // Checking and inserting under one lock stops two threads from both testing the same new
        // URL.
        synchronized (blockCache)
        {
            if (!blockCache.containsKey(request.getUrl().toString()))
            {
                HttpUrl httpUrl = HttpUrl.parse(request.getUrl().toString());

                // A URL OkHttp cannot parse gives null, so it is checked with an empty host, and
                // that result is cached like any other.
                block = HostBlocker.isBlocked(httpUrl != null ? httpUrl.host() : "");

                blockCache.put(request.getUrl().toString(), block);
            }
            else
            {
                block = blockCache.get(request.getUrl().toString());
            }
        }

        if(block)
        {
            // Returning a response stops the WebView from fetching the resource; this stub body is
            // used in its place.
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<div id='blocked123456'><p></p></div>".getBytes()));
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // True keeps links outside currentHost out of this WebView, unless linkMode is 1. currentSite
        // must be set here.
        return (activity.currentSite.linkMode != 1) && !url.contains(activity.currentHost);
    }

    /**
     * String-based overload with the same steps as the request-based one above; both read and fill
     * the same cache.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        if (activity.typeFlag)
        {
            return super.shouldInterceptRequest(view, url);
        }

        boolean block;

        synchronized (blockCache)
        {
            if (!blockCache.containsKey(url))
            {
                HttpUrl httpUrl = HttpUrl.parse(url);

                block = HostBlocker.isBlocked(httpUrl != null ? httpUrl.host() : "");

                blockCache.put(url, block);
            }
            else
            {
                block = blockCache.get(url);
            }
        }

        if(block)
        {
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("<div id='blocked123456'><p></p></div>".getBytes()));
        }

        return super.shouldInterceptRequest(view, url);
    }
}
