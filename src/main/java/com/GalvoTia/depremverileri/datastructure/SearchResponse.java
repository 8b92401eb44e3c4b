/*
 * Gson holder for a search reply: a response string and a QuakeMeta array.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * Gson Object For searching
 */
public class SearchResponse {

    @SerializedName("response")
    public String response;

    @SerializedName("result")
    public QuakeMeta[] result;
}
