package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import remoteconfig.ActivateContinuation;
import remoteconfig.RemoteConfigClient;

public final class PurchaseCompleteListener implements OnCompleteListener {
    public final MainActivity activity;

    public PurchaseCompleteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onComplete(Task task) {
        // Only a successful task triggers re-activation. Failures leave the config as it is.
        if (task.isSuccessful()) {
            RemoteConfigClient configs = activity.remoteConfig;
            Task fetchedTask = configs.fetchedCache.get();
            Task activatedTask = configs.activatedCache.get();
            Tasks.whenAllComplete(fetchedTask, activatedTask)
                    .continueWithTask(configs.executor, new ActivateContinuation(configs, fetchedTask, activatedTask))
                    .addOnCompleteListener(activity, new RemoteConfigCompleteListener(activity));
        }
    }
}
