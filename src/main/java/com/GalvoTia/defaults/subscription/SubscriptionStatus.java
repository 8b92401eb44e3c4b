package com.GalvoTia.defaults.subscription;

/**
 * Expiry status for one purchase. expiry is epoch milliseconds, compared with now in the adapter.
 */
public class SubscriptionStatus {
    public SubscriptionStatus(){}
    @qb.b_2("e")
    long expiry;
    @qb.b_2("t")
    String type;
    @qb.b_2("r")
    int rank;
    @qb.b_2("c")
    int count;
    public final long getExpiry() {
        return expiry;
    }
    public final String getType() {
        return type;
    }
    public final int getRank() {
        return rank;
    }
    public final int getCount() {
        return count;
    }
}
