package com.GalvoTia.defaults.subscription;

/**
 * One list row. product needs at least one offer with a pricing phase, because getView reads index
 * 0.
 */
public final class SubscriptionItem {
    public a4.k_2 product;
}
