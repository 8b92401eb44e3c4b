/*
 * Sends one form POST describing the session and device, then stores two boolean preferences from
 * the JSON reply. Callers set the outer deviceInfo and appInfo fields, then run a
 * ForceAdsRemovalTask on a worker thread. run() reads those fields when it builds the payload, so
 * they must be set before the task runs. The call blocks through execute(), so the task belongs
 * off the main thread. Every failure path ends with both preferences set to false, whether it is a
 * network error, a missing body, a null reply or a missing field.
 */
package com.GalvoTia.defaults.phpcallers;

import android.util.Base64;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import java.nio.charset.StandardCharsets;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import config.AppConfig;
import config.Prefs;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class ForceAdsRemover {

    public String deviceInfo, appInfo;

    public final class ForceAdsRemovalTask implements Runnable{

        public final String sessionId, deviceModel, locale;

        public ForceAdsRemovalTask(String sessionId, String locale, String deviceModel) {

            this.sessionId = sessionId;

            this.locale = locale;

            this.deviceModel = deviceModel;

        }

        @Override
        public void run() {

            // Fields are joined with "|" in a fixed order the server must split on, and a null
            // field becomes the text "null", e.g. "tr|s1|m1|d|a".
            String data = locale + "|" + sessionId + "|" + deviceModel + "|" + deviceInfo + "|" + appInfo;

            byte[] data_bytes = new byte[0];

            try {

                data_bytes = data.getBytes(StandardCharsets.UTF_8);

            } catch (Exception load_bytes) {

            }

            // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_WRAP keeps the result on one
            // line, so it travels as a single form field.
            String postText = Base64.encodeToString(data_bytes, Base64.NO_WRAP | Base64.URL_SAFE);

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

            ForceAdsApi admobApi = (ForceAdsApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, ForceAdsApi.class);

            try {

                Call<ResponseBody> response_call = admobApi.postData(postText);

                Response<ResponseBody> response = response_call.execute();

                Gson gson = new Gson();

                // No converter is set on this builder, so the raw body is read as a string and
                // parsed here. A non-2xx reply has a null body and throws into the catch, and an
                // empty body makes Gson return null.
                StatusResponse statusResponse = gson.fromJson(response.body().string(), TypeToken.get(StatusResponse.class));

                if (statusResponse != null) {

                    // Only an exact "OK" sets the flag and any other value sets it false. A
                    // missing "response" key throws and reaches the catch, which clears both
                    // flags.
                    if (statusResponse.forceAdsRemoval.equals("OK")) {

                        Prefs.putBoolean("FORCEADSREMOVAL", true);

                    } else {

                        Prefs.putBoolean("FORCEADSREMOVAL", false);

                    }

                    if (statusResponse.secondaryFlag.equals("OK")) {

                        Prefs.putBoolean("B", true);

                    } else {

                        Prefs.putBoolean("B", false);

                    }

                } else {

                    Prefs.putBoolean("FORCEADSREMOVAL", false);

                    Prefs.putBoolean("B", false);

                }


            } catch (Exception error) {

                Prefs.putBoolean("FORCEADSREMOVAL", false);

                Prefs.putBoolean("B", false);

            }

        }

    }

    public interface ForceAdsApi {

        @FormUrlEncoded
        @POST("/deprem/idwriterbver.php")
        Call<ResponseBody> postData(
                @Field("data") String data
        );

    }

}
