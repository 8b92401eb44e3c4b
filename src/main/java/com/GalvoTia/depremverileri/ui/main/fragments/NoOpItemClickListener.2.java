/*
 * Item click listener that ignores every tap, so list rows start no action when clicked.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    NoOpItemClickListener() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
