package LannoRo;

import java.nio.charset.Charset;

/**
 * Text and bytes helpers; TextUtil and ByteUtils are this class under other names.
 */
public class Strings extends Util {
	public static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] getBytes(String value) {
		return value.getBytes(UTF8);
	}

	public static String fromBytes(byte[] value) {
		return new String(value, UTF8);
	}

	public static String fromBytes(byte[] value, int offset, int count) {
		return new String(value, offset, count, UTF8);
	}
}
