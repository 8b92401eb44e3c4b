/*
 * Singleton RemoteCreator that loads the ad-shield creator by class name and turns it into a
 * client. zza fetches the creator instance, asks it for a client binder using the SDK tag and the
 * wrapped context, and converts that binder through zze. getRemoteCreator converts the raw creator
 * binder through zzh. Both remote and loading failures reach the caller as
 * GooglePlayServicesNotAvailableException.
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.RemoteCreator;

import dynamic.ObjectWrapper;

public final class zzk extends RemoteCreator {
    private static final zzk zza = new zzk();

    private zzk() {
        super("com.google.android.gms.ads.adshield.AdShieldCreatorImpl");
    }

    public static zzf zza(String packageName, Context context, boolean isProductionEnvironment) throws GooglePlayServicesNotAvailableException {
        ObjectWrapper wrap = new ObjectWrapper(context);
        try {
            zzi adShieldCreator = (zzi) zza.getRemoteCreatorInstance(context);
            return zze.zza(adShieldCreator.zzc("afsn-sdk-android-4.0.1", wrap));
        } catch (RemoteException e) {
            // The caught exception is not attached as a cause, so callers learn only that Play
            // services are unavailable.
            throw new GooglePlayServicesNotAvailableException();
        } catch (RemoteCreatorException e2) {
            throw new GooglePlayServicesNotAvailableException();
        }
    }

    @Override
    public final Object getRemoteCreator(IBinder iBinder) {
        return zzh.zza(iBinder);
    }
}
