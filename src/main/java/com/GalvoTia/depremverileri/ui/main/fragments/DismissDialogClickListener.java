/*
 * Closes whichever dialog it is attached to for any button, since the clicked button index is
 * ignored.
 */
package com.GalvoTia.depremverileri.ui.main.fragments;

import android.content.DialogInterface;

/**
 * Click listener which dismisses the dialog
 */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
