package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

/**
 * Keeps the "ze" setting; the same key goes to Prefs and to saveToggle.
 */
final public class ZeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public ZeToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("ze", isChecked);
        BActivity.saveToggle(this.activity, "ze", isChecked);
    }
}
