/*
 * Persists the web-links switch's checked state to Prefs under SHOWWEBLINKS each time it changes.
 */
package com.GalvoTia.defaults.settings;

import android.widget.CompoundButton;

import config.Prefs;

@SuppressWarnings("ALL")
public final class WebLinksListener implements CompoundButton.OnCheckedChangeListener {

    @Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("SHOWWEBLINKS", isChecked);
    }
}
