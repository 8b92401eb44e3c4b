/*
 * Passes each call of the QuakeFragment interface to the target returned by delegate(), unchanged.
 * This covers handler, header, time-limit and decoder setup, message writes, window and priority
 * settings, flush, readiness checks, reset and close. Every override is final and reads delegate()
 * again on each call, so a subclass decides only which object receives the calls, not what they
 * do. No state is kept here. Any required order between calls, and any handling of null arguments,
 * comes only from the delegate.
 */
package app.transport;

import java.io.InputStream;

import helpers.ToStringHelpers;
import rpc.CallResult;
import rpc.DecoderSet;
import rpc.StreamHandler;
import rpc.TimeLimit;

public abstract class ForwardingSender implements QuakeFragment {
   @Override
   public final void setHandler(StreamHandler handler) {
      this.delegate().setHandler(handler);
   }

   @Override
   public final void writeMessage(InputStream stream) {
      this.delegate().writeMessage(stream);
   }

   @Override
   public final void reset() {
      this.delegate().reset();
   }

   @Override
   public final void setWindowSize(int windowSize) {
      this.delegate().setWindowSize(windowSize);
   }

   @Override
   public final void setPriority(int priority) {
      this.delegate().setPriority(priority);
   }

   @Override
   public final void flush() {
      this.delegate().flush();
   }

   @Override
   public final boolean isReady() {
      return this.delegate().isReady();
   }

   /**
    * The CallResult argument is handed over as given, whatever its parameter name suggests.
    */
   @Override
   public final void setCallback(CallResult fullStreamDecompressor) {
      this.delegate().setCallback(fullStreamDecompressor);
   }

   @Override
   public final void setHeaders(HeaderData data) {
      this.delegate().setHeaders(data);
   }

   @Override
   public final void close() {
      this.delegate().close();
   }

   @Override
   public final void setTimeLimit(TimeLimit timeLimit) {
      this.delegate().setTimeLimit(timeLimit);
   }

   @Override
   public final void setDecoders(DecoderSet decoders) {
      this.delegate().setDecoders(decoders);
   }

   @Override
   public final void request() {
      this.delegate().request();
   }

   @Override
   public final String toString() {
      ToStringHelpers.Builder toStringHelper = ToStringHelpers.of(this);
      toStringHelper.add(this.delegate(), "delegate");
      return toStringHelper.toString();
   }

   /**
    * Called once for each forwarded method, so returning a different object between calls
    * redirects only the later calls.
    */
   protected abstract QuakeFragment delegate();
}
