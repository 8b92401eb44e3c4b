/*
 * Runs a news search as a Runnable: FetchTask signals the shared handler that work has begun,
 * packs category, region, package name, query and limit into a pipe-separated URL-safe Base64
 * string, posts it as the data form field, and hands the raw response text back in a Bundle. The
 * handler sees code 2 when work begins, 3 on any failure, and a message with what 0 carrying the
 * body under "data" on success.
 */
package com.GalvoTia.depremverileri.datastructure;

import android.os.Bundle;
import android.os.Message;
import android.util.Base64;

import com.GalvoTia.defaults.browser.RetrofitFactory;
import com.GalvoTia.depremverileri.ui.main.fragments.NewsSearchFragment;

import config.AppConfig;
import config.Prefs;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public final class NewsFetcher {

    /**
     * Both must be set before a FetchTask runs; run dereferences them without null checks and
     * rewrites query in place.
     */
    public NewsSearchFragment.SearchHandler handler;
    public String query;

    /**
     * News service
     */
    public interface NewsService
    {
        @FormUrlEncoded
        @POST("/newspapers/searchnews.php")
        Call<ResponseBody> searchNews(
                @Field("data") String data
        );
    }

    public final class FetchTask implements Runnable{
        public final String category;
        public final String region;
        public FetchTask(String _category,String _region) {
            category = _category;
            region = _region;
        }

        @Override
        public final void run() {
            handler.sendEmptyMessage(2);

            // The 10-second timeouts (OkHttp's defaults) bound how long execute() waits for the server.
            NewsService service = (NewsService) RetrofitFactory.createService(
                new StringBuilder().append(AppConfig.server.scheme).append("://"),
                AppConfig.server.host,
                ".com",
                new Retrofit.Builder().client(new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build()
                ),
                NewsService.class
            );
            // Pipes separate the payload fields, so any in the query become dashes, e.g. "a|b" is
            // sent as "a-b".
            query = query.replace("|","-");
            // Field order is category, region, package name, query, the literal worldwide, the
            // NEWS_LIMIT preference (40 when unset) and a trailing 1.
            String b64 = Base64.encodeToString((
                    category+"|"+region+"|"+Prefs.preferences.getString("packagename", "")+"|"+query+"|worldwide|"+
                            Prefs.preferences.getString("NEWS_LIMIT","40")
                            +"|1"

            ).getBytes(StandardCharsets.UTF_8),Base64.URL_SAFE | Base64.NO_WRAP);//service should accept b64

            Response<ResponseBody> call;
            try {
                // execute() blocks this thread until a reply or timeout; any thrown exception is
                // reported as message 3.
                call = service.searchNews(String.valueOf(b64)).execute();
            } catch (Exception e){
                handler.sendEmptyMessage(3);
                return;
            }

            String d;
            try{
                // Retrofit leaves body() null for non-2xx replies, so HTTP errors also end with
                // message 3.
                if (call.body() == null){
                    handler.sendEmptyMessage(3);
                    return;
                }
                d = call.body().string();
            }catch (Exception e){
                handler.sendEmptyMessage(3);
                return;
            }

            //convert string to message
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("data" , d);
            message.setData(bundle);
            handler.sendMessage(message);

        }
    }

}
