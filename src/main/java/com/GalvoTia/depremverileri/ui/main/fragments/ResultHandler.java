/*
 * Applies fetched quake JSON to the fragment's shared adapter on the handler's thread. Background
 * fetches post a message whose "data" string holds a JSON array of TremorReport. what 0 comes from
 * fetchData and replaces the list; what 1 comes from FetchMaxTask and appends to it. Both branches
 * parse with Gson, refresh the last-update label and notify the adapter, then send progress "0" to
 * hide the spinner.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.TremorReport;

import es.dmoral.toasty.Toasty;

import reporting.ErrorReporter;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import com.google.gson.reflect.TypeToken;

final class ResultHandler extends Handler {
    private final WorldQuakeFragment fragment;

    ResultHandler(WorldQuakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);

        // The pull-to-refresh indicator is stopped before parsing, so it ends even when parsing
        // fails.
        if (msg.what == 0) {
            fragment.swipeRefresh.setRefreshing(false);

            String deprem = msg.getData().getString("data");
            List<TremorReport> list;
            Gson parser = new Gson();
            try {
                TremorReport[] depremler = parser.fromJson(deprem, TypeToken.get(TremorReport[].class));
                list = Arrays.asList(depremler);

                WorldQuakeFragment.showLastUpdate(fragment);

                // Clearing before addAll makes the shown rows equal to the latest response; the
                // fixed-size list from Arrays.asList is only copied into the adapter's own list.
                WorldQuakeFragment.adapter.items.clear();
                WorldQuakeFragment.adapter.items.addAll(list);

                WorldQuakeFragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
                // On the replace path a parse failure also shows the fetch-failed toast through
                // progress "2", before the closing "0".
                fragment.sendProgress("2");
            }

            fragment.sendProgress("0");
        } else if (msg.what == 1) {
            String deprem = msg.getData().getString("data");
            Gson parser = new Gson();

            try {
                TremorReport[] depremler = parser.fromJson(deprem, TypeToken.get(TremorReport[].class));
                List<TremorReport> list = Arrays.asList(depremler);

                WorldQuakeFragment.adapter.items.addAll(list);
                WorldQuakeFragment.showLastUpdate(fragment);

                WorldQuakeFragment.adapter.notifyDataSetChanged();

                // Shows how many rows this page added, e.g. 25 records gives "25 " followed by the
                // loaded-data string.
                Toasty.info(fragment.context, depremler.length + " " + fragment.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();
            } catch (Exception e) {
                // As on the replace path, append failures are sent to ErrorReporter.
                ErrorReporter.getInstance().report(e);
            }
            fragment.sendProgress("0");
        }
    }
}
