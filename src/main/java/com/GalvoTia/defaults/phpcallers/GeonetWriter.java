/*
 * Uploads an email and user id together with the device's time zone offset on a background thread
 * and reports the result through a Handler. startUpload() spawns a thread that runs
 * GeonetUploadTask. The task builds the payload, a fresh OkHttp client and a Retrofit service,
 * then enqueues the call with a GeonetUploadCallback. The callback reads the handler and toast
 * text back through the task's writer field, so the outer fields must be set before startUpload().
 * A failure while creating or enqueueing the call is reported here as an "ERROR" message, while
 * network and server outcomes come through the callback.
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.datastructure.BaseResponse;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;

import config.AppConfig;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class GeonetWriter {

    public final String userId, email, toastText;

    public final Handler handler;

    public GeonetWriter(String userId, String email, Handler handler, String toastText) {
        this.userId = userId;

        this.email = email;

        this.handler = handler;

        this.toastText = toastText;

    }

    /**
     * Each call starts a new thread and a new request, so calling it twice uploads twice and
     * yields two messages.
     */
    public final void startUpload() {

        GeonetUploadTask uploadTask = new GeonetUploadTask(userId, email);

        Thread thread2 = new Thread(uploadTask);

        thread2.start();

    }

    public final class GeonetUploadTask implements Runnable{

        public final String userId, email;

        // Outer writer, read by GeonetUploadCallback
        public final GeonetWriter writer = GeonetWriter.this;

        public GeonetUploadTask(String userId, String email) {
            this.userId = userId;

            this.email = email;

        }

        @Override
        public void run() {

            // getRawOffset gives milliseconds and ignores daylight saving, so UTC+3 gives 10800000
            // / 1000 = 10800 seconds.
            int tz = TimeZone.getDefault().getRawOffset() / 1000;

            String data = email + "|" + tz + "|" + userId + "|";

            byte[] data_bytes = new byte[0];

            try {

                data_bytes = data.getBytes(StandardCharsets.UTF_8);

            } catch (Exception load_bytes) {

            }

            String postText = Base64.encodeToString(data_bytes, Base64.NO_WRAP | Base64.URL_SAFE);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            GeonetPassThroughInterceptor geonetPassThroughInterceptor = new GeonetPassThroughInterceptor();

            builder.addInterceptor(geonetPassThroughInterceptor);

            OkHttpClient client = builder.build();

            GsonBuilder gsonSettings = new GsonBuilder();

            // Lenient parsing lets the converter accept a reply that is not strict JSON.
            gsonSettings.setStrictness(Strictness.LENIENT);

            Gson gson = gsonSettings.create();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client);

            GeonetWriterApi geonetWriterApi = (GeonetWriterApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, GeonetWriterApi.class);

            try {

                Call<BaseResponse> client_call = geonetWriterApi.uploadData(postText);

                // enqueue returns at once, so this thread ends right away and the result arrives
                // later in the callback.
                client_call.enqueue(new GeonetUploadCallback(this));

            } catch (Exception push_error) {

                Message msg = new Message();

                Bundle bundle = new Bundle();

                bundle.putString("data", "ERROR");

                msg.setData(bundle);

                handler.sendMessage(msg);
            }

        }
    }

    public interface GeonetWriterApi {

        @FormUrlEncoded
        @POST("/deprem/deprem_uyelik_writer_geonet_tz.php")
        Call<BaseResponse> uploadData(
                @Field("data") String data
        );

    }
}
