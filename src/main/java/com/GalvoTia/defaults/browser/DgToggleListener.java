/*
 * Saves a switch's new checked state under key "dg" through Prefs.putBoolean, then hands the same
 * key and state to BActivity.saveToggle with the stored activity.
 */
package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

final public class DgToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public DgToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("dg", isChecked);
        BActivity.saveToggle(this.activity, "dg", isChecked);
    }
}
