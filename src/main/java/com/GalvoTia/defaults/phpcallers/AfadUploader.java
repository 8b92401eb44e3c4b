/*
 * Posts a Base64 payload built from a prefix, the device's raw time zone offset and a key to a
 * form endpoint on the server named in AppConfig, then reports the outcome to a caller-supplied
 * Handler. upload() runs an AfadUploadTask on a new thread, and the task builds its own OkHttp
 * client and Retrofit service before enqueuing the POST with an AfadUploadCallback. The callback
 * finds the handler and toast text through the task's uploader reference. An exception while
 * creating or enqueuing the call is posted from the task thread as ERROR.
 */
package com.GalvoTia.defaults.phpcallers;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import androidx.appcompat.view.menu.StringBuilders;
import androidx.fragment.app.MessageBundles;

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

public final class AfadUploader {
    public final Handler handler;
    public final String prefix;
    public final String key;
    public final String toastText;

    /**
     * Values are stored as given, with no checks; a null prefix is later appended as the text
     * null.
     */
    public AfadUploader(String key, String prefix, Handler handler, String toastText) {
        this.key = key;
        this.prefix = prefix;
        this.handler = handler;
        this.toastText = toastText;
    }

    /**
     * Each call starts its own thread and client, so repeated calls send independent posts that
     * report back separately and in no fixed order.
     */
    public final void upload() {
        // Create the task object.
        AfadUploadTask task = new AfadUploadTask(key, prefix);

        // Start a new thread to run the task.
        new Thread(task).start();
    }

    // Define the task as a nested class.
    public final class AfadUploadTask implements Runnable {
        public final String key;
        public final String prefix;
        // The uploader this task belongs to, read by the upload callback.
        final AfadUploader uploader = AfadUploader.this;

        public AfadUploadTask(String key, String prefix) {
            this.key = key;
            this.prefix = prefix;
        }

        @Override
        public final void run() {
            // Build the payload from the prefix, the time zone offset and the key.
            int timeZoneSeconds = TimeZone.getDefault().getRawOffset() / 1000;
            StringBuilder codeBuilder = new StringBuilder().append(prefix).append("|");
            // For a device on UTC+3, getRawOffset gives 10800000 ms, so timeZoneSeconds is 10800;
            // the raw offset leaves out daylight saving, so the value stays the same across
            // seasons.
            String code = StringBuilders.appendAndBuild(timeZoneSeconds, key, "|", codeBuilder);

            byte[] bytesEncoded = new byte[0];
            try {
                // Encode the data.
                bytesEncoded = code.getBytes(StandardCharsets.UTF_8);
            } catch (Exception ignored) {

            }
            // URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the text on one line; =
            // padding is still added.
            String data = Base64.encodeToString(bytesEncoded, Base64.URL_SAFE | Base64.NO_WRAP);

            // Create the OkHttpClient.
            OkHttpClient.Builder okhttpClientBuilder = new OkHttpClient.Builder();
            final AfadPassthroughInterceptor httpLoggingInterceptor = new AfadPassthroughInterceptor();
            okhttpClientBuilder.interceptors().add(httpLoggingInterceptor);
            OkHttpClient okhttpClient = new OkHttpClient(okhttpClientBuilder);

            // Create the Retrofit service.
            GsonBuilder pp = new GsonBuilder();
            // Lenient parsing lets the converter accept loosely formed JSON, such as single-quoted
            // strings, instead of failing the call.
            pp.setStrictness(Strictness.LENIENT);
            Gson gson = pp.create();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gson)).client(okhttpClient);
            AfadUploadService service = (AfadUploadService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, AfadUploadService.class);

            // Upload the data.
            try {
                Call<BaseResponse> call = service.upload(data);
                // enqueue returns at once and this thread ends; the callback keeps the task, and
                // through it the uploader, reachable until a result arrives.
                call.enqueue(new AfadUploadCallback(this));
            } catch (Exception e) {
                // Handle the error.
                Message msg = new Message();
                String response = "ERROR";
                MessageBundles.setStringData("data", response, msg);
                AfadUploader.this.handler.sendMessage(msg);
            }
        }
    }

    /**
     * The path starts with /, so Retrofit resolves it from the root of the base URL's host and
     * drops any path that URL carries.
     */
    public interface AfadUploadService {
        @FormUrlEncoded
        @POST("/deprem/deprem_uyelik_writer_afad_tz.php")
        Call<BaseResponse> upload(@Field("data") String code);
    }
}
