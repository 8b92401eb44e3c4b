/*
 * Write target for bytes that also reports its current position and how much room remains.
 */
package app.transport;

public interface ByteSink {

   int position();

   void writeByte(byte value);

   void write(byte[] data, int offset, int length);

   int remaining();

}
