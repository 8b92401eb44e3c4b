package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;

import config.Prefs;

/**
 * Successful download of the weblinks file. Persists the timestamp
 * read by the owning check listener (same pattern as
 * {@link QuakeWebLinkSuccessListener}).
 */
public final class WebLinkSuccessListener implements OnSuccessListener {

    public final WebLinkCheckListener owner;

    public WebLinkSuccessListener(@NonNull WebLinkCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object o) {
        // The stored value is the timestamp the check listener recorded on the activity before
        // starting the download, not anything from `o`.
        long timestamp = owner.activity.weblinksTimestamp;
        // Written only on success, so a failed download leaves the old value and the next check
        // tries again.
        Prefs.editor.putLong("weblinks", timestamp);
        Prefs.editor.apply();
    }
}
