package com.GalvoTia.depremverileri.datastructure;

/**
 * Api response
 */
public class ApiResponse {

    /**
     * This stays null until set, so check data before reading its fields.
     */
    @qb.b_2("data")
    public MembershipResult data;  // This is a nested object within the response

    @qb.b_2("response")
    public String response;



}
