/*
 * Holds one static lock object shared by all instances, plus a handler from HandlerFactory and the
 * system clock for each instance.
 */
package app.transport;

public final class ConfigHolder {

   public static final Lock lock = new Lock();

   public final Handler handler = HandlerFactory.create();
   public final TimeProvider clock = TimeProvider.SYSTEM;

   public ConfigHolder(int i) {}

   public static final class Lock {}
}
