/*
 * Click listener that forwards the clicked view to ViewUtils.onLocationClick, used on each row's
 * place text.
 */
package app.quake.list;

import android.view.View;

import util.ViewUtils;

public final class ItemTextClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ViewUtils.onLocationClick(v);
    }
}
