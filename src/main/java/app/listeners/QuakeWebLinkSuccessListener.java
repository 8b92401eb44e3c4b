package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;

import config.Prefs;

/**
 * Successful download of the deprem-web file. Persists the timestamp
 * read by the owning check listener.
 */
public final class QuakeWebLinkSuccessListener implements OnSuccessListener {

    public final QuakeWebLinkCheckListener owner;

    public QuakeWebLinkSuccessListener(@NonNull QuakeWebLinkCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object o) {
        // The value comes from the check listener, not from `o`. Because it is saved only on
        // success, a failed download is tried again at the next check.
        long timestamp = owner.activity.webPageTimestamp;
        Prefs.editor.putLong("deprem_web", timestamp);
        Prefs.editor.apply();
    }
}
