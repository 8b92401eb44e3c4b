/*
 * OkHttp application interceptor that passes each request on unchanged and returns the chain's
 * response as is, so installing it leaves calls unaffected.
 */
package com.GalvoTia.defaults.phpcallers;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class AfadPassthroughInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        return chain.proceed(request);
    }
}
