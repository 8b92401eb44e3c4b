/*
 * Stateless click handler that passes the clicked view on to ViewUtils.onLocationClick.
 */
package app.quake.list;

import android.view.View;

import util.ViewUtils;

public final class LinkClickListener implements View.OnClickListener
{
    public LinkClickListener() {
    }

    @Override
    public final void onClick(final View view)
    {
        ViewUtils.onLocationClick(view);
    }
}
