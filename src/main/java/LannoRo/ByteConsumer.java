/*
 * Callback that receives a range of a byte array, given by offset and count.
 */
package LannoRo;

abstract interface ByteConsumer {
	public abstract void consume(byte[] buffer, int offset, int count);
}
