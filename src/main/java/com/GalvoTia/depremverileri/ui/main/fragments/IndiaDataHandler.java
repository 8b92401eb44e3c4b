/*
 * Processes fetch results posted from network threads. A message with what 0 replaces the shared
 * adapter's rows with a parsed JSON array, and what 1 appends them. Each branch parses the
 * bundle's "data" string with Gson into QuakeSummary[], updates
 * IndiaQuakeFragment.sharedAdapter.items in place and refreshes the last-update label. Each branch
 * ends by sending status "0", so the fragment hides its progress bar. Messages with any other what
 * are ignored.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeSummary;

import reporting.ErrorReporter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.quake.list.EarthquakeListAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class IndiaDataHandler extends Handler {
    private final IndiaQuakeFragment fragment;


    public IndiaDataHandler(IndiaQuakeFragment r) {
        this.fragment = r;
    }

    @Override
    public final void dispatchMessage(Message inputMessage) {


        super.dispatchMessage(inputMessage);

        int branch = inputMessage.what;
        QuakeSummary[] data;

        final IndiaQuakeFragment holder = this.fragment;
        if(branch == 0) {
            // Full list refresh
            holder.refreshLayout.setRefreshing(false);

            String response = inputMessage.getData().getString("data");

            Gson parser = new Gson();
            try {
                // An empty response gives null from Gson, and Arrays.asList then throws, so that
                // case also takes the error path.
                data = parser.fromJson(response, TypeToken.get(QuakeSummary[].class));

                List<QuakeSummary> a = Arrays.asList(data);
                IndiaQuakeFragment.showLastUpdate(holder);
                EarthquakeListAdapter p = IndiaQuakeFragment.sharedAdapter;
                ArrayList<QuakeSummary> quakes = p.items;
                // Cleared and refilled in place, so the adapter keeps the same list object.
                quakes.clear();
                quakes.addAll(a);
                p.notifyDataSetChanged();
            }

            catch (Exception e) {
                ErrorReporter.getInstance().report(e);
                // Only a failed full refresh posts "2"; the load-more branch reports the error
                // without an error toast.
                holder.sendStatus("2");
            }
            holder.sendStatus("0");
            return;
        }
        if (branch == 1) {
            // 'Load more' event.
            String response = inputMessage.getData().getString("data");
            Gson parser = new Gson();
            try {
                data = parser.fromJson(response, TypeToken.get(QuakeSummary[].class));
                IndiaQuakeFragment.sharedAdapter.items.addAll(Arrays.asList(data));
                IndiaQuakeFragment.showLastUpdate(holder);
                IndiaQuakeFragment.sharedAdapter.notifyDataSetChanged();
                // Reports how many rows were appended, e.g. 25 rows gives "25 " followed by the
                // loaded-data string.
                Toasty.info(holder.context, "" + data.length + " " + holder.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();
            } catch (Exception e) {
                ErrorReporter instance = ErrorReporter.getInstance();

                instance.report(e);
            }

            holder.sendStatus("0");
            return;
        }


    }
}
