package callbacks;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.GalvoTia.defaults.settings.Settings;

/**
 * The answer to Settings' notification permission request: the switch shows it, and the warning
 * shows while it is refused.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Boolean> {
    public final Settings settings;
    /** Settings makes only kind 7. */
    public final int kind;

    public PermissionResultCallback(Settings settings, int kind) {
        this.settings = settings;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        settings.notification.setChecked(granted);
        settings.notificationWarning.setVisibility(granted ? View.GONE : View.VISIBLE);
    }
}
