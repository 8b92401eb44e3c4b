/*
 * Holds one process-wide user-agent string, guarded by a single lock object. zzb reads the default
 * user agent from a newly created WebView and stores it with the SDK tag appended after a space.
 * zza returns that stored value, or a fixed fallback agent ending in the same tag if zzb has not
 * stored one. zzb needs a Context that can create a WebView.
 */
package com.google.android.gms.internal.skipjack;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public final class zzaf {
    private static final Object zzb = new Object();
    static String zza;

    public static String zza() {
        String str;
        synchronized (zzb) {
            if (zza != null) {
                str = zza;
            } else {
                str = "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 5 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.99 Mobile Safari/537.36 afsn-sdk-android-4.0.1";
            }
        }
        return str;
    }

    public static void zzb(Context context) {
        String userAgentString = null;
        try {
            // If creating the WebView throws, the failure is only logged and any previously stored
            // value stays in place.
            userAgentString = new WebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
            Log.d("AdSense for Search", "Something went wrong trying to obtain the user agent");
        }
        if (userAgentString != null) {
            synchronized (zzb) {
                String str = userAgentString;
                String str2 = "afsn-sdk-android-4.0.1";
                // Capacity is the agent length plus 1 for the space, plus the tag length. For
                // example, an agent "X" becomes "X " followed by the tag.
                int length = String.valueOf(str).length() + 1;
                StringBuilder stringBuilder = new StringBuilder(length + String.valueOf(str2).length());
                stringBuilder.append(str);
                stringBuilder.append(" ");
                stringBuilder.append(str2);
                zza = stringBuilder.toString();
            }
        }
    }
}
