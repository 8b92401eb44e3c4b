/*
 * Runs a producer inside an optional trace section and reports the outcome to both a live state
 * holder and a future completion. On success both receive the shared Success constant. On any
 * Throwable the live state receives a Failure wrapping it and the completion receives the
 * Throwable itself.
 */
package app.work;

import android.os.Trace;

import functions.Producer;
import futures.FutureAdapter;
import trace.TraceSupport;
import tracing.Tracer;

public final class TracedRunnable implements Runnable {

    public final Tracer tracer;
    public final String sectionName;
    public final Producer block;
    public final androidx.lifecycle.u_2 liveState;
    public final FutureAdapter.Completion completion;

    public TracedRunnable(Tracer tracer, String sectionName, Producer block, androidx.lifecycle.u_2 liveState, FutureAdapter.Completion completion) {
        this.tracer = tracer;
        this.sectionName = sectionName;
        this.block = block;
        this.liveState = liveState;
        this.completion = completion;
    }

    @Override
    public final void run() {

        String sectionName = this.sectionName;
        // Read once, so the end call in finally always matches whether a section was begun.
        boolean tracing = TraceSupport.isEnabled();

        try {
            if (tracing) {
                Trace.beginSection(TraceSupport.sectionLabel(sectionName));
            }
            try {
                // The producer's return value is discarded; only normal completion counts as
                // success.
                this.block.invoke();
                OperationState.State.Success success2 = OperationState.success;
                this.liveState.i(success2);
                this.completion.set(success2);

            } catch (Throwable error) {
                this.liveState.i(new OperationState.State.Failure(error));
                this.completion.setException(error);
            }
        } finally {
            // The section is ended through the tracer, not Trace directly, and this still runs if
            // reporting to the live state or the completion throws.
            if (tracing) {
                this.tracer.endSection();
            }
        }

    }
}
