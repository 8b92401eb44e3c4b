package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeSummary;

import f9.ErrorReporter;
import pb.JsonConverter;
import ub.JsonType;
import app.quake.list.EarthquakeListAdapter;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs on the looper of the thread that built the fragment. It updates sharedAdapter, not
 * holder.quakes.
 */
class DataHandler extends Handler {
    private final WorldQuakeFragment fragment;


    public DataHandler(WorldQuakeFragment r) {
        this.fragment = r;
    }

    @Override
    public final void dispatchMessage(Message inputMessage) {


        super.dispatchMessage(inputMessage);

        int branch = inputMessage.what;
        QuakeSummary[] data;

        final WorldQuakeFragment holder = this.fragment;
        if(branch == 0) {
            // Full list refresh
            holder.refreshLayout.setRefreshing(false);

            String response = inputMessage.getData().getString("data");

            JsonConverter parser = new JsonConverter();
            try {
                // An empty or malformed response throws, so the current list is left unchanged.
                data = parser.fromJson(response, new JsonType<>(QuakeSummary[].class));

                List<QuakeSummary> a = Arrays.asList(data);
                WorldQuakeFragment.showLastUpdate(holder);
                EarthquakeListAdapter p = WorldQuakeFragment.sharedAdapter;
                ArrayList<QuakeSummary> quakes = p.items;
                // Cleared and refilled in place, so the adapter keeps the same list object.
                quakes.clear();
                quakes.addAll(a);
                p.notifyDataSetChanged();
            }

            catch (Exception e) {
                System.out.println("error");

            }
            // Sent on success and on parse failure, so the progress bar always hides.
            holder.sendStatus("0");
            return;
        }
        if (branch == 1) {
            // 'Load more' event.
            String response = inputMessage.getData().getString("data");
            JsonConverter parser = new JsonConverter();
            try {
                data = parser.fromJson(response, new JsonType<>(QuakeSummary[].class));
                // Appends after the existing rows. The toast reports the count, e.g. "50 "
                // followed by the loaded-text string.
                WorldQuakeFragment.sharedAdapter.items.addAll(Arrays.asList(data));
                WorldQuakeFragment.showLastUpdate(holder);
                WorldQuakeFragment.sharedAdapter.notifyDataSetChanged();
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
