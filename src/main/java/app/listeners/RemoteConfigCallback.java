/*
 * Reacts to live remote config updates for the main activity. Each update activates the new values
 * and passes the activation task to a TaskCompleteListener of kind 0, which applies them. Errors
 * from the update stream are ignored.
 */
package app.listeners;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

public final class RemoteConfigCallback implements ConfigUpdateListener {
    public final MainActivity activity;

    public RemoteConfigCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onUpdate(ConfigUpdate configUpdate) {
        // TaskCompleteListener kind 0 applies values only when the activation succeeds.
        activity.remoteConfig.activate()
                .addOnCompleteListener(new TaskCompleteListener(this, 0));
    }

    @Override
    public void onError(FirebaseRemoteConfigException e) {

    }
}
