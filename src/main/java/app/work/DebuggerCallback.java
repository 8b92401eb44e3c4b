/*
 * Implements two callback interfaces over the same three untyped slots, and each method reads
 * those slots as different types. As the debugger callback, a() passes all three slots and the
 * activity to a static helper. As a future attacher, attachCompleter reads them as execution
 * context, start mode and state holder, then launches an AttachBlock that is given the completion.
 * Each instance must be built with slot types that match the interface it is used through, or the
 * casts throw.
 */
package app.work;

import android.app.Activity;

import com.applovin.impl.j2_2;
import com.applovin.mediation.MaxDebuggerWaterfallSegmentsActivity;

import app.transport.DispatchTask;
import execution.ExecutionContext;
import futures.FutureAdapter;
import holders.StateHolder;
import tasks.Launcher;
import tasks.Scopes;
import tasks.StartMode;
import tasks.TaskHandle;

public final class DebuggerCallback implements FutureAdapter.Attacher, com.applovin.impl.d_2.b_2 {
    public final Object first;
    public final Object second;
    public final Object third;

    public DebuggerCallback(Object obj, Object obj2, Object obj3) {
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public void a(Activity activity) {
        com.applovin.impl.p_2.b((com.applovin.impl.n_2) this.first, (j2_2) this.second,
                (com.applovin.impl.sdk.k_2) this.third, (MaxDebuggerWaterfallSegmentsActivity) activity);
    }

    @Override
    public Object attachCompleter(FutureAdapter.Completion completion) {
        ExecutionContext executionContext = (ExecutionContext) this.first;
        StartMode startMode = (StartMode) this.second;
        StateHolder contextState = (StateHolder) this.third;
        TaskHandle taskHandle = executionContext.get(TaskHandle.Key.INSTANCE);
        // Registers a kind-1 DispatchTask over the context's TaskHandle to run through
        // ImmediateExecutor when the completion is cancelled, before the block is launched.
        completion.addCancellationListener(new DispatchTask(taskHandle, 1), ImmediateExecutor.INSTANCE);
        // The scope comes from the same execution context, and the state holder and completion
        // travel into the launched block.
        return Launcher.launch(Scopes.of(executionContext), null, startMode, new AttachBlock(contextState, completion, null), 1);
    }
}
