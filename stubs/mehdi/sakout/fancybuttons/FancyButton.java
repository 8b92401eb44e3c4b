/*
 * Stand-in for mehdi.sakout.fancybuttons.FancyButton (the FancyButtons library), which no registry
 * here serves. A real clickable LinearLayout holding one centred TextView; setText(String) sets
 * that text, and clicks reach the View.OnClickListener the app sets. Only the member the app
 * calls, plus the inflation constructors.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FancyButton extends LinearLayout {
    private TextView textView;

    public FancyButton(Context context) {
        super(context);
        init(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
