/*
 * Turns JSON payloads posted by the fragment's fetch threads into SeismicReport lists on this
 * handler's Looper. what=0 replaces the shared adapter's items and what=1 appends to them. Both
 * paths refresh the last update label and redraw the list, and both end by sending status "0",
 * which hides the progress bar.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.SeismicReport;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import reporting.ErrorReporter;

public final class GeolDataHandler extends Handler {
    public final WorldEarthquakeFragment5 owner;

    public GeolDataHandler(WorldEarthquakeFragment5 context) {
        this.owner = context;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        final WorldEarthquakeFragment5 context = owner;
        if (msg.what == 0) {
            // The swipe spinner is stopped before parsing, so it stops even when parsing fails.
            context.swipeRefresh.setRefreshing(false);
            String json = msg.getData().getString("data");
            Gson t = new Gson();
            SeismicReport[] qua;
            try {
                // Parsing comes before the clear, so a payload that fails to parse or yields no
                // array throws here and leaves the current list in place.
                qua = t.fromJson(json, TypeToken.get(SeismicReport[].class));
                final List<SeismicReport> list = Arrays.asList(qua);

                WorldEarthquakeFragment5.showLastUpdate(context);

                WorldEarthquakeFragment5.quakeAdapter.items.clear();
                WorldEarthquakeFragment5.quakeAdapter.items.addAll(list);
                WorldEarthquakeFragment5.quakeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
                // The "2" status shows the error toast; the "0" below still follows.
                context.sendStatus("2");
            }
            context.sendStatus("0");

        } else if (msg.what == 1) {
            Bundle bnd = msg.getData();
            String json = bnd.getString("data");
            Gson t = new Gson();
            SeismicReport[] qua;
            try {
                qua = t.fromJson(json, TypeToken.get(SeismicReport[].class));
                final List<SeismicReport> list = Arrays.asList(qua);

                WorldEarthquakeFragment5.quakeAdapter.items.addAll(list);

                WorldEarthquakeFragment5.showLastUpdate(context);

                WorldEarthquakeFragment5.quakeAdapter.notifyDataSetChanged();

                // The toast shows how many reports this page added.
                Toasty.info(context.context, list.size() + " " + context.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            // A failed append is reported but sends no "2", so no error toast appears.
            context.sendStatus("0");
        }
    }
}
