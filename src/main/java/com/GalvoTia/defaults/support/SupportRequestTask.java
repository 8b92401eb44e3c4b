/*
 * Sends a support request through SupportApi. It posts 100101 to the handler when the reply's
 * result field equals "OK", and 100102 for any other result or failure. run blocks on the HTTP
 * call, so it belongs on a worker thread.
 */
package com.GalvoTia.defaults.support;

import android.os.Handler;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.ui.main.activities.MainActivity.MessageHandler;
import com.google.gson.Gson;

import config.AppConfig;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public final class SupportRequestTask implements Runnable {
    public final String name;
    public final String email;
    public final String message;
    public final String phone;
    public final String deviceId;
    public final String appVersion;
    public final Handler handler;

    /**
     * The handler must be non-null because it is messaged without a check; the field keeps it only
     * as a plain Handler.
     */
    public SupportRequestTask(final String name,
                              final String email,
                              final String message,
                              final String phone,
                              final String deviceId,
                              final String appVersion,
                              final MessageHandler handler) {
        this.name = name;
        this.email = email;
        this.message = message;
        this.handler = handler;
        this.phone = phone;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }


    @Override
    public final void run() {
        // A new Retrofit builder is made on each run, and RetrofitFactory assembles the service
        // from the configured scheme, the host and ".com".
        final Retrofit.Builder builder = new Retrofit.Builder();
        final SupportApi api = (SupportApi) RetrofitFactory.createService(
                new StringBuilder().append(AppConfig.server.scheme).append("://"),
                AppConfig.server.host,
                ".com",
                builder,
                SupportApi.class);

        final Response<ResponseBody> response;
        final Gson jsonParser = new Gson();
        final ApiResponse deserialized;

        try {
            // The fields are passed in this order: name, email, message, phone, deviceId,
            // appVersion.
            response = api.send(
                            name,
                            email,
                            message,
                            phone,
                            deviceId,
                            appVersion)
                    .execute();
            // A null body throws here and is reported as a failure.
            deserialized = jsonParser.fromJson(response.body().string(),
                    ApiResponse.class);

            // An empty body deserializes to null, and is reported as a failure.
            if(deserialized == null) {
                handler.sendEmptyMessage(100102);
                return;
            }
        } catch(Exception ex) {
            // Network errors and unparseable JSON both end here with the failure code.
            handler.sendEmptyMessage(100102);
            return;
        }

        boolean success;
        try {
            // A missing "r" field leaves result null. The throw is then reported as a failure.
            success = deserialized.result.equals("OK");
        } catch(Exception ex) {
            handler.sendEmptyMessage(100102);
            return;
        }

        // Each path through run sends a single message.
        try {
            if(success) {
                handler.sendEmptyMessage(100101);
            } else {
                handler.sendEmptyMessage(100102);
            }
        } catch(Exception ex) {
            // failures while notifying are ignored
        }
    }
}
