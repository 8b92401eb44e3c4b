/*
 * Asks the server for the membership value of a user id and email on a background thread and
 * reports the answer through a Handler. startCheck() spawns a thread that runs
 * MembershipCheckTask. The task encodes the two values, builds a fresh OkHttp client and a
 * Retrofit service, and enqueues the call with a MembershipCheckCallback. That callback reaches
 * the handler through the task's check field. If building or enqueueing the call throws, the task
 * itself sends a Message with "data" set to "ERROR".
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.datastructure.ApiResponse;

import java.nio.charset.StandardCharsets;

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

public final class MembershipCheck {

    public final String userId, email;

    public final Handler handler;

    public MembershipCheck(String userId, String email, Handler handler) {
        this.userId = userId;

        this.email = email;

        this.handler = handler;

    }

    /**
     * Each call starts its own thread and request, so two calls produce two replies on the
     * handler.
     */
    public final void startCheck() {

        MembershipCheckTask checkTask = new MembershipCheckTask(userId, email);

        Thread thread3 = new Thread(checkTask);

        thread3.start();

    }

    public final class MembershipCheckTask implements Runnable{

        public final String userId, email;

        // Outer checker, read by MembershipCheckCallback
        public final MembershipCheck check = MembershipCheck.this;

        public MembershipCheckTask(String userId, String email) {

            this.userId = userId;

            this.email = email;

        }

        @Override
        public void run() {

            String data = userId + "|" + email;

            byte[] data_bytes = new byte[0];

            try {

                data_bytes = data.getBytes(StandardCharsets.UTF_8);

            } catch (Exception load_bytes) {

            }

            // URL_SAFE and NO_WRAP give a one-line value using '-' and '_' so it can be sent as
            // the single form field "data".
            String postText = Base64.encodeToString(data_bytes, Base64.NO_WRAP | Base64.URL_SAFE);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            MembershipPassThroughInterceptor membershipPassThroughInterceptor = new MembershipPassThroughInterceptor();

            builder.addInterceptor(membershipPassThroughInterceptor);

            OkHttpClient client = builder.build();

            GsonBuilder gsonSettings = new GsonBuilder();

            // Lenient parsing lets the converter accept a reply that is not strict JSON.
            gsonSettings.setStrictness(Strictness.LENIENT);

            Gson gson = gsonSettings.create();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client);

            MembershipCheckApi geonetWriterApi = (MembershipCheckApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, MembershipCheckApi.class);

            try {

                Call<ApiResponse> client_call = geonetWriterApi.checkMembership(postText);

                // The call runs asynchronously, so this thread returns at once and the reply
                // reaches the handler later through the callback.
                client_call.enqueue(new MembershipCheckCallback(this));

            } catch (Exception push_error) {

                Message msg = new Message();

                Bundle bundle = new Bundle();

                bundle.putString("data", "ERROR");

                msg.setData(bundle);

                handler.sendMessage(msg);
            }

        }

    }

    public interface MembershipCheckApi {

        @FormUrlEncoded
        @POST("/deprem/deprem_uyelik_check.php")
        Call<ApiResponse> checkMembership(
                @Field("data") String data
        );

    }

}
