/*
 * Stand-in for co.ceryle.radiorealbutton.RadioRealButtonGroup (the RadioRealButton library), which
 * no registry here serves. A real horizontal LinearLayout of RadioRealButton children: clicking a
 * child selects it (View.setSelected, the others are deselected) and calls the
 * OnClickedButtonListener with the child and its position among the group's buttons.
 * setPosition(int) selects without calling the listener. Only the members the app calls, plus the
 * inflation constructors.
 */
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class RadioRealButtonGroup extends LinearLayout {
    private OnClickedButtonListener onClickedButtonListener;
    private int position = -1;

    public RadioRealButtonGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RadioRealButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioRealButton) {
            final RadioRealButton button = (RadioRealButton) child;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clicked = buttons().indexOf(button);
                    select(clicked);
                    if (onClickedButtonListener != null) {
                        onClickedButtonListener.onClickedButton(button, clicked);
                    }
                }
            });
            select(position);
        }
    }

    public void setPosition(int position) {
        select(position);
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        this.onClickedButtonListener = listener;
    }

    private void select(int newPosition) {
        position = newPosition;
        List<RadioRealButton> all = buttons();
        for (int i = 0; i < all.size(); i++) {
            all.get(i).setSelected(i == newPosition);
        }
    }

    private List<RadioRealButton> buttons() {
        List<RadioRealButton> result = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioRealButton) {
                result.add((RadioRealButton) child);
            }
        }
        return result;
    }

    public interface OnClickedButtonListener {
        void onClickedButton(RadioRealButton button, int position);
    }
}
