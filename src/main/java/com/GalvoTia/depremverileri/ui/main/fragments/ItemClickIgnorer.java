/*
 * List item click listener that does nothing, so tapping a row has no effect.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickIgnorer implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // no-op
    }
}
