/*
 * Stand-in for co.ceryle.radiorealbutton.RadioRealButton (the RadioRealButton library), which no
 * registry here serves. A plain android.widget.Button placed inside a RadioRealButtonGroup in a
 * layout (its text comes from android:text); the group selects it when it is clicked.
 */
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RadioRealButton extends Button {
    public RadioRealButton(Context context) {
        super(context);
    }

    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
