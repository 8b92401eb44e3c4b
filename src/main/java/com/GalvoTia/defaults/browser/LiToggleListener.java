package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

import config.Prefs;

/**
 * Keeps the "li" setting; the same key goes to Prefs and to saveToggle.
 */
final public class LiToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BActivity activity;

    public LiToggleListener(BActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Prefs.putBoolean("li", isChecked);
        BActivity.saveToggle(this.activity, "li", isChecked);
    }
}
