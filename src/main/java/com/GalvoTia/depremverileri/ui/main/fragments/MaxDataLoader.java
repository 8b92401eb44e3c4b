/*
 * Fetches the next page of earthquake records on a worker thread and passes the JSON to the
 * fragment's data handler as a what 1 message, which appends the rows to the list. Progress goes
 * through the fragment: "1" at the start, then "2" and "0" when the request throws or returns no
 * body. The request sends the same magnitude filter and record count as a full fetch, plus the
 * caller's current maximum.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Message;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import config.AppConfig;
import config.Prefs;

public final class MaxDataLoader implements Runnable {
    public final MaxLoadCallback callback;
    public final long currentMax;

    public MaxDataLoader(MaxLoadCallback callback, long currentMax) {
        this.callback = callback;
        this.currentMax = currentMax;
    }

    @Override
    public final void run() {

        WorldEarthquakeFragment2 fragment = callback.fragment;

        fragment.sendProgressState("1");

        final WorldEarthquakeFragment2.EarthquakeMaxService service = (WorldEarthquakeFragment2.EarthquakeMaxService) RetrofitFactory.createService(
                new StringBuilder().append(AppConfig.server.scheme).append("://"),
                AppConfig.server.host,
                ".com",
                new Retrofit.Builder(),
                WorldEarthquakeFragment2.EarthquakeMaxService.class
        );

        // An empty filter is written back to the fragment as "0+". The "+" is then stripped, so
        // "4+" is sent as "4".
        if (fragment.degreeFilter.length() == 0) fragment.degreeFilter = "0+";

        String filter = fragment.degreeFilter.replace("+", "");
        // Record count per request from TOPLAMVERI, 200 when unset.
        long maxRecords = Prefs.preferences.getLong("TOPLAMVERI", 200);

        String jsonString;

        try {
            Call<ResponseBody> call = service.getEarthquakesMax(
                    String.valueOf(maxRecords),
                    filter,
                    String.valueOf(currentMax)
            );
            // execute() blocks until the response arrives, which is why this runs on its own
            // thread.
            Response<ResponseBody> response = call.execute();
            if (response.body() == null) {
                fragment.sendProgressState("2");
                fragment.sendProgressState("0");
                return;
            }
            jsonString = response.body().string();
        } catch (Exception e) {
            fragment.sendProgressState("2");
            fragment.sendProgressState("0");
            return;
        }

        Message msg = new Message();
        androidx.fragment.app.MessageBundles.setStringData("data", jsonString, msg);
        msg.what = 1;
        fragment.dataHandler.sendMessage(msg);
    }
}
