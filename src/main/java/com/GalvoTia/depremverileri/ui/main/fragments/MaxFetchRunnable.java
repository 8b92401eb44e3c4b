/*
 * Loads a further page of earthquakes on a background thread. It follows fetchEarthquakes but also
 * sends currentMax as the currentmax query value. The JSON is posted with what 1, so DataHandler
 * appends it instead of replacing the list. Progress and errors are reported through the
 * fragment's sendStatus.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Bundle;
import android.os.Message;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class MaxFetchRunnable implements Runnable {
    private final MaxCountCallback callback;
    private final long maxCount;

    public MaxFetchRunnable(MaxCountCallback callback, long maxCount) {
        this.callback = callback;
        this.maxCount = maxCount;
    }

    @Override
    public void run() {
        WorldEarthquakeFragment f = callback.fragment;
        long currentMax = maxCount;
        // Shows the spinner before the blocking request.
        f.sendStatus("1");
        //Setup retrofit
        Retrofit.Builder builder = new Retrofit.Builder();
        //Start creating service instance
        WorldEarthquakeFragment.MaxSsnService service = (WorldEarthquakeFragment.MaxSsnService)
                com.GalvoTia.defaults.browser.RetrofitFactory.createService(new StringBuilder().append(config.AppConfig.server.scheme).append("://"), config.AppConfig.server.host,
                        ".com", builder, WorldEarthquakeFragment.MaxSsnService.class);
        // An empty filter becomes "0+" on the fragment itself. The "+" is then stripped, so "4+"
        // is sent as 4.
        if (f.degreeFilter.length()==0){
            f.degreeFilter = "0+";
        }
        String degree = f.degreeFilter;
        degree = degree.replace("+","");
        // Page size comes from TOPLAMVERI, 200 when unset.
        long max = config.Prefs.preferences.getLong("TOPLAMVERI",200);
        try {
            Call<okhttp3.ResponseBody> call = service.getEarthquakesMax(String.valueOf(max),degree,String.valueOf(currentMax));
            Response<okhttp3.ResponseBody> response = call.execute();
            // With a null body or any exception, "2" shows the error toast and "0" hides the
            // spinner; the list stays unchanged.
            if (response.body() == null){
                f.sendStatus("2");
                f.sendStatus("0");
                return;
            }
            String data = response.body().string();
            //Write earthquakes data to extras part of message
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("data", data);
            msg.setData(b);
            // What 1 tells DataHandler to append rather than replace.
            msg.what = 1;
            f.dataHandler.sendMessage(msg);
        } catch (Exception ex){
            f.sendStatus("2");
            f.sendStatus("0");
        }
    }
}
