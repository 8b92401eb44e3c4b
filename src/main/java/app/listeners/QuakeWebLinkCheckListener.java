package app.listeners;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.activities.MainActivity;
import com.google.android.gms.tasks.OnSuccessListener;

import q3.Prefs;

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
        // Kept on the activity so the success listener can save this exact value after the
        // download.
        activity.webPageTimestamp = ((com.google.firebase.storage.i_2) o).a();
        long saved = Prefs.preferences.getLong("deprem_web", 0);
        // A missing "deprem_web" entry reads as 0, so a first run downloads. This one reads from
        // `appsReference`, not `weblinksReference`.
        if (activity.webPageTimestamp != saved) {
            com.google.firebase.storage.q_2 task = activity.appsReference.b(MainActivity.webPageFile);
            QuakeWebLinkSuccessListener success = new QuakeWebLinkSuccessListener(this);
            task.b.a(null, null, success);
            task.a(new PrintErrorListenerThree());
        }
    }
}
