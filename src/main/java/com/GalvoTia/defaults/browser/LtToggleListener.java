/*
 * Saves a switch's new checked state under key "lt" through Prefs.putBoolean, then hands the same
 * key and state to BActivity.saveToggle with the stored activity.
 */
package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

final public class LtToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public LtToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("lt", isChecked);
        BActivity.saveToggle(this.activity, "lt", isChecked);
    }
}
