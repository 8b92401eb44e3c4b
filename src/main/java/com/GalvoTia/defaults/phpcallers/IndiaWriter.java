/*
 * Uploads an email and user id together with the device's time zone offset on a background thread,
 * with a Handler as the place results are sent. startUpload() spawns a thread that runs
 * IndiaUploadTask. The task builds the payload, a fresh OkHttp client and a Retrofit service, then
 * enqueues the call with a SecondUploadCallback constructed from the task itself. The outer fields
 * must be set before startUpload(), because the task reads them through its writer reference. If
 * creating or enqueueing the call throws, the task sends a Message whose "data" is "ERROR" to the
 * handler directly.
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

public final class IndiaWriter {

    public final String userId, email, toastText;

    public final Handler handler;

    public IndiaWriter(String userId, String email, Handler handler, String toastText) {
        this.userId = userId;

        this.email = email;

        this.handler = handler;

        this.toastText = toastText;

    }

    /**
     * Each call starts a new thread and a new request, so calling it twice uploads twice.
     */
    public final void startUpload() {

        IndiaUploadTask uploadTask = new IndiaUploadTask(userId, email);

        Thread thread2 = new Thread(uploadTask);

        thread2.start();

    }

    public final class IndiaUploadTask implements Runnable {

        public final String userId, email;

        // Outer writer, read by SecondUploadCallback
        public final IndiaWriter writer = IndiaWriter.this;

        public IndiaUploadTask(String userId, String email) {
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

            // URL_SAFE and NO_WRAP give a one-line value using '-' and '_' so it can be sent as
            // the single form field "data".
            String postText = Base64.encodeToString(data_bytes, Base64.NO_WRAP | Base64.URL_SAFE);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            IndiaPassThroughInterceptor indiaPassThroughInterceptor = new IndiaPassThroughInterceptor();

            builder.addInterceptor(indiaPassThroughInterceptor);

            OkHttpClient client = builder.build();

            GsonBuilder gsonSettings = new GsonBuilder();

            // Lenient parsing lets the converter accept a reply that is not strict JSON.
            gsonSettings.setStrictness(Strictness.LENIENT);

            Gson gson = gsonSettings.create();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client);

            IndiaWriterApi indiaWriterApi = (IndiaWriterApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, IndiaWriterApi.class);

            try {

                Call<BaseResponse> client_call = indiaWriterApi.uploadData(postText);

                // enqueue returns at once, so this thread ends right away and the outcome is
                // delivered later to the callback.
                client_call.enqueue(new SecondUploadCallback(this));

            } catch (Exception push_error) {

                Message msg = new Message();

                Bundle bundle = new Bundle();

                bundle.putString("data", "ERROR");

                msg.setData(bundle);

                handler.sendMessage(msg);
            }

        }
    }


    public interface IndiaWriterApi {

        @FormUrlEncoded
        @POST("/deprem/deprem_uyelik_writer_india_tz.php")
        Call<BaseResponse> uploadData(
                @Field("data") String data
        );

    }
}
