package LannoRo;

import java.nio.charset.Charset;
import java.util.Base64;

/**
 * StringUtils under a second name, with the helpers that only the formatters use.
 */
public class Util extends StringUtils {
	public static double toDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	/**
	 * A whole number without a fraction ("3"), any other number as Java writes it.
	 */
	public static String formatDouble(double value) {
		if (value == Math.rint(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15) return valueOf((long)value);
		return Double.toString(value);
	}

	public static String join(String separator, String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) sb.append(separator);
			sb.append(parts[i]);
		}
		return sb.toString();
	}

	public static String base64Encode(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(Charset.forName("UTF-8")));
	}
}
