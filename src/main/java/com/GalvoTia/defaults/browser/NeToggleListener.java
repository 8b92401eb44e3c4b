package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

/**
 * Keeps the "ne" setting; the same key goes to Prefs and to saveToggle.
 */
final public class NeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public NeToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("ne", isChecked);
        BActivity.saveToggle(this.activity, "ne", isChecked);
    }
}
