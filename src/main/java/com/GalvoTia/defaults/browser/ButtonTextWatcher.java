/*
 * Keeps the add-link button enabled only while the name, link and type fields each hold at least
 * one character.
 */
package com.GalvoTia.defaults.browser;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

public final class ButtonTextWatcher implements TextWatcher
{
    public final BActivity activity;

    public final Button button;

    public ButtonTextWatcher(BActivity activity, Button button)
    {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Reads all three fields rather than the edited one, so the result is the same whichever
        // field changed. Length counts spaces, so a field holding only spaces still counts as
        // filled.
        if (activity.nameEditText.length() > 0 && activity.linkEditText.length() > 0 && activity.typeEditText.length() > 0)
            button.setEnabled(true);
        else
            button.setEnabled(false);
    }
}
