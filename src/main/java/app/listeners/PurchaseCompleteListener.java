package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class PurchaseCompleteListener implements OnCompleteListener {
    public final MainActivity activity;

    public PurchaseCompleteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onComplete(Task task) {
        // Only a successful task triggers re-activation. Failures leave the config as it is.
        if (task.isSuccessful()) {
            activity.remoteConfig.activate()
                    .addOnCompleteListener(activity, new RemoteConfigCompleteListener(activity));
        }
    }
}
