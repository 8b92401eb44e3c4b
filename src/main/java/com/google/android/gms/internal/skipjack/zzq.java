/*
 * Tracks ad requests for one search query and the ads they return. zzm starts a load: it passes
 * each in-flight request to zzt.zzb, resets paging and results, and makes a new tag SAF<n> from a
 * global counter. zzl and zzk act on a reply only when its tag matches the current one, so replies
 * from an earlier load are ignored. zzb hands out indices into the result list one at a time.
 * Static strings are shared by all instances: zzi sets the one read by zze() and zzo(), and zzj
 * sets the one read by zzf() and zzp().
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import ads.AdListener;
import search.SearchAdOptions;
import search.SearchAdRequest;

public final class zzq {
    /**
     * A process-wide counter, so each load gets a distinct tag across all instances; for example,
     * the first load gets SAF0 and the next SAF1.
     */
    private static final AtomicInteger zzc = new AtomicInteger(0);
    /**
     * Captures the single-quoted content of a meta tag named js; other classes reach it through
     * zzg.
     */
    private static final Pattern zzd = Pattern.compile("<meta +name='js' +content='([^']+)'");
    private static String zzf;
    private static String zze;
    private final zzae zzi;
    private final Context zzj;
    /**
     * Requests in flight. zzr refuses new ones once 10 are listed, and replies carrying the
     * current tag remove their own entry.
     */
    final ArrayList<zzr> zzb = new ArrayList();
    private SearchAdRequest zzq;
    private final zzt zzg;
    /**
     * Next result index that zzb hands out; zzm resets it to 0.
     */
    private int zzn = 0;
    private final ArrayList<zzl> zzm = new ArrayList();
    private final String zzl;
    /**
     * The current load tag. It stays empty until zzm runs, so before that only replies with an
     * empty tag match.
     */
    private String zzp = "";
    private AdListener zzh;
    private final String zzk;
    /**
     * Total ad count from the latest accepted reply.
     */
    private int zzr = 0;
    SearchAdOptions zza;
    /**
     * Page number: zzm sets it to 1, zzr increments it before each further page, and zzh sends it
     * as adpage.
     */
    private int zzo = 0;

    public static String zze() {
        return zzf;
    }

    public static String zzf() {
        return zze;
    }

    public static Pattern zzg() {
        return zzd;
    }

    public zzq(zzt adConfig, String searchQuery, String channelId, SearchAdOptions options,
               zzae adStore, AdListener adListener, Context context) {
        this.zzg = adConfig;
        this.zzl = searchQuery;
        this.zzk = channelId;
        this.zzi = adStore;
        this.zzj = context;
    }

    private final void zzq() {
        // Always throws a NullPointerException.
        throw null;
    }

    /**
     * Builds a request carrying the config, query, channel and current tag, and registers it as in
     * flight. It then adds the page number as adpage and hands the request to the store along with
     * the config.
     */
    public static void zzh(zzq requestManager) {
        zzr request = new zzr(requestManager.zzg, requestManager, null,
                null, requestManager.zzl, requestManager.zzk,
                requestManager.zzp, requestManager.zzj);
        requestManager.zzb.add(request);
        request.zzg("adpage", Integer.toString(requestManager.zzo));
        requestManager.zzi.zzf(request, requestManager.zzg);
    }

    private final void zzr() {
        // Caps in-flight requests at 10; past that, the newest page is dropped and the page
        // counter is left unchanged.
        if (this.zzb.size() >= 10) {
            Log.w("AdSense for Search",
                    "Too many ad requests are currently in flight; dropping most recent ad request.");
            return;
        }
        this.zzo++;
        zzq();
    }

    public static void zzi(String value) {
        zzf = value;
    }

    public static void zzj(String value) {
        zze = value;
    }

    public final synchronized int zza() {
        return this.zzr;
    }

    /**
     * Returns the next unused index and advances; -1 means all loaded ads have been handed out.
     * For example, with 2 ads, calls return 0, 1, -1, -1.
     */
    public final synchronized int zzb() {
        int i;
        if (this.zzn < this.zzm.size()) {
            i = this.zzn;
            this.zzn = i + 1;
        } else {
            i = -1;
        }
        return i;
    }

    public final synchronized int zzc() {
        return this.zzm.size();
    }

    public final synchronized zzl zzd(int index) {
        if (index <= this.zzm.size() - 1) {
            throw null;
        }
        return null;
    }

    /**
     * The error is always logged, but the in-flight list changes only when the tag is current;
     * requests from an earlier load stay listed.
     */
    public final void zzk(int errorCode, String errorMessage, String requestTag,
                          zzr request) {
        Log.e("AdSense for Search", errorMessage);
        synchronized (this) {
            if (requestTag.equals(this.zzp)) {
                this.zzb.remove(request);
            }
        }
    }

    /**
     * Replies from an earlier tag are ignored entirely. Current ones append their ads, so later
     * pages add to earlier results, and the total is replaced rather than summed.
     */
    public final void zzl(List<zzl> ads, String requestTag, zzr request,
                          int totalAds) {
        synchronized (this) {
            if (requestTag.equals(this.zzp)) {
                this.zzb.remove(request);
                this.zzm.addAll(ads);
                this.zzr = totalAds;
            }
        }
    }

    public static final String zzo() {
        return zzf;
    }

    public static final String zzp() {
        return zze;
    }

    /**
     * The request parameter is not read here. Pending requests are handed to zzt before the list
     * is cleared, so every one of them reaches zzt.zzb.
     */
    public final synchronized void zzm(SearchAdRequest callback) {
        List list = this.zzb;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            this.zzg.zzb((zzr) list.get(i));
        }
        this.zzb.clear();
        this.zzo = 1;
        this.zzm.clear();
        this.zzn = 0;
        int andIncrement = zzc.getAndIncrement();
        // 14 is only a capacity hint; longer tags still fit because the builder grows.
        StringBuilder stringBuilder = new StringBuilder(14);
        stringBuilder.append("SAF");
        stringBuilder.append(andIncrement);
        this.zzp = stringBuilder.toString();
        zzq();
    }

    public final void zzn() {
        synchronized (this) {
            Log.e("AdSense for Search", "loadMoreAds called before loadAds");
            int size = this.zzm.size();
            throw null;
        }
    }
}
