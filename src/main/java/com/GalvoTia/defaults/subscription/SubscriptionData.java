package com.GalvoTia.defaults.subscription;

import billing.e_2;
import billing.k_2;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public final class SubscriptionData {
    public ArrayList<k_2> products;
    public ArrayList<Purchase> purchases;
    /**
     * Set by BillingSetupListener only after an OK setup. Null after a failed setup or after d
     * runs.
     */
    public e_2 billingClient;
}
