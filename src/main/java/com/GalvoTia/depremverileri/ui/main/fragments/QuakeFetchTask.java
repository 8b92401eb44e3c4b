/*
 * Runs one load-more request on a worker thread started by QuakeFetchListener.loadMore. It shows
 * the progress bar through sendStatus("1") and builds a QuakeMaxService against the same server as
 * fetchQuakes. It then sends the row count, the degree filter and the since value. Failures post
 * "2" then "0" to the fragment's status handler; success posts the body text to its dataHandler.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import config.AppConfig;
import config.Prefs;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Load-more counterpart of fetchQuakes. It sends since as currentmax and posts what = 1, so
 * IndiaDataHandler appends rows instead of replacing them.
 */
final class QuakeFetchTask implements Runnable {
    public void run() {
        QuakeFetchTask backTask = this;
        QuakeFetchListener Executor = backTask.listener;
        IndiaQuakeFragment holder = Executor.fragment;
        long revision = this.since;
        holder.sendStatus("1");
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        StringBuilder baseAddress = new StringBuilder().append(AppConfig.server.scheme).append("://");
        IndiaQuakeFragment.QuakeMaxService networkQuery = RetrofitFactory.createService(baseAddress,
                AppConfig.server.host, ".com", retrofitBuilder, IndiaQuakeFragment.QuakeMaxService.class);
        // Writes the default back onto the fragment's field from this worker thread.
        if (holder.degreeFilter.length() == 0) {
            holder.degreeFilter = "0+";
        }

        // The "+" is stripped before sending, e.g. "4+" becomes "4".
        final String degree = holder.degreeFilter.replace("+", "");
        final long toplam = Prefs.preferences.getLong("TOPLAMVERI", 200);
        Response<ResponseBody> retVal = null;

        String response = "";
        try {
            retVal = networkQuery.getQuakesMax("" + toplam, degree, "" + revision).execute();

            // Retrofit gives a null body for a non-success response; "2" shows the error toast and
            // "0" hides the spinner.
            if (retVal.body() == null) {
                holder.sendStatus("2");
                holder.sendStatus("0");
                return;
            }
            response = retVal.body().string();
        } catch (Exception e) {
            holder.sendStatus("2");
            holder.sendStatus("0");
            return;
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("data", response);
        message.setData(bundle);
        message.what = 1;
        holder.dataHandler.sendMessage(message);
    }

    private final QuakeFetchListener listener;
    private final long since;
    public QuakeFetchTask(@NonNull QuakeFetchListener f, long whenNeeded) {
        this.listener = f;
        this.since = whenNeeded;
    }
}
