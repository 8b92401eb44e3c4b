/*
 * Receives two callbacks: setup finishing with a BillingResult, and service disconnection.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
