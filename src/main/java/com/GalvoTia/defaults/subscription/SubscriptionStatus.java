/*
 * Gson-mapped subscription status read by single-letter JSON keys. The adapter uses only expiry,
 * compared as epoch milliseconds with the current time to choose active or expired.
 */
package com.GalvoTia.defaults.subscription;

import com.google.gson.annotations.SerializedName;

public class SubscriptionStatus {
    public SubscriptionStatus(){}
    @SerializedName("e")
    long expiry;
    @SerializedName("t")
    String type;
    @SerializedName("r")
    int rank;
    @SerializedName("c")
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
