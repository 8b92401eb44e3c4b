/*
 * After a remote config activation completes, applies every current config value through ViewUtils
 * and refreshes the ad-free button. It runs whether the task succeeded or not, using whatever
 * values are then active.
 */
package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.ViewUtils;

public final class RemoteConfigCompleteListener implements OnCompleteListener {
    public final MainActivity activity;

    public RemoteConfigCompleteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onComplete(Task task) {
        ViewUtils.applyRemoteConfig(activity.remoteConfig.getAll());
        activity.updateAdFreeFab();
    }
}
