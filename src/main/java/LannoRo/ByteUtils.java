package LannoRo;

/**
 * Strings under another name, with the byte-array helpers only its callers use.
 */
public class ByteUtils extends Strings {
	public static final byte[] EMPTY = new byte[0];

	/**
	 * A copy of count bytes of the value, starting at offset.
	 */
	public static byte[] copyRange(byte[] value, int offset, int count) {
		byte[] result = new byte[count];
		System.arraycopy(value, offset, result, 0, count);
		return result;
	}
}
