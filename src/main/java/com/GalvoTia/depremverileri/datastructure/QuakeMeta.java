/*
 * Plain Gson-mapped holder of seven string fields read from single-letter JSON keys. It has no
 * behavior, and any absent key leaves its field null.
 */
package com.GalvoTia.depremverileri.datastructure;

import com.google.gson.annotations.SerializedName;

public class QuakeMeta {
    @SerializedName("p")
    public String pageId;

    @SerializedName("i")
    public String itemId;

    @SerializedName("s")
    public String sourceKey;

    @SerializedName("c")
    public String cityKey;

    @SerializedName("d")
    public String dateKey;

    @SerializedName("a")
    public String alias;

    @SerializedName("t")
    public String tag;
}
