/*
 * Close-button action for the yakin_iller dialog built by QuakeMenuListener; it dismisses the
 * dialog passed in.
 */
package app.quake.list;

import android.app.Dialog;

import dialogs.DialogParams;

public final class NearbyDismissListener implements DialogParams.DismissListener {
  @Override
  public final void onDismiss(Dialog dialog)
  {
    dialog.dismiss();
  }
}
