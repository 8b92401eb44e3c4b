/*
 * Fetches the next page of quake records on a worker thread and passes the raw JSON to the
 * fragment's result handler, which appends it. It reaches the fragment through its requester and
 * builds a GeonetMaxService client. It then makes a blocking request with the configured total,
 * the degree filter without its "+", and the count the adapter already holds. Progress goes out
 * through sendProgress: "1" first, then "2" and "0" on any failure; on success the handler sends
 * "0" after parsing. An empty degreeFilter on the fragment is rewritten to "0+".
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Message;

import com.GalvoTia.defaults.browser.RetrofitFactory;

import okhttp3.ResponseBody;

import config.AppConfig;
import config.Prefs;

import retrofit2.Response;
import retrofit2.Retrofit;

final class FetchMaxTask implements Runnable {
    private final MaxCountRequester requester;
    private final long currentMax;

    FetchMaxTask(MaxCountRequester requester, long currentMax) {
        this.requester = requester;
        this.currentMax = currentMax;
    }

    @Override
    public void run() {
        WorldQuakeFragment fragment = requester.fragment;
        fragment.sendProgress("1");

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        WorldQuakeFragment.GeonetMaxService api = (WorldQuakeFragment.GeonetMaxService) RetrofitFactory.createService(new StringBuilder().append(AppConfig.server.scheme).append("://"), AppConfig.server.host, ".com", retrofitBuilder, WorldQuakeFragment.GeonetMaxService.class);

        if (fragment.degreeFilter.length() == 0) {
            fragment.degreeFilter = "0+";
        }
        // E.g. a filter of "4+" sends degree "4".
        String degree = fragment.degreeFilter.replace("+", "");
        long total = Prefs.preferences.getLong("TOPLAMVERI", 200L);

        String raw;
        try {
            Response<ResponseBody> resp = api.fetchMax(
                    String.valueOf(total),
                    degree,
                    String.valueOf(currentMax)
            ).execute();

            if (resp.body() == null) {
                fragment.sendProgress("2");
                fragment.sendProgress("0");
                return;
            }

            raw = resp.body().string();
        } catch (Exception e) {
            fragment.sendProgress("2");
            fragment.sendProgress("0");
            return;
        }

        Message m = new Message();
        m.getData().putString("data", raw);
        // what 1 selects ResultHandler's append branch instead of the replace branch used by
        // fetchData.
        m.what = 1;
        fragment.resultHandler.sendMessage(m);
    }
}
