package com.GalvoTia.depremverileri.datastructure;

public class BaseResponse {
    @qb.b_2("response")
    private String response;

    /**
     * Response string parsed from the server
     *
     * @return the response string
     */
    public final String getResponse() {
        // There is no setter here, so this returns null while the field has never been assigned.
        return response;
    }
}
