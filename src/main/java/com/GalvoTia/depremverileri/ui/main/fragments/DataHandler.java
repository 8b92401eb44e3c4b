/*
 * Applies fetch results on this handler's thread. Code 0 comes from fetchEarthquakes and replaces
 * the shared adapter's earthquakes with the parsed JSON. Code 1 comes from MaxFetchRunnable and
 * appends a page. Any other code is ignored. The JSON is parsed with Gson as an array of
 * QuakeNotice, and parse failures are reported to Crashlytics. Both handled codes finish by
 * posting status "0" through the fragment's sendStatus, which hides the spinner.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QuakeNotice;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

public final class DataHandler extends Handler {
    /**
     * The fragment whose views, status handler and last-update text this handler drives.
     */
    private final WorldEarthquakeFragment fragment;

    public DataHandler(WorldEarthquakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        super.dispatchMessage(msg);
        WorldEarthquakeFragment f = fragment;
        switch (msg.what) {
            case 0:
                // Stops the swipe indicator at once, before parsing starts.
                f.swipeRefresh.setRefreshing(false);
                //Get data from message
                String data = msg.getData().getString("data");
                //At this point this will be the list of earthquakes
                Gson j = new Gson();
                try {
                    // Gson returns null for null input, so a missing "data" string makes
                    // Arrays.asList throw and lands in the catch.
                    QuakeNotice[] first = j.fromJson(data, TypeToken.get(QuakeNotice[].class));
                    List<QuakeNotice> list = Arrays.asList(first);
                    f.updateLastUpdateTime();
                    // Clearing and then adding replaces the rows. A failure before this point
                    // leaves the old list in place.
                    WorldEarthquakeFragment.adapter.earthquakes.clear();
                    WorldEarthquakeFragment.adapter.earthquakes.addAll(list);
                    WorldEarthquakeFragment.adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    // On failure the error status "2" is posted, and then "0" below as well, so
                    // the toast shows and the spinner hides; success posts only "0".
                    f.sendStatus("2");
                }
                f.sendStatus("0");
                break;
            case 1:
                String datamax = msg.getData().getString("data");
                //At this point this will be the list of earthquakes
                Gson j1 = new Gson();
                try {
                    QuakeNotice[] first = j1.fromJson(datamax, TypeToken.get(QuakeNotice[].class));

                    List<QuakeNotice> list = Arrays.asList(first);
                    // Appends the page after the existing rows without clearing them.
                    WorldEarthquakeFragment.adapter.earthquakes.addAll(list);
                    f.updateLastUpdateTime();
                    WorldEarthquakeFragment.adapter.notifyDataSetChanged();
                    // Toasts the page size, e.g. a 50-item array gives "50 " followed by the
                    // loaded-data string.
                    Toasty.info(f.context, first.length + " " + f.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();
                } catch (Exception ex) {
                    // A page that fails to parse leaves the list as it was.
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
                f.sendStatus("0");
                break;
            default:
                break;
        }
    }
}
