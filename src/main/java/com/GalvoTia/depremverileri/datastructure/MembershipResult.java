/*
 * Gson holder for a membership reply's send_error and uyelik string fields.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * Membership Result
 */
public class MembershipResult {

    @SerializedName("send_error")
    public String sendError;

    @SerializedName("uyelik")
    public String membership;



}
