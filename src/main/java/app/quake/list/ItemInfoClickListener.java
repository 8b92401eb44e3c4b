package app.quake.list;

import android.view.View;

import util.ViewUtils;

/**
 * Shows details for the tapped place name through ViewUtils.onLocationClick.
 */
public final class ItemInfoClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {

        ViewUtils.onLocationClick(view);
    }

}
