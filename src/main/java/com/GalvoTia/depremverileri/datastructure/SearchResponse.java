package com.GalvoTia.depremverileri.datastructure;

/**
 * Gson Object For searching
 */
public class SearchResponse {

    @qb.b_2("response")
    public String response;

    /**
     * result starts null, so a missing array differs from an empty one.
     */
    @qb.b_2("result")
    public QuakeMeta[] result;
}
