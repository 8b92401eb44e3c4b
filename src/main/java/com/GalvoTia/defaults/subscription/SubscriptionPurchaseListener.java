/*
 * Receives the product details requested for the SubscriptionFragment and stores them in
 * AppConfig.subscriptionData. It then chains a purchases query, whose result is also stored and
 * handed to PurchaseWriter. The fragment's handler gets message 0 once the products are stored, or
 * message 2 when the details request fails.
 */
package com.GalvoTia.defaults.subscription;

import android.os.Handler;

import com.GalvoTia.defaults.subscription.phpcallers.PurchaseWriter;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import config.AppConfig;

public final class SubscriptionPurchaseListener implements ProductDetailsResponseListener {
    public final SubscriptionFragment fragment;

    public SubscriptionPurchaseListener(SubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
        final Handler handler = fragment.handler;
        // 0 is BillingResponseCode.OK.
        if (result.getResponseCode() == 0) {
            // Clearing before adding replaces the stored products, so a repeated response does not
            // append duplicates.
            AppConfig.subscriptionData.products.clear();
            AppConfig.subscriptionData.products.addAll(list);
            // The fragment is notified before the purchases query is even issued.
            handler.sendEmptyMessage(0);
            final QueryPurchasesParams.Builder purchasesParamsBuilder = QueryPurchasesParams.newBuilder();
            purchasesParamsBuilder.setProductType("subs");
            final QueryPurchasesParams purchasesParams = purchasesParamsBuilder.build();
            // This query is issued only after the details arrive, so on this path purchases are
            // always refreshed after products.
            fragment.billingClient.queryPurchasesAsync(purchasesParams, new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchaseList) {
                    // A failed or null purchase result leaves the stored purchases unchanged and
                    // sends no message.
                    if (result.getResponseCode() == 0 && purchaseList != null) {
                        AppConfig.subscriptionData.purchases.clear();
                        AppConfig.subscriptionData.purchases.addAll(purchaseList);
                        // PurchaseWriter receives the same list as the one just stored, along with
                        // the fragment's handler and 1.
                        new PurchaseWriter(purchaseList, fragment.handler, 1).startWriting();
                    }
                }
            });
        }
        else {
            handler.sendEmptyMessage(2);
        }
    }
}
