/*
 * IndiaQuakeFragment installs this as the quake list's item click listener; its handler takes no
 * action.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick (AdapterView<?> arg0, View arg1, int arg2,
                             long arg3)
    {
        // Clicking a row does nothing.
    }
}
