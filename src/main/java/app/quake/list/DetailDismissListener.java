/*
 * Dialog action that closes the dialog it is given; used as a close button.
 */
package app.quake.list;

import android.app.Dialog;

import dialogs.DialogParams;

public final class DetailDismissListener
  implements DialogParams.DismissListener
{
  @Override
  public final void onDismiss(Dialog dialog)
  {
    dialog.dismiss();
  }
}
