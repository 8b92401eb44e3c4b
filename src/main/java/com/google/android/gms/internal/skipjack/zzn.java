/*
 * Fills zzaa ad views from zzl ad records and reports what was shown. zza and zzb cast the given
 * view to zzaa and load it with the ad's JSON plus the html and script strings. Both then pass the
 * ad's zzb and zzc fields to the zzo handler, and zzb also attaches a view callback. A null ad
 * loads the view with all-null content and reports nothing. zzc builds a new zzaa with no
 * listener.
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ads.AdListener;
import ads.AdViewListener;
import search.SearchAdOptions;

public final class zzn {
    private AdListener zzc;
    private final Context zzb;
    private final zzo zza;

    /**
     * Only the context and the handler are kept; the other arguments are accepted but not stored.
     */
    public zzn(Context context, SearchAdOptions options, zzo errorHandler, zzae store,
               zzt adConfig, AdListener adListener) {
        this.zza = errorHandler;
        this.zzb = context;
    }

    public final View zza(View adView, zzl ad, String html, String script) {
        if (adView == null) {
            return null;
        }
        // The view must be a zzaa, or a ClassCastException is thrown; zzm catches it and returns
        // the passed view.
        zzaa searchAdView = (zzaa) adView;
        if (ad == null) {
            searchAdView.zzd(null, null, null);
            return searchAdView;
        }
        searchAdView.zzd(ad.zza, html, script);
        this.zza.zzb(ad.zzb, ad.zzc);
        return searchAdView;
    }

    public final View zzb(View adView, zzl ad, String html,
                          String script, AdViewListener adCallback) {
        if (adView == null) {
            return null;
        }
        zzaa searchAdView = (zzaa) adView;
        if (ad == null) {
            searchAdView.zzd(null, null, null);
            return searchAdView;
        }
        searchAdView.zze(ad.zza, html, script, adCallback);
        this.zza.zzb(ad.zzb, ad.zzc);
        return searchAdView;
    }

    public final ViewGroup zzc() {
        return new zzaa(this.zzb, null);
    }
}
