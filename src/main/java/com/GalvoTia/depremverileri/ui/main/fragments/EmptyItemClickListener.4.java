/*
 * Installed on the earthquake ListView by onCreateView as its item click listener, so no row tap
 * starts any action.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List items do nothing when clicked
    }
}
