package com.GalvoTia.defaults.designelements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 *
 * FloatingActionButton that has its position on the screen change when dragged around.
 *
 */
public class NewsMovableFloatingActionButton extends FloatingActionButton
        implements View.OnTouchListener {

    // F I E L D S

    public float offsetX, offsetY;
    /**
     * Raw screen point of the last ACTION_DOWN. ACTION_UP compares against it to tell a click from
     * a drag.
     */
    public float downX, downY;

    // C O N S T R U C T O R

    public NewsMovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(this);
    }

    // M E T H O D S

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // MotionEvent reports input details from the touch screen
        // and other input controls.

        int action = event.getAction();

        // Returning true here is what lets the view receive the following MOVE and UP events. The
        // offset is view origin minus finger point: a view at 100 with the finger at 130 gives
        // -30.
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(1f);
            downX = event.getRawX();
            downY = event.getRawY();
            offsetX = view.getX() - downX;
            offsetY = view.getY() - downY;

            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            view.setAlpha(1f);

            int w = view.getWidth();
            int h = view.getHeight();
            View vp = (View) view.getParent();
            int wp = vp.getWidth();
            int hp = vp.getHeight();

            // keep the button inside its parent
            float x = Math.min(wp - w, Math.max(0, event.getRawX() + offsetX));
            // Example: a finger at 180 with offset -30 puts the button at 150. Both axes are
            // limited to the range from 0 to parent size minus button size.
            float y = Math.min(hp - h, Math.max(0, event.getRawY() + offsetY));

            // Zero duration makes the button follow the finger without lag.
            view.animate().x(x).y(y).setDuration(0).start();

            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            // The button rests at 40% opacity and is fully opaque while touched.
            view.setAlpha(0.4f);

            float xx = event.getRawX();
            float yy = event.getRawY();
            float dx = xx - downX;
            float dy = yy - downY;

            // a barely moved touch counts as a click
            if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                // The 10 is in raw screen pixels from the down point. Anything further is a drag,
                // and no click fires.
                return performClick();
            }

            return true;
        }

        if (action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(0.4f);
        }

        // Other actions, such as ACTION_CANCEL, go to the normal touch handling.
        return super.onTouchEvent(event);
    }
}
