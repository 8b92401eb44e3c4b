package com.GalvoTia.defaults.subscription;

import billing.l_2;
import billing.m_2;
import billing.p_2;
import billing.q_2;

import android.os.Handler;

import com.GalvoTia.defaults.subscription.phpcallers.PurchaseWriter;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import common.AppConfig;

/**
 * Receives the product list for the fragment, then issues another "subs" request and stores both
 * results in AppConfig.subscriptionData.
 */
public final class SubscriptionPurchaseListener implements l_2 {
    public final SubscriptionFragment fragment;

    public SubscriptionPurchaseListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void b(BillingResult result, p_2 list) {
        final Handler handler = fragment.handler;
        // 0 is BillingResponseCode.OK. Products are cleared first so the list holds only this
        // result, not earlier ones.
        if (result.getResponseCode() == 0) {
            AppConfig.subscriptionData.products.clear();
            AppConfig.subscriptionData.products.addAll((List)list.a);
            // Sent before the purchases callback runs, so the fragment may see new products while
            // purchases are still the old ones.
            handler.sendEmptyMessage(0);
            final q_2.a_2 purchasesParamsBuilder = new q_2.a_2();
            purchasesParamsBuilder.a = "subs";
            final q_2 purchasesParams = purchasesParamsBuilder.a();
            fragment.billingClient.e(purchasesParams, new m_2() {
                @Override
                public final void a(BillingResult result, List<Purchase> purchaseList) {
                    // A failed or null result keeps the previous purchases and writes nothing.
                    if (result.getResponseCode() == 0 && purchaseList != null) {
                        AppConfig.subscriptionData.purchases.clear();
                        AppConfig.subscriptionData.purchases.addAll(purchaseList);
                        new PurchaseWriter(purchaseList, fragment.handler, 1).startWriting();
                    }
                }
            });
        }
        else {
            // Any non-OK response sends message 2 and leaves products unchanged.
            handler.sendEmptyMessage(2);
        }
    }
}
