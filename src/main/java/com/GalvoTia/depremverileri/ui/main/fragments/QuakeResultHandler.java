/*
 * Parses the JSON array bodies that the fetchers post and puts the reports into
 * WorldCanadaFragment's static quakeAdapter. what 0, from loadQuakes, replaces the list; what 1,
 * from CanadaMaxFetchTask, appends and toasts the count; other codes are ignored. Both handled
 * branches end with status "0", which hides the spinner.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.EarthquakeReport;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.quake.list.EarthquakeAdapter3;

import es.dmoral.toasty.Toasty;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

public final class QuakeResultHandler extends Handler {

    public final WorldCanadaFragment fragment;

    public QuakeResultHandler(final WorldCanadaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void dispatchMessage(final Message msg) {
        super.dispatchMessage(msg);

        int w = msg.what;
        final WorldCanadaFragment frag = this.fragment;
        if (w == 0) {

            frag.swipeRefresh.setRefreshing(false);

            String result = msg.getData().getString("data");
            final Gson parser = new Gson();

            try {

                // A null or empty body parses to null, and Arrays.asList then throws, so that case
                // lands in the catch just like malformed JSON.
                EarthquakeReport[] quakes = parser.fromJson(result, TypeToken.get(EarthquakeReport[].class));

                List quakeList = Arrays.asList(quakes);

                WorldCanadaFragment.updateLastUpdateLabel(frag);

                EarthquakeAdapter3 adapter = WorldCanadaFragment.quakeAdapter;

                // Clearing first makes a refresh replace every row; for example, 200 old rows
                // become exactly the newly parsed ones.
                adapter.earthquakes.clear();
                adapter.earthquakes.addAll(quakeList);

                WorldCanadaFragment.quakeAdapter.notifyDataSetChanged();


            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Only the replace path shows the error toast; a failed page load is just
                // recorded.
                frag.sendStatusMessage("2");
            }
            frag.sendStatusMessage("0");

        } else if (w == 1) {
            String result = msg.getData().getString("data");
            final Gson parser = new Gson();

            try {
                EarthquakeReport[] quakes = parser.fromJson(result, TypeToken.get(EarthquakeReport[].class));

                EarthquakeAdapter3 adapter = WorldCanadaFragment.quakeAdapter;

                final List newList = Arrays.asList(quakes);

                adapter.earthquakes.addAll(newList);

                WorldCanadaFragment.updateLastUpdateLabel(frag);
                WorldCanadaFragment.quakeAdapter.notifyDataSetChanged();
                // For example, 50 parsed reports give a toast that starts with "50 ".
                Toasty.info(frag.context, quakes.length + " " + frag.getString(R.string.veri_yuklendi), Toasty.LENGTH_SHORT, true).show();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            frag.sendStatusMessage("0");
        }
    }
}
