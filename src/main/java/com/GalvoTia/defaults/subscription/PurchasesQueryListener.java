package com.GalvoTia.defaults.subscription;

import com.GalvoTia.defaults.subscription.phpcallers.PurchaseWriter;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import config.AppConfig;

/**
 * The answer to a "subs" purchases query. Kind 0: the target is the SubscriptionFragment; as its own
 * re-query does, the shared purchases are replaced and written to the server, whose success (3)
 * hands them to the list. Kind other than 0: the target is the MainActivity, whose purchases and
 * the shared ones are replaced by the answer.
 */
public final class PurchasesQueryListener implements PurchasesResponseListener {
    public final Object target;
    public final int kind;

    public PurchasesQueryListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (kind == 0 && billingResult.getResponseCode() == 0 && purchases != null) {
            AppConfig.subscriptionData.purchases.clear();
            AppConfig.subscriptionData.purchases.addAll(purchases);
            new PurchaseWriter(purchases, ((SubscriptionFragment) target).handler, 3).startWriting();
        } else if (kind != 0 && billingResult.getResponseCode() == 0 && purchases != null) {
            ((MainActivity) target).purchases = purchases;
            AppConfig.subscriptionData.purchases.clear();
            AppConfig.subscriptionData.purchases.addAll(purchases);
        }
    }
}
