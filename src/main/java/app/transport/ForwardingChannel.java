/*
 * Wraps a ManagedTransport and passes start, shutdown, attribute and log-id calls straight to the
 * object returned by delegate(). Each method calls delegate() again, so every call reaches
 * whatever delegate() returns at that moment, and toString prints that delegate. Only shutdown is
 * not final, so it is the one call a subclass can override to add work around the forwarded call.
 */
package app.transport;

import helpers.ToStringHelpers;
import io.grpc.Attributes;
import rpc.CallResult;
import rpc.LogId;

public abstract class ForwardingChannel implements ManagedTransport {
   public abstract ManagedTransport delegate();

   @Override
   public final Runnable start(TransportEvents.Listener listener) {
      return this.delegate().start(listener);
   }

   @Override
   public void shutdown(CallResult result) {
      this.delegate().shutdown(result);
   }

   @Override
   public final Attributes getAttributes() {
      return this.delegate().getAttributes();
   }

   @Override
   public final LogId getLogId() {
      return this.delegate().getLogId();
   }

   @Override
   public final String toString() {
      ToStringHelpers.Builder helper = ToStringHelpers.of(this);
      helper.add(this.delegate(), "delegate");
      return helper.toString();
   }
}
