package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import remoteconfig.ActivateContinuation;
import remoteconfig.ConfigUpdateCallback;
import remoteconfig.RemoteConfigClient;

public final class RemoteConfigCallback implements ConfigUpdateCallback {
    public final MainActivity activity;

    public RemoteConfigCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void fetchAll() {
        RemoteConfigClient configs = activity.remoteConfig;
        Task fetchedTask = configs.fetchedCache.get();
        Task activatedTask = configs.activatedCache.get();
        // Waits until both cached tasks finish, whether they succeed or fail. ActivateContinuation
        // then runs on configs.executor, and TaskCompleteListener kind 0 applies values only on
        // success.
        Tasks.whenAllComplete(fetchedTask, activatedTask)
                .continueWithTask(configs.executor, new ActivateContinuation(configs, fetchedTask, activatedTask))
                .addOnCompleteListener(new TaskCompleteListener(this, 0));
    }

    @Override
    public void onConfigFailed(FirebaseRemoteConfigException e) {

    }
}
