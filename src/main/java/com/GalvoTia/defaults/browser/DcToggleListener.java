package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

/**
 * Keeps the "dc" setting; the same key goes to Prefs and to saveToggle.
 */
final public class DcToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public DcToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("dc", isChecked);
        BActivity.saveToggle(this.activity, "dc", isChecked);
    }
}
