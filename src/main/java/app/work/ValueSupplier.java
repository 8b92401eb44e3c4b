/*
 * Combines a value source, which reports one of three measurement flag values as an Integer chosen
 * by kind, with static helpers: readers for bounded numeric system properties, an emptiness check
 * for a map-backed set, and a launcher for an ad overlay. The three flag constants use kinds 5, 6
 * and 7, and kind 7 or any other kind takes the default branch. The two property readers share one
 * path, where readIntProperty only chooses bounds and narrows the result of readLongProperty.
 */
package app.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.zzbhe;
import com.google.android.gms.internal.ads.zzdjm;
import com.google.android.gms.internal.ads.zzdxz;
import com.google.android.gms.internal.measurement.zzpc;

import adclient.AdClickHandler;
import adclient.ClientSettings;
import adcore.AdRuntime;
import adutil.ServiceRegistry;
import collections.BackingMap;
import collections.MapBackedSet;
import components.AppComponent;
import overlay.AdLauncher;
import overlay.LaunchIntentInfo;
import props.PropertyConstants;
import shared.SharedHolder;
import shared.SharedStore;
import text.StringParsing;

import java.util.List;
import java.util.concurrent.Executor;

import measurement.FlagDefinitions;
import measurement.ValueSource;

public class ValueSupplier implements ValueSource {
    public static SharedHolder primaryHolder;
    public static SharedHolder secondaryHolder;
    public static SharedStore store;
    public static Executor executor;
    public static AppComponent component;
    public static final ValueSupplier FIRST_FLAG = new ValueSupplier(5);
    public static final ValueSupplier SECOND_FLAG = new ValueSupplier(6);
    public static final ValueSupplier THIRD_FLAG = new ValueSupplier(7);
    public final int kind;

    public ValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object zza() {
        // Each branch narrows the flag value with an int cast before boxing it.
        switch (this.kind) {
            case 5:
                List list = FlagDefinitions.all;
                return Integer.valueOf((int) zzpc.zzak());
            case 6:
                List list2 = FlagDefinitions.all;
                return Integer.valueOf((int) zzpc.zzas());
            default:
                List list3 = FlagDefinitions.all;
                return Integer.valueOf((int) zzpc.zzW());
        }
    }

    /**
     * Calls build() on the backing map, then returns the set itself if the map holds at least one
     * entry, or the shared EMPTY instance if it holds none.
     */
    public static MapBackedSet orEmpty(MapBackedSet set) {
        BackingMap backing = set.backing;
        backing.build();
        if (backing.size > 0) {
            return set;
        }
        return MapBackedSet.EMPTY;
    }

    /**
     * Reads a system property as a long and returns defaultValue when the property is missing or
     * reading it throws a SecurityException; the default is never range-checked. A present value
     * must parse and lie within min..max inclusive, or an IllegalStateException naming the
     * property is thrown. For example, with bounds 1..10, "5" gives 5, "0" throws the range error
     * and "x" throws the unrecognized-value error.
     */
    public static final long readLongProperty(String name, long defaultValue, long min, long max) {
        int constant = PropertyConstants.value;
        String value = null;
        try {
            value = System.getProperty(name);
        } catch (SecurityException ignored) {
        }
        if (value == null) {
            return defaultValue;
        }
        Long parsed = StringParsing.toLongOrNull(value);
        if (parsed == null) {
            throw new IllegalStateException(("System property '" + name + "' has unrecognized value '" + value + '\'').toString());
        }
        long longValue = parsed.longValue();
        if (min <= longValue && longValue <= max) {
            return longValue;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("System property '");
        sb.append(name);
        sb.append("' should be in range ");
        sb.append(min);
        sb.append("..");
        sb.append(max);
        sb.append(", but is '");
        throw new IllegalStateException(sb.append(longValue).append('\'').toString());
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * The lower bound is always 1 and the default bound is 2097150. So with flags 0 a value of
     * 3000000 throws, while with flags 8 it is accepted. The int cast cannot lose data, because
     * both upper bounds fit in an int and the value is checked against them.
     */
    public static int readIntProperty(int defaultValue, int flags, String name) {
        // bit 3 of flags selects Integer.MAX_VALUE as the upper bound
        return (int) readLongProperty(name, defaultValue, 1L, (flags & 8) != 0 ? Integer.MAX_VALUE : 2097150);
    }

    /**
     * Opens an ad overlay in one of two ways. If the parcel's k field is 4 and its c field is
     * null, it notifies the click handler and ad listener that are present and hands the launch to
     * AdLauncher. Otherwise it starts AdActivity through an explicit intent that carries the
     * parcel inside a Bundle.
     */
    public static final void showAdOverlay(Context context, AdOverlayInfoParcel adOverlayInfoParcel, boolean notifyOverlayOpened, zzdxz signal) {
        if (adOverlayInfoParcel.k == 4 && adOverlayInfoParcel.c == null) {
            AdClickHandler clickHandler = adOverlayInfoParcel.b;
            if (clickHandler != null) {
                clickHandler.onAdClicked();
            }
            zzdjm adListener = adOverlayInfoParcel.u;
            if (adListener != null) {
                adListener.zzdu();
            }
            Activity activity = adOverlayInfoParcel.d.zzj();
            LaunchIntentInfo intentInfo = adOverlayInfoParcel.a;
            // The activity becomes the launch context only when intent info exists, requests the
            // activity context and an activity is available; in every other case the passed
            // context is used.
            Context launchContext = intentInfo != null && intentInfo.useActivityContext && activity != null ? activity : context;
            AdLauncher launcher = AdRuntime.instance.launcher;
            // When intent info is null, a null launch option is passed instead of reading the
            // field.
            AdLauncher.launch(launchContext, intentInfo, adOverlayInfoParcel.i, intentInfo != null ? intentInfo.launchOption : null, signal, adOverlayInfoParcel.q);
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, "com.google.android.gms.ads.AdActivity");
        intent.putExtra("com.google.android.gms.ads.internal.overlay.useClientJar", adOverlayInfoParcel.m.d);
        intent.putExtra("shouldCallOnOverlayOpened", notifyOverlayOpened);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", adOverlayInfoParcel);
        intent.putExtra("com.google.android.gms.ads.inernal.overlay.AdOverlayInfo", bundle);
        // An extra intent flag is added only when the context is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        // A client setting decides between the tracked start, which also receives the signal and
        // the parcel's q value, and a plain activity start.
        if (((Boolean) ClientSettings.instance.flags.zzd(zzbhe.zzoC)).booleanValue()) {
            ServiceRegistry serviceRegistry = AdRuntime.instance.registry;
            ServiceRegistry.startTrackedActivity(context, intent, signal, adOverlayInfoParcel.q);
            return;
        }
        ServiceRegistry serviceRegistry2 = AdRuntime.instance.registry;
        ServiceRegistry.startActivity(context, intent);
    }
}
