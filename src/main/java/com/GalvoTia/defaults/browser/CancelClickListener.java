package com.GalvoTia.defaults.browser;

import android.view.View;

/** The add-site dialog's cancel button: closes the dialog and adds nothing. */
public final class CancelClickListener implements View.OnClickListener
{
    public final BActivity activity;

    public CancelClickListener(BActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (activity.addLinkDialog != null)
        {
            activity.addLinkDialog.dismiss();
        }
    }
}
