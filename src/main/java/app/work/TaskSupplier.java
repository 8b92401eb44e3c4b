/*
 * Produces a value on demand, chosen by the kind given at construction. Kind 0 asks a Worker for
 * its foreground info, and any other kind resolves the sessions data store file under a Context.
 */
package app.work;

import android.content.Context;

import androidx.work.Worker;

import functions.Producer;
import sessions.SessionFiles;
import storage.StoreFiles;

import java.io.File;

public final class TaskSupplier implements Producer {
    public final int kind;
    public final Object target;

    public TaskSupplier(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ((Worker) this.target).getForegroundInfo();
            default:
                File file = StoreFiles.resolve((Context) this.target, "firebaseSessions/sessionDataStore.data");
                // Runs a check on the resolved file before returning it, and anything that check
                // throws propagates out of invoke.
                SessionFiles.checkFile(file);
                return file;
        }
    }
}
