/*
 * Loads the next page of world quakes on a worker thread and hands the raw JSON to the fragment's
 * resultHandler. run takes the fragment from its callback and reports status 1. It then makes one
 * blocking Retrofit call with the row count, degree and currentMax. On any failure it sends
 * statuses 2 then 0 instead of posting a result.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Message;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import okhttp3.ResponseBody;

import config.AppConfig;
import config.Prefs;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Worker-thread paging fetch. It works like fetchData but also sends currentMax and posts what 1,
 * so EmscResultHandler appends rows instead of replacing them.
 */
public final class FetchMaxRunnable implements Runnable {
    public final EmscRefreshCallback callback;
    public final long currentMax;

    public FetchMaxRunnable(EmscRefreshCallback callback, long currentMax) {
        this.callback = callback;
        this.currentMax = currentMax;
    }

    @Override
    public final void run() {
        WorldEarthquakeFragment4 fragment = callback.fragment;
        long currentMax = this.currentMax;
        fragment.sendStatus("1");

        WorldEarthquakeFragment4.WorldQueryApiMax api = (WorldEarthquakeFragment4.WorldQueryApiMax) RetrofitFactory.createService(
                new StringBuilder().append(AppConfig.server.scheme).append("://"),
                AppConfig.server.host, ".com", new Retrofit.Builder(), WorldEarthquakeFragment4.WorldQueryApiMax.class);


        // This is the same empty-to-"0+" default as fetchData, and it writes the shared field from
        // this worker thread; a filter of "4+" is then sent as degree 4.
        if (fragment.degreeFilter.length() == 0) {
            fragment.degreeFilter = "0+";
        }
        String filtre_derece_wq = fragment.degreeFilter.replace("+", "");
        // TOPLAMVERI falls back to 200 rows when unset.
        long toplamveri = Prefs.preferences.getLong("TOPLAMVERI", 200);
        String jsonResponse;
        try {
            Call<ResponseBody> call = api.fetchMaxQuakes(String.valueOf(toplamveri), filtre_derece_wq, String.valueOf(currentMax));
            Response<ResponseBody> response = call.execute();
            // Retrofit gives a null body for non-success HTTP responses, so those take the same
            // error path as an exception.
            if (response.body() != null) {
                jsonResponse = response.body().string(); // The response body as a string
            } else {
                // Handle error
                fragment.sendStatus("2");
                fragment.sendStatus("0");
                return;
            }
        } catch (Exception e) {
            // Handle network or other errors
            fragment.sendStatus("2");
            fragment.sendStatus("0");
            return;
        }
        Message msg = new Message();
        androidx.fragment.app.MessageBundles.setStringData("data", jsonResponse, msg);
        msg.what = 1;
        // Nothing in run touches views itself; status and result changes reach the UI only through
        // the two handlers.
        fragment.resultHandler.sendMessage(msg);
    }
}
