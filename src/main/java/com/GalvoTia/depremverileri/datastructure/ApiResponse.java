package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * Api response
 */
public class ApiResponse {

    /**
     * This stays null until set, so check data before reading its fields.
     */
    @SerializedName("data")
    public MembershipResult data;  // This is a nested object within the response

    @SerializedName("response")
    public String response;



}
