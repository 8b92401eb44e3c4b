/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK), which no registry
 * here serves. Only the public form the app uses: new AdRequest.Builder().build(). The request
 * carries nothing; the ad stand-ins answer every request with a blank ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
