/*
 * Runs one of three deferred jobs, chosen by the mode fixed in the constructor: reporting an async
 * billing timeout to a session callback, writing an ad request into cached preferences, or
 * delivering a warmup-completed bundle. The two Object fields carry different types in each mode.
 * The mode 2 constructor assigns them in the opposite order to the others, so each cast in run
 * must match the constructor that was used.
 */
package billing;

import ads.AdCache;
import ads.AdRequestData;
import ads.PrefsStore;
import ads.TimeoutTask;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzjd;

import customtabs.WarmupListener;

import globals.AppGlobals;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import registry.ServiceRegistry;

import sessions.SessionCallback;

import signals.SignalServices;

public final class TaskRunnable implements Runnable {
    /**
     * Set to 0, 1 or 2; any value other than 0 or 1 takes the default branch.
     */
    public final int mode;
    public final Object second;
    public final Object target;

    public TaskRunnable(RequestTracker target, SessionCallback second, BillingTask task) {
        this.mode = 0;
        this.target = target;
        this.second = second;
    }

    public TaskRunnable(TimeoutTask target, AdRequestData second) {
        this.mode = 1;
        this.target = target;
        this.second = second;
    }

    public TaskRunnable(WarmupListener second, Bundle target) {
        this.mode = 2;
        this.second = second;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                RequestTracker h = (RequestTracker) this.target;
                SessionCallback sessionCallback = (SessionCallback) this.second;
                zzjd zzjdVar = zzjd.EXECUTE_ASYNC_TIMEOUT;
                // Logs a failure with code 4 and the async-timeout reason, then hands the same
                // BillingResult to the callback.
                BillingResult billingResult = com.android.billingclient.api.b_2.k;
                h.logFailure(4, billingResult, zzjdVar);
                sessionCallback.onResult(billingResult);
                return;
            }
            case 1: {
                TimeoutTask timeoutTask = (TimeoutTask) this.target;
                AdRequestData adRequestData = (AdRequestData) this.second;
                AdCache adCache = timeoutTask.cache;
                String str = timeoutTask.key;
                // Nothing is written when the cache key is empty or the cache is disabled.
                if (!TextUtils.isEmpty(str) && !adCache.isDisabled()) {
                    JSONObject jSONObject = new JSONObject();
                    String stringJSONObject;
                    build: {
                        try {
                            JSONObject requestObject = new JSONObject();
                            requestObject.put("params", adRequestData.params);
                            requestObject.put("signal_dictionary", SignalServices.instance.converter.toJson(adRequestData.signals));
                            jSONObject.put("", requestObject);
                            String str2 = adRequestData.payload;
                            if (TextUtils.isEmpty(str2)) {
                                // nothing is cached without a payload
                                stringJSONObject = "";
                                break build;
                            }
                            // The payload, passed through ServiceRegistry.sanitize, is UTF-8
                            // encoded and then Base64 encoded with flags 10, which is URL_SAFE (8)
                            // plus NO_WRAP (2), giving a single line that uses - and _.
                            jSONObject.put("", Base64.encodeToString((str2 == null ? "" : ServiceRegistry.sanitize(str2, "")).getBytes(StandardCharsets.UTF_8), 10));
                            jSONObject.put("", System.currentTimeMillis());
                        } catch (JSONException e) {
                            // After a JSONException is reported, the JSON built so far is still
                            // serialized and written.
                            AppGlobals.instance.exceptionReporter.zzg(e, "DiskCachingManager.createStringToWrite");
                        }
                        stringJSONObject = jSONObject.toString();
                    }
                    // JSONObject.toString never returns an empty string, so only the empty-payload
                    // branch skips the write.
                    if (!TextUtils.isEmpty(stringJSONObject)) {
                        PrefsStore prefsStore = adCache.prefs;
                        // Preferences are loaded before the lock is taken; commit writes
                        // synchronously, and the lock keeps other holders of it from interleaving
                        // their edits.
                        prefsStore.ensureLoaded();
                        synchronized (prefsStore.lock) {
                            prefsStore.editor.putString(str, stringJSONObject).commit();
                        }
                    }
                }
                return;
            }
            default:
                WarmupListener warmupListener = (WarmupListener) this.second;
                Bundle bundle = (Bundle) this.target;
                // The bundle reaches the listener's callback unchanged.
                warmupListener.callback.onWarmupCompleted(bundle);
                return;
        }
    }
}
