package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

/**
 * Keeps the "bn" setting; the same key goes to Prefs and to saveToggle.
 */
final public class BnToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public BnToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("bn", isChecked);
        BActivity.saveToggle(this.activity, "bn", isChecked);
    }
}
