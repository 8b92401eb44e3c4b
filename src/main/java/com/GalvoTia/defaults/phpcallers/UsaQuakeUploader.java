/*
 * Sends one user record to the server on a new background thread and reports the outcome through
 * an Android Handler. The constructor stores the id, payload, handler and toast text, and start
 * runs an UploadTask with them. The task joins the payload, user id and time-zone offset,
 * Base64-encodes the result and POSTs it as the form field data. UsaUploadCallback processes the
 * HTTP result and reaches the handler and toast text here through getOuter.
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.datastructure.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import config.AppConfig;

import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class UsaQuakeUploader {
    public final String userId ;
    public final String payload;
    /**
     * Receives every outcome as a Message whose bundle key data is the payload on success or ERROR
     * otherwise; both run and the callback post to it, so it must be set.
     */
    public final Handler handler;
    /**
     * Included only in the success message, under the key toasty.
     */
    public final String toastMessage;
    public UsaQuakeUploader(String id, String data, Handler handler, String toast){
        userId =id;
        payload =data;
        this.handler = handler;
        toastMessage =toast;
    }
    /**
     * Each call spawns a separate thread and task, so two calls send the record twice; it returns
     * before the upload finishes.
     */
    public void start(){
        UploadTask uploadTask = new UploadTask(userId,payload);
        Thread thread =new Thread(uploadTask);
        thread.start();
    }
    public final class UploadTask implements  Runnable{
        public final String userId ;
        public final String payload;
        public UploadTask(String id,String data) {
            this.userId = id;
            this.payload = data;
        }
        @Override
        public void run() {
            // getRawOffset is in milliseconds and omits daylight saving, so dividing by 1000 gives
            // seconds: UTC-08:00 gives -28800000 / 1000 = -28800.
            int offset = TimeZone.getDefault().getRawOffset() / 1000;
            StringBuilder prefix = new StringBuilder().append(payload).append("|");
            // The helper is passed the offset, the user id, a second pipe and the prefix
            // "payload|"; the string it returns is what is encoded and sent.
            String data = androidx.appcompat.view.menu.StringBuilders.appendAndBuild(offset, userId, "|", prefix);
            byte[] data2 = new byte[0];
            try {
                data2 = data.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) { }
            // NO_WRAP yields one line and URL_SAFE writes - and _ for + and /; = padding remains.
            String base64 = Base64.encodeToString(data2, Base64.NO_WRAP|Base64.URL_SAFE);
            // A new client, Gson and Retrofit builder are created per upload; nothing carries over
            // between tasks.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new UsaInterceptor());
            OkHttpClient client = builder.build();
            // Lenient mode lets Gson accept a reply that is not strictly valid JSON.
            final Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            final Converter.Factory converter = GsonConverterFactory.create(gson);
            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                    .addConverterFactory(converter)
                    .client(client);
            // The factory gets the scheme plus "://", the configured host, a ".com" suffix, the
            // builder and the interface; its result is cast to UploadService.
            UploadService service = (UploadService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, UploadService.class);
            // Only exceptions thrown while creating or enqueuing the call are caught; network and
            // HTTP errors arrive in the callback.
            try {
                Call<BaseResponse> call = service.upload(base64);
                // enqueue returns at once, so this thread ends before the reply is received.
                call.enqueue(new UsaUploadCallback(this));
            }catch (Exception e){
                Message msg=new Message();
                Bundle bundle = new Bundle() ;
                bundle.putString("data","ERROR");
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
        // lets the callback reach the enclosing uploader
        UsaQuakeUploader getOuter(){
            return UsaQuakeUploader.this;
        }
    }
    public interface UploadService {
        @FormUrlEncoded
        @POST("/deprem/deprem_uyelik_writer_usa_tz.php")
        Call<BaseResponse> upload(@Field("data") String name);
    }
}
