/*
 * Background job that fetches the next page of Chile quakes for the shared list. It follows
 * fetchData but calls the max endpoint, passing as currentmax the value given to loadMore. It
 * posts the JSON as message 1, which ChileDataHandler appends instead of replacing. On a request
 * failure it sends progress "2" then "0" and posts nothing.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Bundle;
import android.os.Message;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import config.AppConfig;
import config.Prefs;

import retrofit2.Retrofit;

public final class ReloadTask implements Runnable {
    public final ReloadListener listener;
    public final long currentMax;
    public ReloadTask(ReloadListener obj, long value) {
        listener = obj;
        currentMax = value;
    }
    @Override
    public void run()
    {
        ChileQuakeFragment parentContext = listener.fragment;
        long currentMaxValue = currentMax;

        parentContext.sendProgress("1");
        //API request
        Retrofit.Builder builder = new Retrofit.Builder();
        ChileQuakeFragment.ChileQuakeMaxApi retrofit = (ChileQuakeFragment.ChileQuakeMaxApi) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", builder, ChileQuakeFragment.ChileQuakeMaxApi.class);
        // Writes the default back into the fragment, as fetchData does.
        if (parentContext.degreeFilter.length() == 0) {
            parentContext.degreeFilter = "0+";
        }
        String dereceFilter = parentContext.degreeFilter.replace("+", "");
        long toplamVeri = Prefs.preferences.getLong("TOPLAMVERI", 200);

        String response = "";
        try {
            // Example: currentMax 350, TOPLAMVERI unset and filter "5+" give max=200, degree=5 and
            // currentmax=350.
            response = retrofit.getChileQuakesMax(String.valueOf(toplamVeri), dereceFilter, String.valueOf(currentMaxValue)).execute().body().string();
        } catch (Exception ignored) {
            parentContext.sendProgress("2");
            parentContext.sendProgress("0");
            return;
        }

        //Update Data:
        Message msg = new Message();
        Bundle iData = new Bundle();
        iData.putString("data", response);
        msg.setData(iData);
        msg.what = 1;
        parentContext.dataHandler.sendMessage(msg);
    }
}
