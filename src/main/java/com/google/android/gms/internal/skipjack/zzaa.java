/*
 * A RelativeLayout that hosts a WebView with JavaScript on, for showing one search ad. zzd
 * attaches the WebView and builds a script string into zzc. That script sets window globals,
 * assigns the ad JSON to window.ad_json and then appends the supplied script. zzd then loads the
 * HTML with a fixed base URL. zze first stores a view callback and then does the same. The static
 * accessors expose the listener, callback and stored script to other classes.
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.GalvoTia.depremverileri.datastructure.TextUtil;

import org.json.JSONObject;

import ads.AdListener;
import ads.AdViewListener;

public final class zzaa extends RelativeLayout {
    private AdListener zzb;
    private String zzc;
    private AdViewListener zzd;
    private final WebView zza;

    public zzaa(Context context, AdListener listener) {
        super(context);
        this.zzb = listener;
        this.zza = new WebView(context);
        this.zza.setVerticalScrollBarEnabled(false);
        this.zza.setWebViewClient(new zzz(this));
        this.zza.getSettings().setJavaScriptEnabled(true);
    }

    public static AdListener zza(zzaa view) {
        return view.zzb;
    }

    public static AdViewListener zzb(zzaa view) {
        return view.zzd;
    }

    public static String zzc(zzaa view) {
        return view.zzc;
    }

    /**
     * Clicks are swallowed: any listener passed in is ignored and never registered.
     */
    @Override
    public final void setOnClickListener(View.OnClickListener l) {
    }

    /**
     * The script built here is only stored in zzc, not run; the WebView is loaded with the html
     * text alone.
     */
    public final void zzd(JSONObject json, String html, String script) {
        addView(this.zza);
        String jsonStr = json != null ? json.toString() : "";
        String scriptText = zzak.zza(script);
        int length = String.valueOf(jsonStr).length();
        int scriptLength = scriptText.length();
        // The capacity is only a size hint, and the builder grows if the pieces are longer.
        this.zzc = TextUtil.appendAll(new StringBuilder(length + 171 + scriptLength),
                "window.name = '{\\\"master-1\\\": {\\\"container\\\": \\\"adBlock\\\",\\\"type\\\": \\\"ads\\\"},\\\"name\\\": \\\"master-1\\\"}';window.IS_GOOGLE_AFS_IFRAME_ = true;(function(){window.ad_json=",
                jsonStr, ";})();", scriptText);
        this.zza.loadDataWithBaseURL("https://www.google.com", zzak.zza(html), "text/html", "UTF-8", null);
    }

    public final void zze(JSONObject json, String html, String script, AdViewListener callback) {
        this.zzd = callback;
        zzd(json, html, script);
    }
}
