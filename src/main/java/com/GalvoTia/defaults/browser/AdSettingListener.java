package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

/** Attached to a settings checkbox; stores the "ad" setting and passes it to the activity. **/
public final class AdSettingListener implements CompoundButton.OnCheckedChangeListener {

    // F I E L D S

    public final BActivity activity;

    // C O N S T R U C T O R

    public AdSettingListener(BActivity context) {
        // The activity receives every change made through this checkbox.
        this.activity = context;
    }

    // M E T H O D S


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is stored under "ad" before the activity is told of the change.
        config.Prefs.putBoolean("ad", isChecked);
        BActivity.saveToggle(this.activity, "ad", isChecked);
    }
}
