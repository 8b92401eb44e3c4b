/*
 * Saves a switch's new checked state under key "do" through Prefs.putBoolean, then hands the same
 * key and state to BActivity.saveToggle with the stored activity.
 */
package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

final public class DoToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public DoToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("do", isChecked);
        BActivity.saveToggle(this.activity, "do", isChecked);
    }
}
