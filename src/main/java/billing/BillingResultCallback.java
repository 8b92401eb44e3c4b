/*
 * Single-method callback interface that receives a BillingResult.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface BillingResultCallback {
    void onResult(BillingResult billingResult);
}
