/*
 * Finishes the proxy billing activity once the alternative-billing-only dialog returns. It turns
 * the result intent into a billing response code and forwards that code and the intent extras to
 * the activity's receiver when one is set. It logs the outcome unless it is a clean success.
 */
package billing;

import activityresult.ActivityResult;
import activityresult.ResultCallback;

import android.content.Intent;
import android.os.ResultReceiver;

import com.android.billingclient.api.ProxyBillingActivityV2;
import com.google.android.gms.internal.play_billing.zzc;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AlternativeBillingResultListener implements ResultCallback {
    /**
     * Holds either an AtomicBoolean or the ProxyBillingActivityV2, depending on the constructor,
     * while onResult always casts it to ProxyBillingActivityV2.
     */
    public final Object activity;

    public AlternativeBillingResultListener(boolean z) {
        this.activity = new AtomicBoolean(z);
    }

    public AlternativeBillingResultListener(ProxyBillingActivityV2 proxyBillingActivityV2) {
        this.activity = proxyBillingActivityV2;
    }

    @Override
    public void onResult(Object obj) {
        int code;
        ProxyBillingActivityV2 proxyBillingActivityV2 = (ProxyBillingActivityV2) this.activity;
        ActivityResult activityResult = (ActivityResult) obj;
        int resultCode = activityResult.resultCode;
        Intent intent = activityResult.data;
        // The response code is field a of what zzc.zzi returns for the result intent, and it is
        // read whether or not a receiver is set.
        int responseCode = zzc.zzi(intent, "ProxyBillingActivityV2").a;
        ResultReceiver resultReceiver = proxyBillingActivityV2.x;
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
        // Logs when the dialog did not return RESULT_OK (-1) or the code is nonzero; for example,
        // resultCode -1 with code 0 stays silent, while resultCode 0 with code 0 is logged.
        if (resultCode != -1 || code != 0) {
            zzc.zzo("ProxyBillingActivityV2", "Alternative billing only dialog finished with resultCode " + resultCode + " and billing's responseCode: " + code);
        }
        // Runs in every case, after the receiver, if any, has been sent the code.
        proxyBillingActivityV2.finish();
    }
}
