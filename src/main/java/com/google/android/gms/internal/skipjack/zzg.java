/*
 * Binder proxy for the remote ad-shield creator; its single call asks the remote side for a client
 * binder.
 */
package com.google.android.gms.internal.skipjack;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class zzg extends zza implements zzi {
    public zzg(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.adshield.internal.IAdShieldCreator");
    }

    @Override
    public final IBinder zzc(String version, IObjectWrapper context) throws RemoteException {
        Parcel obtainParcel = zza();
        // The fixed SDK tag is written in place of the version argument. The context wrapper
        // follows, and the parcel goes out as transaction 2.
        obtainParcel.writeString("afsn-sdk-android-4.0.1");
        zzc.zza(obtainParcel, context);
        android.os.Parcel transact = zzb(2, obtainParcel);
        IBinder readStrongBinder = transact.readStrongBinder();
        transact.recycle();
        return readStrongBinder;
    }
}
