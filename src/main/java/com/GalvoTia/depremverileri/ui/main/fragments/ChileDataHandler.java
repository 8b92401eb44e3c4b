/*
 * Turns raw quake JSON posted by the fetch threads into list updates, on the thread whose looper
 * this handler uses. Message 0 carries a full refresh and replaces the items of the fragment's
 * static adapter. Message 1 carries one page and appends it to those items. Both cases parse the
 * "data" string into DisasterReport entries with Gson and end by sending progress "0". Parse
 * failures go to ErrorReporter, and only the refresh case also sends the error state "2".
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.DisasterReport;

import es.dmoral.toasty.Toasty;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import reporting.ErrorReporter;

public final class ChileDataHandler extends Handler {
    public final ChileQuakeFragment fragment;
    public ChileDataHandler(ChileQuakeFragment f) { fragment = f; }
    @Override
    public void dispatchMessage(Message inputMessage) {
        super.dispatchMessage(inputMessage);
        switch (inputMessage.what) {
            case 0: {
                // The pull-to-refresh indicator is stopped before parsing, so it stops even when
                // the JSON fails to parse.
                fragment.swipeRefresh.setRefreshing(false);
                Bundle iData = inputMessage.getData();
                String data_Castle = iData.getString("data");

                Gson gson_Castle = new Gson();
                DisasterReport[] Castles;
                List<DisasterReport> Towers;
                try {
                    Castles = gson_Castle.fromJson(data_Castle, TypeToken.get(DisasterReport[].class)); // Yanit
                    Towers = Arrays.asList(Castles);
                    {
                        ChileQuakeFragment.showLastUpdate(fragment);

                        //clear old data
                        ChileQuakeFragment.chileAdapter.items.clear();
                        //add new data
                        ChileQuakeFragment.chileAdapter.items.addAll(Towers);
                        //update adapter
                        ChileQuakeFragment.chileAdapter.notifyDataSetChanged();


                }
                } catch (Exception e) {
                    // On failure the old items stay in place. "2" shows the error toast, and the
                    // "0" below still hides the spinner because it runs after the catch.
                    ErrorReporter.getInstance().report(e);
                    fragment.sendProgress("2");
                }
                fragment.sendProgress("0");
                break;
            }
            // Paging result from ReloadTask. It is appended after the current items instead of
            // replacing them.
            case 1:
            {
                Bundle iData = inputMessage.getData();
                String data_Castle = iData.getString("data");

                Gson gson_Castle = new Gson();
                DisasterReport[] Castles;
                List<DisasterReport> Towers;
                try {
                    Castles = gson_Castle.fromJson(data_Castle, TypeToken.get(DisasterReport[].class)); // Yanit
                    Towers = Arrays.asList(Castles);


                    ChileQuakeFragment.chileAdapter.items.addAll(Towers);
                    //update adapter
                    ChileQuakeFragment.showLastUpdate(fragment);
                    ChileQuakeFragment.chileAdapter.notifyDataSetChanged();

                    // The toast counts only this page. For example, 25 new reports show "25"
                    // followed by the loaded-data string.
                    Toasty.info(fragment.context, Castles.length + " " + fragment.getString(R.string.veri_yuklendi), Toast.LENGTH_SHORT, true).show();

                } catch (Exception e) {
                    // A parse failure is only reported: the list is left unchanged and no error
                    // toast is shown.
                    ErrorReporter.getInstance().report(e);
                }
                fragment.sendProgress("0");
                break;
            }
        }
    }
}
