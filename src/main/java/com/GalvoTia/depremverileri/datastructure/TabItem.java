/*
 * Plain holder for one tab's enabled flag, title, fragment and preference key.
 */
package com.GalvoTia.depremverileri.datastructure;

/**
 * Tab item structure
 */
public final class TabItem {
    public Boolean enabled;
    public String title;
    public common.BaseFragment fragment;
    public String prefKey;


}
