/*
 * Turns JSON arrays posted by background fetch threads into rows of the fragment's static list
 * adapter. Each message carries the response body under the "data" key, and its what code picks
 * between refreshing the list and adding a page. Status strings go back to the fragment through
 * sendStatus: "2" after a failed refresh parse, then "0" for both handled codes. Parse failures
 * are recorded with Crashlytics instead of being rethrown, so a bad body does not escape to the
 * looper.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeDigest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

/**
 * Applies fetch results on its thread. what 0 replaces adapter items and stops pull-to-refresh;
 * what 1 appends them and toasts the count.
 */
public final class EmscResultHandler extends Handler {
    public final WorldEarthquakeFragment4 fragment;

    public EmscResultHandler(WorldEarthquakeFragment4 fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void dispatchMessage(@NonNull Message msg) {
        // The base dispatch runs first, so a message callback or handleMessage still sees the
        // message before the what-based handling.
        super.dispatchMessage(msg);
        int result = msg.what;
        WorldEarthquakeFragment4 fragment1 = fragment;
        if (result == 0) {
            (fragment.swipeRefresh).setRefreshing(false);
            String mesaj = msg.getData().getString("data");

            Gson jsonParser = new Gson();
            try {
                // A null or empty body makes fromJson return null, and Arrays.asList then throws,
                // so it lands in the catch like malformed JSON.
                QuakeDigest[] deps = jsonParser.fromJson(mesaj, TypeToken.get(QuakeDigest[].class));
                List<QuakeDigest> deps_list = Arrays.asList(deps);


                // Update latest update timestamp
                WorldEarthquakeFragment4.updateLastUpdate((fragment1));
                // Clearing happens only after parsing succeeds, so a parse error leaves the old
                // list in place.
                WorldEarthquakeFragment4.adapter.items.clear();
                WorldEarthquakeFragment4.adapter.items.addAll(deps_list);
                WorldEarthquakeFragment4.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                fragment.sendStatus("2");
            }


            // The spinner is hidden whether or not parsing succeeded.
            fragment.sendStatus("0");
        } else if (result == 1) {

            String data = msg.getData().getString("data");

            Gson jsonParser = new Gson();
            try {
                QuakeDigest[] deps = jsonParser.fromJson(data, TypeToken.get(QuakeDigest[].class));
                List<QuakeDigest> deps_list = Arrays.asList(deps);
                // Rows go after the existing ones, so the toast counts only this page: a page of
                // 50 shows "50 " plus the loaded text.
                WorldEarthquakeFragment4.adapter.items.addAll(deps_list);
                WorldEarthquakeFragment4.updateLastUpdate((fragment1));
                WorldEarthquakeFragment4.adapter.notifyDataSetChanged();
                //show notification
                Toasty.info(fragment1.context, deps.length + " " + fragment1.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();


            } catch (Exception e) {

                // A failed page only records the exception; unlike a refresh, no "2" status is
                // sent.
                FirebaseCrashlytics.getInstance().recordException(e);
            }


            fragment.sendStatus("0");
        }
    }
}
