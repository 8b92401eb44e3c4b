/*
 * Gson target for the reply ForceAdsRemover parses; a missing key leaves its field null.
 */
package com.GalvoTia.defaults.phpcallers;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("response")
    String forceAdsRemoval;

    @SerializedName("b")
    String secondaryFlag;

}
