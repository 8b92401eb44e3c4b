/*
 * Binder interface for the ad-shield client: one call returns a string from a wrapped context plus
 * bytes, the other takes no arguments.
 */
package com.google.android.gms.internal.skipjack;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface zzf extends IInterface {
    String zzc(IObjectWrapper contextWrapper, byte[] data) throws RemoteException;

    String zzd() throws RemoteException;
}
