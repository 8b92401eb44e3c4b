/*
 * Completes a future with a producer's result, or with its failure, unless a shared cancellation
 * flag is already set when run starts.
 */
package app.work;

import functions.Producer;
import futures.FutureAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CompleterRunnable implements Runnable {

    public final AtomicBoolean cancelled;
    public final FutureAdapter.Completion completion;
    public final Producer task;

    public CompleterRunnable(AtomicBoolean cancelled, FutureAdapter.Completion completion, Producer task) {
        this.cancelled = cancelled;
        this.completion = completion;
        this.task = task;
    }

    @Override
    public final void run() {
        // The flag is checked only once, on entry, so setting it while the producer runs neither
        // stops the producer nor discards its result.
        if (this.cancelled.get()) {
            return;
        }
        try {
            this.completion.set(this.task.invoke());
        } catch (Throwable error) {
            this.completion.setException(error);
        }
    }
}
