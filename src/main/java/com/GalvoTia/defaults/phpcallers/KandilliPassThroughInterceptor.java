/*
 * Passes each request down the OkHttp chain unchanged and returns the response it gets back,
 * adding no headers or logging.
 */
package com.GalvoTia.defaults.phpcallers;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class KandilliPassThroughInterceptor implements Interceptor {


    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        return chain.proceed(chain.request());

    }

}
