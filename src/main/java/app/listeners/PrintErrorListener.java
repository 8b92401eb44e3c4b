package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** Print "error" to stdout when a task fails. */
public final class PrintErrorListener implements OnFailureListener {
    /**
     * The exception is dropped; only the fixed word "error" is printed.
     */
    @Override
    public final void onFailure(@NonNull Exception e) {
        System.out.println("error");
    }
}
