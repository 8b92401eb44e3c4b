/*
 * Wraps one billing ProductDetails as a row of the subscription list.
 */
package com.GalvoTia.defaults.subscription;

import com.android.billingclient.api.ProductDetails;

public final class SubscriptionItem {
    public ProductDetails product;
}
