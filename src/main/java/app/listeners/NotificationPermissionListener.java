package app.listeners;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;

/**
 * Asks for the {@code POST_NOTIFICATIONS} permission via the host
 * activity's runtime-permission launcher when the dialog button
 * is clicked.
 */
public final class NotificationPermissionListener
        implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public NotificationPermissionListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Any button of the dialog starts the request, because `which` is ignored. The grant result is
     * handled by whoever registered `permissionLauncher`, not here.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }
}
