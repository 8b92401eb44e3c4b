/*
 * Runs one of several actions on a single stored target, choosing the action by the integer kind
 * fixed at construction. Kinds 0 to 4 each cast the target to their own type, and any other kind
 * treats it as a DispatchTarget. The caller must pair the kind with a matching target type,
 * because a mismatch only shows up as a ClassCastException when run executes.
 */
package app.work;

import com.applovin.impl.p3_2;
import com.applovin.impl.x1_2;

import dispatch.DispatchTarget;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public ActionRunnable(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AtomicBoolean) this.target).set(true);
                return;
            case 1:
                com.applovin.impl.adview.a_2.k((com.applovin.impl.adview.a_2) this.target);
                return;
            case 2:
                ((p3_2) this.target).h();
                return;
            case 3:
                x1_2.C((x1_2) this.target);
                return;
            case 4:
                com.google.firebase.storage.b_2 storageTask = (com.google.firebase.storage.b_2) this.target;
                // The finally makes b() run on the storage task even when j() throws, and the
                // exception from j() still propagates.
                try {
                    storageTask.j();
                    return;
                } finally {
                    storageTask.b();
                }
            default:
                DispatchTarget.handle((DispatchTarget) this.target);
                return;
        }
    }
}
