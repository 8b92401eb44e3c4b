/*
 * Item click handler with an empty body, so taps on list rows trigger nothing here.
 */
package com.GalvoTia.depremverileri.ui.main.activities;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
