/*
 * Ignores every item click, so tapping a list row has no effect at all.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class EmptyItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {}
}
