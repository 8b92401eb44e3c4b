/*
 * Click handler that passes the tapped view to ViewUtils.onLocationClick.
 */
package app.quake.list;

import android.view.View;

import util.ViewUtils;

public final class ItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        ViewUtils.onLocationClick(v);
    }
}
