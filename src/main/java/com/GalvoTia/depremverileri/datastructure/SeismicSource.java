package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a report's details array, printed by getDetailsText as label[distance/region].
 */
public class SeismicSource {
    @SerializedName("c")
    public String label;

    @SerializedName("a")
    public String distance;

    @SerializedName("y")
    public String region;
}
