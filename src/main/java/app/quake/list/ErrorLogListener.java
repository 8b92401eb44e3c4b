/*
 * Handles a failed Play services task by printing a fixed line to standard output.
 */
package app.quake.list;

import com.google.android.gms.tasks.OnFailureListener;

public final class ErrorLogListener implements OnFailureListener {

    @Override
    public void onFailure(Exception e) {
        System.out.println("error");
    }
}
