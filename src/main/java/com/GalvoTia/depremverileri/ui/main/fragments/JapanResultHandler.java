/*
 * Turns the JSON quake arrays posted by the fetch code into list rows. Message what = 0 comes from
 * a full fetch and replaces the adapter's rows. Message what = 1 comes from a page fetch, appends
 * the rows and shows a toast with the count. Both stamp the last-update label and end by posting
 * "0" to hide the spinner.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeBulletin;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

import reporting.ErrorReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class JapanResultHandler extends Handler {

    public final WorldEarthquakeFragment3 fragment;

    public JapanResultHandler(WorldEarthquakeFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        if (msg.what == 0) {
            // Stops the pull-to-refresh indicator before parsing, so it clears even when parsing
            // fails.
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            String data = msg.getData().getString("data");
            Gson pr = new Gson();
            QuakeBulletin[] earthquakearray = null;

            try {
                earthquakearray = pr.fromJson(data, TypeToken.get(QuakeBulletin[].class));
                List<QuakeBulletin> tmplist = Arrays.asList(earthquakearray);
                WorldEarthquakeFragment3.showLastUpdate(fragment);
                // The rows are cleared only after parsing succeeds, so a bad response leaves the
                // old list in place.
                fragment.adapter.quakes.clear();
                fragment.adapter.quakes.addAll(tmplist);
                fragment.adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ErrorReporter.getInstance().report(ex);
                fragment.postProgress("2");
            }

            fragment.postProgress("0");
        } else if (msg.what == 1) {
            String data = msg.getData().getString("data");
            Gson pr = new Gson();
            QuakeBulletin[] earthquakearray = null;
            try {
                earthquakearray = pr.fromJson(data, TypeToken.get(QuakeBulletin[].class));
                List<QuakeBulletin> tmplist = Arrays.asList(earthquakearray);
                fragment.adapter.quakes.addAll(tmplist);
                WorldEarthquakeFragment3.showLastUpdate(fragment);
                fragment.adapter.notifyDataSetChanged();
                // The count is the size of this page only: a page of 50 rows reads "50 " followed
                // by the loaded-text resource.
                Toasty.info(fragment.context, ((earthquakearray.length + " ") + fragment.getString(R.string.veri_yuklendi)), 0, true).show();
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            fragment.postProgress("0");
        }
    }
}
