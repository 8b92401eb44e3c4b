/*
 * Adds no state to AdRequest; the nested Builder returns itself from self() and is what the
 * constructor takes.
 */
package app.ads2;

import app.ads.AdRequest;
import app.ads.AdRequestBuilder;

public final class AdManagerAdRequest extends AdRequest {
    public AdManagerAdRequest(AdRequestBuilder builder) {
        super(builder);
    }
    public static final class Builder extends AdRequestBuilder {
        @Override
        public final AdRequestBuilder self() {
            return this;
        }
    }
}
