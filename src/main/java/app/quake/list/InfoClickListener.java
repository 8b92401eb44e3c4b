package app.quake.list;

import android.view.View;

import util.ViewUtils;

/**
 * Attached to each row's location label; the tap goes to ViewUtils.onLocationClick.
 */
public final class InfoClickListener implements View.OnClickListener
{
  @Override
  public final void onClick(View view)
  {
    ViewUtils.onLocationClick(view);
  }
}
