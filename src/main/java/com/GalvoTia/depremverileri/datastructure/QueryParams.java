/*
 * Holds four string slots that start empty rather than null.
 */
package com.GalvoTia.depremverileri.datastructure;

/**
 * The type Query params.
 */
public final class QueryParams {
    public String primary = "";
    public String secondary = "";
    public String tertiary = "";
    public String quaternary = "";


}
