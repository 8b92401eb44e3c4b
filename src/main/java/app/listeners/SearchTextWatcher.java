/*
 * Keeps a button enabled only while its text field holds at least one character, checking the
 * field's length on each text change. For example, deleting the last character disables the
 * button, and typing one enables it again.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public final class SearchTextWatcher implements TextWatcher {
    public final EditText editText;
    public final Button button;

    public SearchTextWatcher(EditText editText, Button button) {
        this.editText = editText;
        this.button = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (this.editText.length() == 0) {
            button.setEnabled(false);
        } else {
            button.setEnabled(true);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
