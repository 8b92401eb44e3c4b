/*
 * Runs one of three deferred actions chosen by kind, casting its two Object fields as that action
 * needs: it reports a query timeout, runs a JavaScript string in a web view, or forwards a
 * minimized event with a bundle.
 */
package billing;

import android.os.Bundle;

import com.android.billingclient.api.BillingResult;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The wrapper comes first as a parameter but is stored in second, which is where the default
     * branch reads it.
     */
    public ResultRunnable(browser.TabsCallbackWrapper second, Bundle first) {
        this.kind = 2;
        this.second = second;
        this.first = first;
    }

    public ResultRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Logs failure code 7 with EXECUTE_ASYNC_TIMEOUT, then gives the listener the same
            // billing result and a QueryResult built from two zzbw.zzk() values.
            case 0:
                RequestTracker requestTracker = (RequestTracker) this.first;
                QueryResultListener queryResultListener = (QueryResultListener) this.second;
                zzjd reason = zzjd.EXECUTE_ASYNC_TIMEOUT;
                BillingResult billingResult = com.android.billingclient.api.b_2.k;
                requestTracker.logFailure(7, billingResult, reason);
                queryResultListener.onQueryResult(billingResult, new QueryResult(zzbw.zzk(), zzbw.zzk()));
                return;
            // The null callback discards whatever the script returns.
            case 1:
                ((web.ScriptRunner) this.first).host.webView.evaluateJavascript((String) this.second, null);
                return;
            // Any kind other than 0 and 1 lands here.
            default:
                ((browser.TabsCallbackWrapper) this.second).callback.onMinimized((Bundle) this.first);
                return;
        }
    }
}
