/*
 * Applies earthquake JSON sent by the network worker threads to the shared list adapter, on the
 * looper of the thread that created this handler. Each message carries the JSON under the "data"
 * key. A what 0 message replaces the whole list after a full fetch, and what 1 appends a further
 * page. Both paths parse the text with Gson into QuakeAlertReport objects, refresh the last-update
 * label and notify the adapter, then send progress state "0" to hide the spinner.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeAlertReport;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

import app.quake.list.EarthquakeAdapter;
import reporting.ErrorReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class DataResultHandler extends Handler {

    public final WorldEarthquakeFragment2 fragment;

    public DataResultHandler(WorldEarthquakeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void dispatchMessage(@NonNull Message msg) {
        super.dispatchMessage(msg);

        WorldEarthquakeFragment2 fragment = this.fragment;

        switch (msg.what) {

            case 0:
                fragment.swipeRefresh.setRefreshing(false);

                String jsonString = msg.getData().getString("data");

                Gson gson = new Gson();

                try {
                    // A null or empty string makes Gson return null, and Arrays.asList then
                    // throws; the catch below handles that case.
                    QuakeAlertReport[] results = gson.fromJson(jsonString, TypeToken.get(QuakeAlertReport[].class));

                    List<QuakeAlertReport> list = Arrays.asList(results);

                    WorldEarthquakeFragment2.showLastUpdate(fragment);

                    EarthquakeAdapter adapter = WorldEarthquakeFragment2.sharedAdapter;

                    // The list is cleared first, so an empty JSON array "[]" leaves the list empty
                    // instead of keeping the old rows.
                    adapter.items.clear();
                    adapter.items.addAll(list);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                    // State "2" shows the error toast, and the "0" after the try still runs, so
                    // the spinner is hidden either way.
                    fragment.sendProgressState("2");
                }

                fragment.sendProgressState("0");
                break;

            case 1:

                String moreJson = msg.getData().getString("data");

                Gson moreGson = new Gson();

                try {
                    QuakeAlertReport[] results = moreGson.fromJson(moreJson, TypeToken.get(QuakeAlertReport[].class));

                    List<QuakeAlertReport> list = Arrays.asList(results);

                    EarthquakeAdapter adapter = WorldEarthquakeFragment2.sharedAdapter;

                    adapter.items.addAll(list);

                    WorldEarthquakeFragment2.showLastUpdate(fragment);
                    WorldEarthquakeFragment2.sharedAdapter.notifyDataSetChanged();

                    // The count covers only the records in this page, not the whole list.
                    Toasty.info(fragment.context,
                            results.length + " " + fragment.getString(R.string.veri_yuklendi),
                            Toast.LENGTH_SHORT,
                            true).show();

                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }

                fragment.sendProgressState("0");
        }
    }
}
