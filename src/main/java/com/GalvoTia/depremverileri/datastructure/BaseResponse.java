package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("response")
    private String response;

    /**
     * Response string parsed from the server
     *
     * @return the response string
     */
    public final String getResponse() {
        // There is no setter here, so this returns null while the field has never been assigned.
        return response;
    }
}
