package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

/**
 * Keeps the "tr" setting; the same key goes to Prefs and to saveToggle.
 */
final public class TrToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public TrToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("tr", isChecked);
        BActivity.saveToggle(this.activity, "tr", isChecked);
    }
}
