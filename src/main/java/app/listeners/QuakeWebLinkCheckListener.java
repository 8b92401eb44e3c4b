/*
 * Receives the storage metadata of the remote deprem-web file and keeps its update time on the
 * activity. It compares that time with the one saved under deprem_web in preferences. When they
 * differ, it downloads the file into MainActivity.webPageFile. QuakeWebLinkSuccessListener saves
 * the new time only after the download succeeds, and PrintErrorListenerThree prints "error" if it
 * fails.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageMetadata;

import config.Prefs;

/**
 * Initial deprem-web check (compares timestamps and downloads the
 * actual page if changed).
 */
public final class QuakeWebLinkCheckListener implements OnSuccessListener {

    public final MainActivity activity;

    public QuakeWebLinkCheckListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        // Kept on the activity because the success listener reads it from there once the download
        // finishes.
        activity.webPageTimestamp = ((StorageMetadata) o).getUpdatedTimeMillis();
        // The default of 0 means that with no saved value any nonzero remote time counts as a
        // change, so the file is downloaded.
        long saved = Prefs.preferences.getLong("deprem_web", 0);
        if (activity.webPageTimestamp != saved) {
            FileDownloadTask task = activity.appsReference.getFile(MainActivity.webPageFile);
            QuakeWebLinkSuccessListener success = new QuakeWebLinkSuccessListener(this);
            task.addOnSuccessListener(success);
            task.addOnFailureListener(new PrintErrorListenerThree());
        }
    }
}
