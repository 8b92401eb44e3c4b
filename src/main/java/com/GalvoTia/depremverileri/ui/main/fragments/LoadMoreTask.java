/*
 * Fetches the next page of earthquake reports and hands the raw JSON to the fragment's
 * dataHandler. Progress and failures go out through sendStatus, which the fragment's
 * messageHandler turns into spinner and toast changes.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Bundle;
import android.os.Message;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import config.AppConfig;
import config.Prefs;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Same flow as fetchQuakes, but against the _max endpoint with the adapter's currentMax. It
 * replies with what=1, so GeolDataHandler appends rather than replaces.
 */
public final class LoadMoreTask implements Runnable {
    public final LoadMoreListener listener;
    public final long requestedTime;

    public LoadMoreTask(LoadMoreListener listener, long requestedTime) {
        this.listener = listener;
        this.requestedTime = requestedTime;
    }

    @Override
    public void run() {
        final WorldEarthquakeFragment5 context = listener.owner;
        final long currentMax = requestedTime;
        // Status "1" shows the progress bar while the request runs.
        context.sendStatus("1");
        Retrofit.Builder builder = new Retrofit.Builder();
        WorldEarthquakeFragment5.EarthquakeMaxApi er = (WorldEarthquakeFragment5.EarthquakeMaxApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, WorldEarthquakeFragment5.EarthquakeMaxApi.class);
        // An empty filter is written back to the shared fragment field as "0+", so later requests
        // see the same default.
        if (context.degreeFilter.length() == 0) {
            context.degreeFilter = "0+";
        }
        // The server gets only the number: "4+" becomes "4".
        String degree = context.degreeFilter.replace("+", "");
        long amountOfresults = Prefs.preferences.getLong("TOPLAMVERI", 200);
        String result = "";
        try {
            Response<ResponseBody> req = er.fetchEarthquakesMax(String.valueOf(amountOfresults), degree, String.valueOf(currentMax)).execute();
            // Retrofit gives a null body for unsuccessful responses, so that case ends like an
            // exception: error toast, progress bar hidden, and no data message is sent.
            if (req.body() != null) {
                result = req.body().string();
            } else {
                context.sendStatus("2");
                context.sendStatus("0");
                return;
            }
        } catch (Exception e) {
            context.sendStatus("2");
            context.sendStatus("0");
            return;
        }
        Message message = new Message();
        Bundle bnd = new Bundle();
        bnd.putString("data", result);
        message.setData(bnd);
        message.what = 1;
        context.dataHandler.sendMessage(message);
    }
}
