package com.GalvoTia.depremverileri.datastructure;

/**
 * Both fields start null, so a missing screenList stays null rather than becoming an empty array.
 */
public class ScreenInfo {
    @qb.b_2("screenlist")
    public String[] screenList;
    @qb.b_2("name")
    public String name;

}
