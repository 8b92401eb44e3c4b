/*
 * Gson holder mapping JSON screenlist to a string array, plus name.
 */
package com.GalvoTia.depremverileri.datastructure;

public class ScreenInfo {
    @com.google.gson.annotations.SerializedName("screenlist")
    public String[] screenList;
    @com.google.gson.annotations.SerializedName("name")
    public String name;

}
