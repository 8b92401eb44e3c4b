/*
 * Re-validates the support form on every text change. Each change in a watched field hands both
 * input layouts, all four fields and the submit button to the main activity's static validation
 * routine, which decides the form's state. The before and after hooks are empty, so validation
 * runs once per change.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

public final class FormTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final EditText field1;
    public final EditText field2;
    public final EditText field3;
    public final EditText field4;
    public final TextInputLayout nameLayout;
    public final Button submitButton;
    public final TextInputLayout emailLayout;


    public FormTextWatcher(MainActivity mainActivity, TextInputLayout nameLayout, TextInputLayout emailLayout, EditText editText1, EditText editText2, EditText editText3, EditText editText4, Button button) {
        this.activity = mainActivity;
        this.nameLayout = nameLayout;
        this.emailLayout = emailLayout;
        this.field1 = editText1;
        this.field2 = editText2;
        this.field3 = editText3;
        this.field4 = editText4;
        this.submitButton = button;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Runs on each change, so the check is given all four fields at once rather than only the
        // one being edited.
        MainActivity.validateSupportForm(activity, nameLayout, emailLayout, field1, field2, field3, field4, this.submitButton);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }
}
