/*
 * Forwards the message, ready and header callbacks of a CallListener to the listener returned by
 * delegate() and adds no logic of its own. All forwarding methods and toString are final, so a
 * subclass supplies only delegate(), and toString names that delegate.
 */
package app.transport;

import helpers.ToStringHelpers;
import rpc.HeaderValues;

public abstract class ForwardingListener implements CallListener {
   @Override
   public final void onMessages(StreamEvents.MessageSource event) {
      this.delegate().onMessages(event);
   }

   @Override
   public final void onReady() {
      this.delegate().onReady();
   }

   @Override
   public final void onHeaders(HeaderValues message) {
      this.delegate().onHeaders(message);
   }

   @Override
   public final String toString() {
      ToStringHelpers.Builder helper = ToStringHelpers.of(this);
      helper.add(this.delegate(), "delegate");
      return helper.toString();
   }

   protected abstract CallListener delegate();
}
