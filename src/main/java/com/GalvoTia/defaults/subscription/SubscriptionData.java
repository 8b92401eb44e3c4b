/*
 * Holds the shared billing state: product details and purchases, with both lists starting empty,
 * plus the billing client set after setup.
 */
package com.GalvoTia.defaults.subscription;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public final class SubscriptionData {
    public ArrayList<ProductDetails> products = new ArrayList<>();
    public ArrayList<Purchase> purchases = new ArrayList<>();
    public BillingClient billingClient;
}
