package LannoRo;

import java.io.File;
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

	/** The text as UTF-8 bytes, as {@link #getBytes}. */
	public static byte[] encode(String value) {
		return getBytes(value);
	}

	/** The UTF-8 bytes of the text in lower-case hex. */
	public static String encodeHex(String value) {
		StringBuilder sb = new StringBuilder();
		for (byte b : getBytes(value))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** The text without its first count characters. */
	public static String skip(int count, String value) {
		return value.substring(Math.min(count, value.length()));
	}

	/** A directory with the platform's separators and one at its end; empty stays empty. */
	public static String normalizePath(String path) {
		if (path == null || path.length() == 0) return "";
		String p = path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
		return p.endsWith(File.separator) ? p : p + File.separator;
	}
}
