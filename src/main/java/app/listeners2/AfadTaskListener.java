/*
 * Completion callback for a Play services Task of any result type; the task's result, exception
 * and status are never read, so every outcome ends alike.
 */
package app.listeners2;

import androidx.annotation.NonNull;

import com.GalvoTia.depremverileri.ui.main.notification.AFADNotificationActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AfadTaskListener implements OnCompleteListener {

    @Override
    public final void onComplete(@NonNull Task task) {
        //noinspection unused
        int unset_value = AFADNotificationActivity.UNSET_VALUE;
    }
}
