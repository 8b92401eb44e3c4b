/*
 * Fetches the next page of quakes after a given id and passes the raw response text to the
 * fragment's data handler. It runs on a thread started by RefreshCallback. It shows the spinner
 * first, builds the paged service from the server config and calls it synchronously. On success it
 * posts a message with what = 1, which the handler appends to the list. If the body is missing or
 * any exception occurs, it posts "2" then "0" to show the error toast and hide the spinner.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Bundle;
import android.os.Message;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import okhttp3.ResponseBody;

import config.AppConfig;
import config.Prefs;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class FetchCurrentMaxTask implements Runnable {

    public final RefreshCallback callback;
    public final long currentmax;

    public FetchCurrentMaxTask(RefreshCallback callback, long currentmax) {
        this.callback = callback;
        this.currentmax = currentmax;
    }

    @Override
    public void run() {

        WorldEarthquakeFragment3 fragment = callback.fragment;
        long current = this.currentmax;

        fragment.postProgress("1");

        Retrofit.Builder builder = new Retrofit.Builder();
        WorldEarthquakeFragment3.EarthquakeMaxService maxservice = (WorldEarthquakeFragment3.EarthquakeMaxService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, WorldEarthquakeFragment3.EarthquakeMaxService.class);

        // An empty filter becomes "0+" and is written back to the fragment, so later fetches see
        // it too. The "+" is then stripped, so "0+" sends "0" as the degree query.
        if (fragment.primary_filtre.length() == 0) fragment.primary_filtre = "0+";

        String minfltr = fragment.primary_filtre.replace("+", "");
        // The page size comes from the TOPLAMVERI preference and is 200 when unset.
        long mxsize = Prefs.preferences.getLong("TOPLAMVERI", 200);

        Response<ResponseBody> response = null;
        String body = null;

        try {
            Call<ResponseBody> call = maxservice.getEarthquakesMax(String.valueOf(mxsize), minfltr, String.valueOf(current));
            response = call.execute();
            if ((response.body() == null)) {
                fragment.postProgress("2");
                fragment.postProgress("0");
                return;
            }
            body = response.body().string();
        } catch (Exception ex) {
            fragment.postProgress("2");
            fragment.postProgress("0");
            return;
        }

        Message handlermsg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", body);
        handlermsg.setData(bundle);
        handlermsg.what = 1;
        fragment.dataHandler.sendMessage(handlermsg);

    }
}
