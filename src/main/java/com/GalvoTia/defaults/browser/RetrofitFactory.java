// The app's factory for its backend services: a Retrofit service on base URL <scheme>://<host>.com/.
package com.GalvoTia.defaults.browser;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {

    private RetrofitFactory() {
    }

    /**
     * Builds the service on base URL schemeAndSeparator + host + tld + "/" (the "/" only when
     * missing), e.g. ("https://", "example", ".com") -> https://example.com/; the services' paths
     * are absolute ("/deprem/..."), so they resolve against the host root. The caller's builder
     * keeps its own client and converters; one with no converter gets a lenient Gson converter,
     * one with no client gets Retrofit's plain OkHttpClient.
     */
    public static <T> T createService(StringBuilder schemeAndSeparator, String host, String tld,
                                      Retrofit.Builder builder, Class<T> service) {
        String baseUrl = String.valueOf(schemeAndSeparator) + host + tld;
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        if (builder.converterFactories().isEmpty()) {
            builder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()));
        }
        return builder.baseUrl(baseUrl).build().create(service);
    }
}
