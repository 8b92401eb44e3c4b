/*
 * Handles the answer to a product details query. It records the returned products, then asks Play
 * Billing for the user's subscription purchases and processes them. Purchases are stored in both
 * the shared subscription data and the main activity. They are checked for expiry on a background
 * thread, or reported at once when there are none, and sent on by a PurchaseWriter using the UID
 * and package name saved in preferences. The nested purchases callback starts only after the
 * product lists are filled.
 */
package app.listeners;

import com.GalvoTia.defaults.subscription.phpcallers.PurchaseWriter;
import com.GalvoTia.defaults.subscription.phpcallers.SubscriptionExpiryChecker;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import config.AppConfig;
import config.Prefs;

public final class PurchasesUpdateListener implements ProductDetailsResponseListener {
    public final MainActivity activity;

    public PurchasesUpdateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> subscriptions) {
        // The lists are replaced and purchases queried only when the response code is 0. Any
        // other value changes nothing.
        if (billingResult.getResponseCode() == 0) {
            AppConfig.subscriptionData.products.clear();
            AppConfig.subscriptionData.products.addAll(subscriptions);
            // The activity's list is not cleared first, so each successful response appends to it,
            // while the shared list is replaced.
            activity.products.addAll(subscriptions);
            // Only purchases of the "subs" product type are queried.
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("subs").build();
            activity.billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                    // A nonzero code or a null list leaves the stored purchases unchanged.
                    if (billingResult.getResponseCode() == 0 && purchaseList != null) {
                        AppConfig.subscriptionData.purchases.clear();
                        AppConfig.subscriptionData.purchases.addAll(purchaseList);
                        activity.purchases = purchaseList;

                        SubscriptionExpiryChecker checker = new SubscriptionExpiryChecker(purchaseList, activity.messageHandler, activity.subscriptionCallback, null);

                        // With at least one purchase, expiry is checked on a new thread; with
                        // none, message 1 goes straight to the checker's handler.
                        if (checker.purchases.size() > 0) {
                            SubscriptionExpiryChecker.ExpireCheckTask expireCheckTask = checker.new ExpireCheckTask();
                            new Thread(expireCheckTask).start();
                        } else
                            checker.handler.sendEmptyMessage(1);

                        PurchaseWriter writer = new PurchaseWriter();
                        writer.insertCode = AppConfig.server.insertCode;
                        // Missing preference keys fall back to empty strings.
                        writer.uid = Prefs.preferences.getString("UID", "");
                        writer.packageName = Prefs.preferences.getString("packagename", "");
                        writer.purchases = purchaseList;
                        writer.handler = null;
                        writer.successMessage = -1;
                        writer.startWriting();
                    }
                }
            });
        }
    }
}
