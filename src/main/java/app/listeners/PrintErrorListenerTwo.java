package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/** Print "error" to stdout when a task fails — second variant. */
public final class PrintErrorListenerTwo implements OnFailureListener {
    @Override
    public final void onFailure(@NonNull Exception e) {
        // The exception is dropped; only the fixed word "error" is printed.
        System.out.println("error");
    }
}
