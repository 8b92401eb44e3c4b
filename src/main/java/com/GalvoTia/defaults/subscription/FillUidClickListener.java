/*
 * Fills the given EditText with the "UID" string stored in Prefs.preferences, or with an empty
 * string when none is stored.
 */
package com.GalvoTia.defaults.subscription;

import android.view.View;
import android.widget.EditText;

import config.Prefs;

public final class FillUidClickListener implements View.OnClickListener {
    public final EditText input;

    public FillUidClickListener(EditText input) {
        this.input = input;
    }

    @Override
    public final void onClick(View it) {
        String uid = Prefs.preferences.getString("UID", "");
        input.setText(uid);
    }
}
