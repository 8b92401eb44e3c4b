/*
 * A facade over the request manager zzq and the view renderer zzn. Each method catches every
 * Throwable, hands it to the zzo handler and returns a fallback value: 0, null or the view that
 * was passed in. zzf starts a load by setting a flag, clearing the channel map and passing the
 * request on. zzd and zze render only once that flag is set, using zzh to pick an ad index for
 * each channel. zzc creates an empty ad view through zzn.
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import ads.AdListener;
import ads.AdViewListener;
import search.SearchAdOptions;
import search.SearchAdRequest;

public final class zzm {
    zzq zza;

    /**
     * Maps a channel name to the ad index it was first given. Repeated calls with the same channel
     * render the same ad until the next load clears the map.
     */
    private final Map<String, Integer> zzc = new HashMap();
    private zzo zzb;
    /**
     * Set by zzf. Until then, the rendering calls log an error and return the view unchanged.
     */
    private boolean zze = false;
    private zzn zzd;

    public zzm(Context context, String publisherId, String settingsId, SearchAdOptions options,
               AdListener adListener) {
        // Every branch throws, so construction never completes.
        if (TextUtils.isEmpty(settingsId)) {
            throw new IllegalArgumentException("Invalid settings ID.");
        } else if (!TextUtils.isEmpty(publisherId)) {
            throw new IllegalArgumentException("SearchAdOptions must be provided.");
        } else {
            throw new IllegalArgumentException("Invalid publisher ID.");
        }
    }

    /**
     * Returns null for an empty channel, or when the manager has no unassigned ads left. For
     * example, with 3 ads loaded, channels a, b and c get 0, 1 and 2, and a fourth channel gets -1
     * and so null. Calling again with a reuses 0. A -1 result is not stored, so that channel tries
     * again on its next call.
     */
    private final zzl zzh(String channel) {
        Integer valueOf;
        try {
            if (TextUtils.isEmpty(channel)) {
                return null;
            }
            Map map = this.zzc;
            Integer num = (Integer) map.get(channel);
            if (num == null) {
                valueOf = Integer.valueOf(this.zza.zzb());
                if (valueOf.intValue() == -1) {
                    return null;
                }
                map.put(channel, valueOf);
            } else {
                valueOf = num;
            }
            return this.zza.zzd(valueOf.intValue());
        } catch (Throwable th) {
            this.zzb.zza(th);
            return null;
        }
    }

    public final int zza() {
        try {
            return this.zza.zza();
        } catch (Throwable th) {
            this.zzb.zza(th);
            return 0;
        }
    }

    public final int zzb() {
        try {
            return this.zza.zzc();
        } catch (Throwable th) {
            this.zzb.zza(th);
            return 0;
        }
    }

    public final View zzc() {
        try {
            return this.zzd.zzc();
        } catch (Throwable th) {
            this.zzb.zza(th);
            return null;
        }
    }

    public final View zzd(View adView, String channel) {
        try {
            if (this.zze) {
                // The html and script arguments come from zzq's static strings, set through
                // zzq.zzj and zzq.zzi respectively.
                return this.zzd.zza(adView, zzh(channel),
                        zzq.zzp(), zzq.zzo());
            } else {
                Log.e("AdSense for Search", "populateAdView() called before loadAds()");
                return adView;
            }
        } catch (Throwable th) {
            this.zzb.zza(th);
            return adView;
        }
    }

    public final View zze(View adView, String channel, AdViewListener adCallback) {
        try {
            if (this.zze) {
                return this.zzd.zzb(adView, zzh(channel),
                        zzq.zzp(), zzq.zzo(),
                        adCallback);
            }
            Log.e("AdSense for Search", "populateAdView() called before loadAds()");
            return adView;
        } catch (Throwable th) {
            this.zzb.zza(th);
            return adView;
        }
    }

    public final void zzf(SearchAdRequest adParams) {
        try {
            // The flag and the map are reset before the manager call. A failure in zzm still
            // leaves rendering enabled and the old channel assignments gone.
            this.zze = true;
            this.zzc.clear();
            this.zza.zzm(adParams);
        } catch (Throwable th) {
            this.zzb.zza(th);
        }
    }

    /**
     * Forwards a load-more request to the manager; any Throwable goes to the handler.
     */
    public final void zzg() {
        try {
            this.zza.zzn();
        } catch (Throwable th) {
            this.zzb.zza(th);
        }
    }
}
