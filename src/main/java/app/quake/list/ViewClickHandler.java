/*
 * Click listener that only plays ViewUtils' click effect on the tapped view.
 */
package app.quake.list;

import android.view.View;

import util.ViewUtils;

public final class ViewClickHandler implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ViewUtils.playClickEffect(v);
    }
}
