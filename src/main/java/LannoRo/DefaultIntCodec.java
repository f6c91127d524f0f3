package LannoRo;

/**
 * Big-endian integers: the most significant byte first.
 */
class DefaultIntCodec implements IntCodec {
	public void write(long value, byte[] data, int offset, int length) {
		for (int i = 0; i < length; i++)
			data[offset + i] = (byte)(value >>> (8 * (length - 1 - i)));
	}

	public long read(byte[] data, int offset, int length) {
		long result = 0;
		for (int i = 0; i < length; i++)
			result = (result << 8) | (data[offset + i] & 0xff);
		return result;
	}
}
