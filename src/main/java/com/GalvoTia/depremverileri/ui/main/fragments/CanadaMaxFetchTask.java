/*
 * Fetches the next page of earthquake reports on a worker thread and hands the raw JSON to the
 * fragment's quakeHandler. It follows the same steps as WorldCanadaFragment.loadQuakes, but calls
 * the _max endpoint with currentMax and posts what 1, so QuakeResultHandler appends to the list
 * instead of replacing it.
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

public final class CanadaMaxFetchTask implements Runnable {

    public final CountdownListener listener;
    /**
     * Sent as the currentmax query value; it comes from the loadMore call that created this task.
     */
    public final long currentMax;

    public CanadaMaxFetchTask(final CountdownListener listener, final long currentMax) {
        this.listener = listener;
        this.currentMax = currentMax;
    }

    @Override
    public final void run() {

        final WorldCanadaFragment frag = this.listener.fragment;
        long currentmax = this.currentMax;

        frag.sendStatusMessage("1");

        Retrofit.Builder builder = new Retrofit.Builder();
        final WorldCanadaFragment.CanadaMaxApi worldmax = (WorldCanadaFragment.CanadaMaxApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, WorldCanadaFragment.CanadaMaxApi.class);

        if (frag.degreeFilter.length() == 0) {
            frag.degreeFilter = "0+";
        }

        // Chip text such as "4+" becomes "4" for the degree parameter.
        String degree = frag.degreeFilter.replace("+", "");

        long maxoffset = Prefs.preferences.getLong("TOPLAMVERI", 200);

        String resBody;

        Message message;
        try {

            Call<ResponseBody> call = worldmax.fetchQuakesMax(String.valueOf(maxoffset), degree, String.valueOf(currentmax));
            // execute() blocks until the reply arrives, which is why this task runs on its own
            // thread.
            Response<ResponseBody> response = call.execute();

            if (response.body() == null) {

                // Retrofit gives a null body for non-2xx replies. "2" shows the error toast, then
                // "0" hides the spinner, and nothing is posted to quakeHandler.
                frag.sendStatusMessage("2");
                frag.sendStatusMessage("0");
                return;
            }

            resBody = response.body().string();

        } catch (Exception ignored) {

            frag.sendStatusMessage("2");
            frag.sendStatusMessage("0");
            return;
        }

        message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", resBody);
        message.setData(bundle);

        message.what = 1;
        frag.quakeHandler.sendMessage(message);

    }
}
