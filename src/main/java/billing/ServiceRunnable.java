/*
 * Runs one of three deferred actions chosen by kind: it reports a request timeout to a listener,
 * evaluates a JavaScript string in a web view, or hands an event record to a service task's
 * service.
 */
package billing;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;

import analytics.EventRecord;
import analytics.ServiceTask;

public final class ServiceRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Always selects the service-task branch, with the event record stored as first.
     */
    public ServiceRunnable(ServiceTask second, EventRecord first) {
        this.kind = 2;
        this.first = first;
        this.second = second;
    }

    public ServiceRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Logs failure code 9 with EXECUTE_ASYNC_TIMEOUT, then gives the listener the same
            // billing result with a zzbw.zzk() value.
            case 0:
                RequestTracker requestTracker = (RequestTracker) this.first;
                ListResultListener listener = (ListResultListener) this.second;
                zzjd reason = zzjd.EXECUTE_ASYNC_TIMEOUT;
                BillingResult billingResult = com.android.billingclient.api.b_2.k;
                requestTracker.logFailure(9, billingResult, reason);
                listener.onListResult(billingResult, zzbw.zzk());
                return;
            // The null callback discards whatever the script returns.
            case 1:
                ((web.ScriptRunner) this.first).host.webView.evaluateJavascript((String) this.second, null);
                return;
            // Any kind other than 0 and 1 lands here; the service is prepared before the record is
            // processed.
            default:
                ServiceTask serviceTask = (ServiceTask) this.second;
                serviceTask.service.prepare();
                serviceTask.service.process((EventRecord) this.first);
                return;
        }
    }
}
