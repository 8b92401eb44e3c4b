/*
 * Reacts to the Play Billing connection for one of two screens, chosen by kind. On a successful
 * setup it asks that screen's BillingClient for the current subscription purchases and for details
 * of four subscription products. Each result goes to a listener bound to that screen, and the
 * client is published in AppConfig.subscriptionData.billingClient. A failed setup or a disconnect
 * clears that shared field, and the SubscriptionFragment screen is also sent a handler message.
 */
package com.GalvoTia.defaults.subscription;

import android.app.Activity;

import app.listeners.PurchasesUpdateListener;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import config.AppConfig;

import java.util.ArrayList;

/**
 * Handles billing setup results for either a SubscriptionFragment or a MainActivity. The kind
 * fixes which role applies.
 */
public final class BillingSetupListener implements BillingClientStateListener {
    // 0: target is a SubscriptionFragment; any other value: a MainActivity
    public final int kind;
    /**
     * The Activity of the role. Each method casts it to the type its role expects.
     */
    public final Object target;

    /**
     * The activity must match kind: kind 0 needs a SubscriptionFragment and any other kind a
     * MainActivity, or the cast in each callback throws ClassCastException.
     */
    public BillingSetupListener(final Activity activity, final int kind) {
        this.kind = kind;
        target = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // default is written before case 0 but still handles only values other than 0, because a
        // switch matches by label and not by position.
        switch (kind){
            default:
                final MainActivity activity = (MainActivity) target;
                QueryPurchasesParams purchasesParams;
                QueryPurchasesParams.Builder purchasesParamsBuilder;
                // Queries are issued only after an OK setup; any other response code skips them
                // and clears the shared client instead.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchasesParamsBuilder = QueryPurchasesParams.newBuilder();
                    // "subs" is the Play Billing subscription product type, so only subscription
                    // purchases are returned.
                    purchasesParamsBuilder.setProductType("subs");

                    purchasesParams = purchasesParamsBuilder.build();
                    // The call is asynchronous and returns at once, so the product details query
                    // below is issued without waiting for PurchasesQueryListener to receive its
                    // result.
                    activity.billingClient.queryPurchasesAsync(purchasesParams, new PurchasesQueryListener(activity, 5));

                    // Each Product entry comes from a new builder, so no settings carry over from
                    // one id to the next.
                    ArrayList<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                    QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_1_month");
                    QueryProductDetailsParams.Product product1 = productBuilder.build();

                    productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_2_month");
                    QueryProductDetailsParams.Product product2 = productBuilder.build();

                    productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_6_month");
                    QueryProductDetailsParams.Product product3 = productBuilder.build();

                    productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_12_month");
                    QueryProductDetailsParams.Product product4 = productBuilder.build();

                    // The list holds subs_1_month, subs_2_month, subs_6_month and subs_12_month in
                    // that order; the fragment branch asks for subs_3_month in place of
                    // subs_2_month.
                    skuList.add(product1);
                    skuList.add(product2);
                    skuList.add(product3);
                    skuList.add(product4);

                    QueryProductDetailsParams.Builder productParamBuilder = QueryProductDetailsParams.newBuilder();
                    productParamBuilder.setProductList(skuList);
                    QueryProductDetailsParams paramsQuery = productParamBuilder.build();

                    // PurchasesUpdateListener, bound to the activity, receives the details for
                    // these four ids.
                    activity.billingClient.queryProductDetailsAsync(paramsQuery, new PurchasesUpdateListener(activity));

                    // The shared holder gets a reference to the activity's own client object,
                    // which is set only after both queries have been issued.
                    AppConfig.subscriptionData.billingClient = activity.billingClient;
                } else {
                    // A failed setup leaves the shared field null, so a client stored by an
                    // earlier success is not kept.
                    AppConfig.subscriptionData.billingClient = null;
                }
                break;
            case 0:
                final SubscriptionFragment fragment = (SubscriptionFragment) target;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    purchasesParamsBuilder = QueryPurchasesParams.newBuilder();
                    purchasesParamsBuilder.setProductType("subs");

                    purchasesParams = purchasesParamsBuilder.build();
                    // Same flow as the default branch, but with listeners bound to the fragment:
                    // PurchasesQueryListener receives 0, and SubscriptionPurchaseListener handles
                    // the product details.
                    fragment.billingClient.queryPurchasesAsync(purchasesParams, new PurchasesQueryListener(fragment, 0));

                    ArrayList<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                    QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_1_month");
                    QueryProductDetailsParams.Product product1 = productBuilder.build();

                    productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_3_month");
                    QueryProductDetailsParams.Product product2 = productBuilder.build();

                    productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_6_month");
                    QueryProductDetailsParams.Product product3 = productBuilder.build();

                    productBuilder = QueryProductDetailsParams.Product.newBuilder();
                    productBuilder.setProductType("subs");
                    productBuilder.setProductId("subs_12_month");
                    QueryProductDetailsParams.Product product4 = productBuilder.build();

                    skuList.add(product1);
                    skuList.add(product2);
                    skuList.add(product3);
                    skuList.add(product4);

                    QueryProductDetailsParams.Builder productParamBuilder = QueryProductDetailsParams.newBuilder();
                    productParamBuilder.setProductList(skuList);
                    QueryProductDetailsParams paramsQuery = productParamBuilder.build();

                    fragment.billingClient.queryProductDetailsAsync(paramsQuery, new SubscriptionPurchaseListener(fragment));

                    AppConfig.subscriptionData.billingClient = fragment.billingClient;
                } else {
                    AppConfig.subscriptionData.billingClient = null;

                    // Unlike the MainActivity branch, a failed setup is also reported to the
                    // fragment through handler message 6.
                    fragment.handler.sendEmptyMessage(6);
                }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Any disconnect drops the shared client; only the fragment kind also sends handler
        // message 11.
        switch (kind) {
            default:
                AppConfig.subscriptionData.billingClient = null;
                break;
            case 0:
                AppConfig.subscriptionData.billingClient = null;
                final SubscriptionFragment fragment = (SubscriptionFragment)target;
                fragment.handler.sendEmptyMessage(11);
        }
    }
}
