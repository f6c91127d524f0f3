package LannoRo;

/**
 * Writes and reads integers of 1 to 8 bytes in a byte array, in the codec's byte order.
 */
interface IntCodec {
	void write(long value, byte[] data, int offset, int length);

	long read(byte[] data, int offset, int length);
}
