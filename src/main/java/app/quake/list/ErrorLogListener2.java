/*
 * Prints a fixed message to standard output when a task fails and discards the exception.
 */
package app.quake.list;

import com.google.android.gms.tasks.OnFailureListener;

public final class ErrorLogListener2 implements OnFailureListener {
    @Override
    public final void onFailure(Exception e) {
        System.out.println("errro");
    }
}
