/*
 * Serves several unrelated callback roles through one untyped target field. These are JSON
 * serialization with an encoder config, finishing the proxy billing activity after the external
 * offer dialog, adding an App Check token to a Uri, passing FIDO options to a service and logging
 * empty-named analytics events. Each method casts target to the type it needs, so an instance
 * works only for the role whose object it was built with. The no-argument constructor leaves
 * target null.
 */
package billing;

import activityresult.ActivityResult;
import activityresult.ResultCallback;

import analytics.AnalyticsTarget;
import analytics.ServiceCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import appcheck.AppCheckTokenResult;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.internal.RecaptchaActivity;

import fidotasks.TaskResultCallback;

import java.io.IOException;
import java.io.StringWriter;

import json.JsonEncoderConfig;
import json.JsonEncoderContext;

import recaptcha.RecaptchaConfig;

public final class CallbackAdapter implements ResultCallback, Continuation, com.google.android.gms.common.api.internal.p_2, ServiceCallback {
    /**
     * Its runtime type decides which of the interface methods may be called.
     */
    public Object target;

    public CallbackAdapter() {
    }

    public CallbackAdapter(Object obj) {
        this.target = obj;
    }

    /**
     * Uses the encoders and null-handling flag of the JsonEncoderConfig target, and finishes and
     * flushes the context before reading the buffer so that buffered output is included.
     */
    public String serialize(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            JsonEncoderConfig config = (JsonEncoderConfig) this.target;
            JsonEncoderContext context = new JsonEncoderContext(stringWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            context.add(obj);
            context.finish();
            context.jsonWriter.flush();
        } catch (IOException unused) {
            // writing into a StringWriter does not fail
        }
        // If encoding throws IOException, whatever was already written is returned.
        return stringWriter.toString();
    }

    /**
     * Follows the same flow as the alternative-billing listener but sends to the activity's y
     * receiver and logs an external offer message; the activity is finished in all cases.
     */
    @Override
    public void onResult(Object obj) {
        int code;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        int resultCode = activityResult.resultCode;
        Intent intent = activityResult.data;
        int responseCode = zzc.zzi(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.y;
        if (resultReceiver != null) {
            if (intent == null) {
                code = responseCode;
                resultReceiver.send(code, null);
            } else {
                code = responseCode;
                resultReceiver.send(code, intent.getExtras());
            }
        } else {
            code = responseCode;
        }
        if (resultCode != -1 || code != 0) {
            zzc.zzo("ProxyBillingActivityV2", "External offer dialog finished with resultCode: " + resultCode + " and billing's responseCode: " + code);
        }
        proxyBillingActivityV2.finish();
    }

    @Override
    public Object then(Task task) {
        RecaptchaConfig recaptchaConfig = RecaptchaActivity.B;
        Uri.Builder buildUpon = ((Uri) this.target).buildUpon();
        // On success the token becomes the Uri fragment even when the result also carries an
        // error; on task failure the copy is rebuilt without a new fragment.
        if (task.isSuccessful()) {
            AppCheckTokenResult appCheckTokenResult = (AppCheckTokenResult) task.getResult();
            if (appCheckTokenResult.getError() != null) {
                Log.w("RecaptchaActivity", "Error getting App Check token; using placeholder token instead. Error: ".concat(String.valueOf(appCheckTokenResult.getError())));
            }
            buildUpon.fragment("" + appCheckTokenResult.getToken());
        } else {
            Log.e("RecaptchaActivity", "Unexpected error getting App Check token: " + task.getException().getMessage());
        }
        return buildUpon.build();
    }

    /**
     * Wraps the TaskCompletionSource in a TaskResultCallback and passes it, with the options held
     * in target, to zzc on the client's service; a RemoteException propagates to the caller.
     */
    @Override
    public void accept(Object obj, Object obj2) throws RemoteException {
        com.google.android.gms.fido.fido2.api.common.d_2 options = (com.google.android.gms.fido.fido2.api.common.d_2) this.target;
        zzp client = (zzp) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        TaskResultCallback callback = new TaskResultCallback(taskCompletionSource);
        ((zzs) client.getService()).zzc(callback, options);
    }

    @Override
    public void onEvent(String str, String target, Bundle bundle) {
        boolean isEmpty = TextUtils.isEmpty(str);
        AnalyticsTarget h = (AnalyticsTarget) this.target;
        // An empty or null name is logged as an _err event with origin auto at the current time;
        // any other name goes to d_2.f with an unexpected-call message and nothing is logged.
        if (isEmpty) {
            h.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
            return;
        }
        androidx.appcompat.widget.d_2.f("Unexpected call on client side");
    }
}
