package com.GalvoTia.depremverileri.datastructure;

/**
 * Membership Result
 */
public class MembershipResult {

    /**
     * Both strings start null until assigned, so read them with a null check.
     */
    @qb.b_2("send_error")
    public String sendError;

    @qb.b_2("uyelik")
    public String membership;



}
