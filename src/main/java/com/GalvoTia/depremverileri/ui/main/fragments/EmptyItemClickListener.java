/*
 * Item click listener with an empty body, so tapping a list row does nothing.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class EmptyItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
