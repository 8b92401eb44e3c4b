/*
 * Handles the two items of a popup menu shown over an OtherAppsAdapter row. It always reads the
 * row at the static OtherAppsAdapter.selectedPosition, so that field must be set before the menu
 * is shown. The desc item shows a DialogParams dialog whose message is the row's tertiary field,
 * with a close button and a download button. Download, from the dialog or straight from the menu,
 * passes a market details string built from the row's secondary field to
 * OtherAppsAdapter.openInPlayStore.
 */
package app.quake.list;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.GalvoTia.depremverileri.R;
import com.GalvoTia.depremverileri.datastructure.QueryParams;

import dialogs.DialogParams;

import java.util.ArrayList;

public final class DetailMenuListener
  implements PopupMenu.OnMenuItemClickListener
{
  public final OtherAppsAdapter host;

  public DetailMenuListener(OtherAppsAdapter adapter)
  {
    this.host = adapter;
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    final ArrayList<QueryParams> data = this.host.items;
    switch (item.getItemId())
    {
    case R.id.desc: 
      DialogParams.Builder builder3 = new DialogParams.Builder(this.host.context);
      builder3.title = this.host.context.getString(R.string.desc);
      builder3.message = ((QueryParams)data.get(OtherAppsAdapter.selectedPosition)).tertiary;
      String closeText = this.host.context.getString(R.string.kapat);
      DetailDismissListener dism = new DetailDismissListener();
      builder3.negativeText = closeText;
      builder3.negativeAction = dism;
      String downloadText = this.host.context.getString(R.string.download);
      DialogParams.ActionListener downloadAction = new DialogParams.ActionListener()
      {
        @Override
        public final void onClick()
        {
          OtherAppsAdapter adapter = DetailMenuListener.this.host;
          // Looks the row up again when the button is tapped, so it uses selectedPosition at that
          // moment, not its value when the dialog opened.
          OtherAppsAdapter.openInPlayStore(adapter, "market://details?id=" + ((QueryParams)adapter.items.get(OtherAppsAdapter.selectedPosition)).secondary);
        }
      };
      builder3.positiveText = downloadText;
      builder3.positiveAction = downloadAction;
      builder3.show();
      return true;
    case R.id.download: 
      OtherAppsAdapter.openInPlayStore(this.host, "market://details?id=" + ((QueryParams)data.get(OtherAppsAdapter.selectedPosition)).secondary);
      return true;
    }
    // Unknown item ids return false, so the click is left unhandled.
    return false;
  }
}
