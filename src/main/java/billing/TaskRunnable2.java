/*
 * Runs one of four deferred actions chosen by kind, casting payload to the type that action needs.
 * Kinds 0 and 2 end pending work with a timeout, kind 1 fires a connection callback, and every
 * other kind makes an RPC client process pending work under its lock.
 */
package billing;

import android.util.Log;

import com.google.android.gms.internal.play_billing.zzjd;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.transport.ConnectionManager;
import rpc.RpcClient;

import java.io.IOException;

public final class TaskRunnable2 implements Runnable {
  public final int kind;
  public final Object payload;

  public TaskRunnable2(Object payload, int kind) {
    this.kind = kind;
    this.payload = payload;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        TimeoutTask timeoutTask = (TimeoutTask) this.payload;
        RequestTracker requestTracker = timeoutTask.tracker;
        // The tracker state is reset to 0 before the EXECUTE_ASYNC_TIMEOUT failure is reported and
        // the task is completed with that same result.
        requestTracker.updateState(0);
        zzjd reason = zzjd.EXECUTE_ASYNC_TIMEOUT;
        com.android.billingclient.api.a_2 result = com.android.billingclient.api.b_2.k;
        requestTracker.reportFailure(timeoutTask.request, result, reason);
        timeoutTask.complete(result);
        return;
      case 1:
        ((ConnectionManager) this.payload).callback.invoke();
        return;
      case 2:
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.payload;
        IOException timeout = new IOException("TIMEOUT");
        // trySetException returns false when the task already finished, so the warning appears
        // only when this timeout actually ends it.
        if (taskCompletionSource.trySetException(timeout)) {
          Log.w("Rpc", "No response");
          return;
        }
        return;
      // Any kind other than 0, 1 or 2 lands here.
      default:
        RpcClient rpcClient = (RpcClient) this.payload;
        synchronized (rpcClient.lock) {
          rpcClient.processPending();
        }
        return;
    }
  }
}
