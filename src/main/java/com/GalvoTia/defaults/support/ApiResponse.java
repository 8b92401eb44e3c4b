/*
 * Gson shape of a support reply: "m" fills message, "r" fills result.
 */
package com.GalvoTia.defaults.support;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("m")
    public String message;

    @SerializedName("r")
    public String result;
}
