/*
 * Binder interface for the ad-shield creator, which returns a client binder for a version string
 * and a wrapped context.
 */
package com.google.android.gms.internal.skipjack;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface zzi extends IInterface {
    IBinder zzc(String version, IObjectWrapper contextWrapper) throws RemoteException;
}
