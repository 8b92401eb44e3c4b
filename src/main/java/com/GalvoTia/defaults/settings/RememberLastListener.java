/*
 * Writes the attached switch's new checked state to Prefs under REMEMBER_LAST whenever that state
 * changes.
 */
package com.GalvoTia.defaults.settings;

import android.widget.CompoundButton;

import config.Prefs;

@SuppressWarnings("ALL")
public final class RememberLastListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("REMEMBER_LAST", isChecked);
    }
}
