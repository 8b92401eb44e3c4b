/*
 * Stores each toggle of the switch it is attached to as the SHOWADSPICTURE boolean in Prefs, with
 * no other side effects.
 */
package com.GalvoTia.defaults.settings;

import android.widget.CompoundButton;

import config.Prefs;

@SuppressWarnings("ALL")
public final class AdsPictureListener implements CompoundButton.OnCheckedChangeListener {

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("SHOWADSPICTURE", isChecked);
    }
}
