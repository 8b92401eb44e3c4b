/*
 * Binder client proxy for the remote ad-shield client interface, built on zza with that interface
 * descriptor. Each call fills a parcel from zza(), sends it through zzb with a transaction code,
 * reads one string reply and recycles the reply parcel.
 */
package com.google.android.gms.internal.skipjack;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class zzd extends zza implements zzf {
    public zzd(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.adshield.internal.IAdShieldClient");
    }

    @Override
    public final String zzc(IObjectWrapper context, byte[] adRequestParcelable) throws RemoteException {
        Parcel obtainParcel = zza();
        zzc.zza(obtainParcel, context);
        obtainParcel.writeByteArray(adRequestParcelable);
        // Transaction 12 carries the wrapped context and then the byte array; the reply's first
        // field is the returned string.
        android.os.Parcel transact = zzb(12, obtainParcel);
        String readString = transact.readString();
        transact.recycle();
        return readString;
    }

    @Override
    public final String zzd() throws RemoteException {
        // Transaction 1 sends nothing beyond what zza() wrote into the parcel.
        android.os.Parcel transact = zzb(1, zza());
        String readString = transact.readString();
        transact.recycle();
        return readString;
    }
}
