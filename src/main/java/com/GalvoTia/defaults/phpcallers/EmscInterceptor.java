/*
 * Passes each request on unchanged through chain.proceed and returns the response exactly as the
 * chain produced it.
 */
package com.GalvoTia.defaults.phpcallers;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class EmscInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        return response;
    }
}
