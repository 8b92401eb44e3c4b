/*
 * Receives the storage metadata of the remote weblinks file and keeps its update time on the
 * activity. It compares that time with the one saved under weblinks in preferences. When they
 * differ, it downloads the file into MainActivity.weblinksFile. WebLinkSuccessListener saves the
 * new time only after the download succeeds, and PrintErrorListener prints "error" if it fails.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageMetadata;

import config.Prefs;

/**
 * Initial weblinks check. Compares the remote timestamp to the
 * cached value in preferences and, if different, triggers the
 * actual download.
 */
public final class WebLinkCheckListener implements OnSuccessListener {

    public final MainActivity activity;

    public WebLinkCheckListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        // Kept on the activity because the success listener reads it from there once the download
        // finishes.
        activity.weblinksTimestamp = ((StorageMetadata) o).getUpdatedTimeMillis();
        // The default of 0 means that with no saved value any nonzero remote time counts as a
        // change, so the file is downloaded.
        long saved = Prefs.preferences.getLong("weblinks", 0);
        if (activity.weblinksTimestamp != saved) {
            FileDownloadTask task = activity.weblinksReference.getFile(MainActivity.weblinksFile);
            WebLinkSuccessListener success = new WebLinkSuccessListener(this);
            task.addOnSuccessListener(success);
            task.addOnFailureListener(new PrintErrorListener());
        }
    }
}
