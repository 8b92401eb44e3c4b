package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

/**
 * Keeps the "bc" setting; the same key goes to Prefs and to saveToggle.
 */
final public class BcToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public BcToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("bc", isChecked);
        BActivity.saveToggle(this.activity, "bc", isChecked);
    }
}
