/*
 * Runs one of three actions, chosen by kind, over up to three stored slots. The typed
 * three-argument constructor always sets kind 2 and stores the flag in first, the reference in
 * second and the supplier in third, which is the order the kind-2 branch reads them back. The
 * four-argument constructor takes slots and kind as given, so its callers must match slot types to
 * the kind.
 */
package app.work;

import com.smaato.sdk.core.util.Threads;
import com.smaato.sdk.core.util.fi.Supplier;

import functions.Producer;
import futures.FutureAdapter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ThreadRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ThreadRunnable(AtomicReference reference, Supplier supplier, AtomicBoolean flag) {
        this.kind = 2;
        this.second = reference;
        this.third = supplier;
        this.first = flag;
    }

    public ThreadRunnable(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.first;
                FutureAdapter.Completion completion = (FutureAdapter.Completion) this.second;
                Producer task = (Producer) this.third;

                // Kind 0 skips the producer if the flag is already set; otherwise the completion
                // gets the producer's result or any Throwable it throws.
                if (atomicBoolean.get()) {
                    return;
                }
                try {
                    completion.set(task.invoke());
                    return;
                } catch (Throwable error) {
                    completion.setException(error);
                    return;
                }
            case 1:
                com.applovin.impl.adview.a_2.o((com.applovin.impl.adview.a_2) this.first, (String) this.second, (String) this.third);
                return;
            default:
                Threads.b((AtomicReference) this.second, (Supplier) this.third, (AtomicBoolean) this.first);
                return;
        }
    }
}
