/*
 * Wraps one ad request as a Callable, so it can be handed to an executor and run later. call()
 * unpacks the stored request's fields into the loader's processRequest, adding the captured mode
 * and extras, and returns that result.
 */
package app.ads;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzcdh;

import java.util.concurrent.Callable;

public final class AdRequestTask implements Callable {
    public final AdLoader loader;
    public final zzcdh request;
    public final int mode;
    public final Bundle extras;

    public AdRequestTask(AdLoader loader, zzcdh request, int mode, Bundle extras) {
        this.loader = loader;
        this.request = request;
        this.mode = mode;
        this.extras = extras;
    }

    @Override
    public Object call() {
        // The loader's context is read when call() runs, not when the task is built.
        return loader.processRequest(loader.context, request.zza, request.zzb, request.zzc,
                request.zzd, mode, request.zzf, extras, request);
    }
}
