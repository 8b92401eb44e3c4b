/*
 * Saves a switch's new checked state under key "et" through Prefs.putBoolean, then hands the same
 * key and state to BActivity.saveToggle with the stored activity.
 */
package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

final public class EtToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public EtToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("et", isChecked);
        BActivity.saveToggle(this.activity, "et", isChecked);
    }
}
