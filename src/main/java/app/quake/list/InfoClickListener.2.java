/*
 * Forwards each click, with the clicked view, to ViewUtils.showInfoDialog; the adapter attaches it
 * to each row's place text.
 */
package app.quake.list;

import android.view.View;

import u3.ViewUtils;

public final class InfoClickListener implements View.OnClickListener {
    public InfoClickListener() {
    }

    public void onClick(View view) {
        ViewUtils.showInfoDialog(view);
    }
}
