/*
 * Click listener whose handler does nothing, so tapping a quake list row has no effect.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener {
  public void onItemClick(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {}
}
