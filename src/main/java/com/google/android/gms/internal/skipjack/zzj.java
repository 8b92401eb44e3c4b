/*
 * Wraps a remote ad-shield client obtained through zzk and forwards string requests to it.
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import dynamic.ObjectWrapper;

public final class zzj {
    protected zzf zza;

    public zzj(String packageName, Context context, boolean isProductionEnvironment) throws GooglePlayServicesNotAvailableException {
        // The constructor arguments are not forwarded: zzk gets the fixed tag and false, and
        // throws if Play services are unavailable.
        this.zza = zzk.zza("afsn-sdk-android-4.0.1", context, false);
    }

    @Deprecated
    public final String zza(Context context, byte[] adRequestParcelable) throws RemoteException {
        return this.zza.zzc(new ObjectWrapper(context), null);
    }

    public final String zzb() throws RemoteException {
        return this.zza.zzd();
    }

    public zzj() {
    }
}
