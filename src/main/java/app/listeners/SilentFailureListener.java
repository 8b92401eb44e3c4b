/*
 * Failure listener that discards the exception without logging or rethrowing it.
 */
package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** No-op failure listener. */
public final class SilentFailureListener implements OnFailureListener {
    @Override public final void onFailure(@NonNull Exception e) {}
}
