/*
 * Saves the attached switch's checked state under ALWAYS_SHOW_LAST_UPDATE in Prefs each time the
 * user or code toggles it.
 */
package com.GalvoTia.defaults.settings;

import android.widget.CompoundButton;

import config.Prefs;

@SuppressWarnings("ALL")
public final class LastUpdateListener  implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("ALWAYS_SHOW_LAST_UPDATE", isChecked);
    }
}
