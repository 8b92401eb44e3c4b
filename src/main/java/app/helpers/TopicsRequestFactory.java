/*
 * Returns a new, unconfigured GetTopicsRequest.Builder on each call to createBuilder.
 */
package app.helpers;

import android.adservices.topics.GetTopicsRequest;

public final class TopicsRequestFactory {

    public static GetTopicsRequest.Builder createBuilder() {
        return new GetTopicsRequest.Builder();
    }
}
