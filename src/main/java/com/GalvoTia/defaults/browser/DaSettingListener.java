package com.GalvoTia.defaults.browser;

import android.widget.CompoundButton;

/**
 * Attached to a settings checkbox. It stores the "da" setting and passes it to the activity.
 */
public final class DaSettingListener implements CompoundButton.OnCheckedChangeListener {

    // F I E L D S

    public final BActivity activity;

    // C O N S T R U C T O R

    public DaSettingListener(BActivity context) {
        this.activity = context;
    }

    // M E T H O D S

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        config.Prefs.putBoolean("da", isChecked);
        BActivity.saveToggle(this.activity, "da", isChecked);
    }
}
