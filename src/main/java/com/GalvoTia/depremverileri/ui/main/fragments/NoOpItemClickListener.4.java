/*
 * Item click listener for adapter views that ignores every click, so tapping a row triggers no
 * action.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Herhangi bir işlem yapmıyoruz.
    }
}
