package app.quake.list;

import android.view.View;

import util.ViewUtils;

/**
 * Routes a tap on a row's location text to ViewUtils.onLocationClick.
 */
public final class ViewClickListener implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        ViewUtils.onLocationClick(v);
    }
}
