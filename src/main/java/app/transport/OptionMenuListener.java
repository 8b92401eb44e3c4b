/*
 * Bridges transport log calls to the java.util.logging logger held by ChannelTracer, tagging each
 * message with the tracer's log id. levelFor maps each severity to a JDK level. log first checks
 * that level on the logger, then takes a separate trace-event path gated by shouldLog. logFormat
 * formats the message only when one of those paths could use it. shouldLog returns false for every
 * severity, so output goes through the logger alone.
 */
package app.transport;

import java.text.MessageFormat;
import java.util.logging.Level;

import rpc.LogId;
import rpc.TraceEvent;
import rpc.TransportLogger;
import util.Checks;

public final class OptionMenuListener extends TransportLogger {
   public final ChannelTracer outer;
   public final TimeProvider clock;

   /**
    * Only the time provider is null-checked; channelLoggerImpl is stored as given and first
    * dereferenced on a log call.
    */
   public OptionMenuListener(ChannelTracer channelLoggerImpl, TimeProvider.SystemTimeProvider timeProvider) {
      this.outer = channelLoggerImpl;
      Checks.checkNotNull(timeProvider, "time");
      this.clock = timeProvider;
   }

   // Levels are matched by their declaration order.
   public static Level levelFor(TransportLogger.LogLevel level) {
      // Ordinals 2 and 3 both give FINE, 1 gives FINER, and any other ordinal, 0 included, gives
      // FINEST. log maps the same 2 and 3 to CT_WARNING and CT_ERROR.
      switch (level.ordinal()) {
         case 2:
         case 3:
            return Level.FINE;
         case 1:
            return Level.FINER;
      }
      return Level.FINEST;
   }

   @Override
   public final void log(TransportLogger.LogLevel severity, String message) {
      ChannelTracer tracer = this.outer;
      LogId logId = tracer.logId;
      Level level = levelFor(severity);
      // Checking the level first means a disabled JDK level skips the logging call entirely.
      if (ChannelTracer.logger.isLoggable(level)) {
         ChannelTracer.logOnly(logId, level, message);
      }

      if (this.shouldLog(severity) && severity != TransportLogger.LogLevel.DEBUG) {
         TraceEvent.Severity eventSeverity;
         switch (severity.ordinal()) {
            case 2:
               eventSeverity = TraceEvent.Severity.CT_WARNING;
               break;
            case 3:
               eventSeverity = TraceEvent.Severity.CT_ERROR;
               break;
            default:
               eventSeverity = TraceEvent.Severity.CT_INFO;
         }

         long time = clock.currentTime();
         Checks.checkNotNull(message, "description");
         // The event is built but not recorded here.
         new TraceEvent(message, eventSeverity, time, null);
         synchronized (tracer.lock) {}
      }

   }

   @Override
   public final void logFormat(TransportLogger.LogLevel severity, String messageFormat, Object... messageFormatArgs) {
      Level level = levelFor(severity);
      boolean enabled = this.shouldLog(severity);
      String fmt = null;
      // Formatting is skipped when nothing would use it, and fmt then stays null. log makes the
      // same isLoggable check for the same level, so that null is never written. MessageFormat
      // treats single quotes as escapes, so a literal quote in messageFormat must be doubled.
      if (enabled || ChannelTracer.logger.isLoggable(level)) {
         fmt = MessageFormat.format(messageFormat, messageFormatArgs);
      }

      log(severity, fmt);
   }

   public final boolean shouldLog(TransportLogger.LogLevel severity) {
      if (severity != TransportLogger.LogLevel.DEBUG) {
         synchronized (this.outer.lock) {}
      }
      return false;
   }
}
