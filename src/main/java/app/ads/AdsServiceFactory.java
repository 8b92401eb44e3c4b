/*
 * Builds a new AdsSignalsService on every zzb() call. The service's context and AdConfig come from
 * the two injected providers, and its list comes from zzewe.zzc().
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcmj;
import com.google.android.gms.internal.ads.zzcna;
import com.google.android.gms.internal.ads.zzcpt;
import com.google.android.gms.internal.ads.zzewe;
import com.google.android.gms.internal.ads.zzikg;
import com.google.android.gms.internal.ads.zzikp;

import java.util.List;

import adconfig.AdConfig;

public final class AdsServiceFactory implements zzikg {
    public final zzikp contextProvider;
    public final zzikp settingsProvider;

    public AdsServiceFactory(zzcmj contextProvider, zzcna settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object zzb() {
        // The fields are declared as zzikp but are cast back here. The constructor only accepts
        // zzcmj and zzcna, and the fields are final, so these casts always match.
        Context context = ((zzcmj) contextProvider).zza();
        // The return value is discarded, and the call is made before the list and settings are
        // fetched.
        zzcpt.zza();
        List list = zzewe.zzc();
        AdConfig adsSettings = ((zzcna) settingsProvider).zza();
        AdsSignalsService webViewServiceInstaller = new AdsSignalsService(context, list, adsSettings);
        return webViewServiceInstaller;
    }
}
