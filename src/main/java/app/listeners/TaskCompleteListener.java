/*
 * Completion listener whose behavior is chosen by a kind code. Kind 0 takes the main activity from
 * a RemoteConfigCallback source. Only when the task succeeded, it applies all remote config values
 * and refreshes the ad-free button. Any other kind does nothing.
 */
package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import util.ViewUtils;

public final class TaskCompleteListener implements OnCompleteListener {
    /**
     * Kind 0: the source is a RemoteConfigCallback. A mismatch throws ClassCastException.
     */
    public final int kind;
    public final Object source;

    public TaskCompleteListener(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                final MainActivity activity = ((RemoteConfigCallback) this.source).activity;
                if (task.isSuccessful()) {
                    ViewUtils.applyRemoteConfig(activity.remoteConfig.getAll());
                    activity.updateAdFreeFab();
                }
                break;
        }
    }
}
