package LannoRo;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * String helpers shared by the ops and formatters.
 */
public class StringUtils {
	private static boolean initialized = false;

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * The value, or the default when it is null or empty.
	 */
	public static String valueOrDefault(String value, String defaultValue) {
		return defaultIfEmpty(value, defaultValue);
	}

	/**
	 * The value, or the default when it is null or empty.
	 */
	public static String defaultIfEmpty(String value, String defaultValue) {
		return isNullOrEmpty(value) ? defaultValue : value;
	}

	/**
	 * The simple class name of the object, which names a formatter or op in its errors.
	 */
	public static String getName(Object obj) {
		return obj.getClass().getSimpleName();
	}

	public static int toInt(String value, int defaultValue) {
		return (int)toLong(value, defaultValue);
	}

	public static long toLong(String value, long defaultValue) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static boolean toBoolean(String value, boolean defaultValue) {
		if (value != null && value.trim().equalsIgnoreCase("true")) return true;
		if (value != null && value.trim().equalsIgnoreCase("false")) return false;
		return defaultValue;
	}

	public static String fromBoolean(boolean value) {
		return value ? "True" : "False";
	}

	public static String valueOf(long value) {
		return Long.toString(value);
	}

	/**
	 * True for an optional sign followed by one or more digits.
	 */
	public static boolean isNumeric(String value) {
		return value != null && value.matches("[+-]?[0-9]+");
	}

	/**
	 * The exception's message, or its class name when it has none.
	 */
	public static String getMessage(Exception ex) {
		return isNullOrEmpty(ex.getMessage()) ? ex.getClass().getName() : ex.getMessage();
	}

	/**
	 * The date in the text, read with the format (autodetected when null), or the fallback when the
	 * text is empty.
	 */
	public static XeroDateTime parseDate(String value, XeroDateTime fallback, String format) throws RSBException {
		return isNullOrEmpty(value) ? fallback : XeroDateTime.parseWithFormat(value, format);
	}

	/**
	 * A response body on one line, for an error message.
	 */
	public static String formatForMessage(String text) {
		return text == null ? "" : text.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
	}

	/**
	 * Adds each connection property that the item does not set yet.
	 */
	public static void mergeConnection(RSBItem item, RSBItem conn) {
		for (String name : conn.listAttrs()) {
			if (isNullOrEmpty(item.getAttr(name))) item.setAttr(name, conn.getAttr(name));
		}
	}

	public static boolean needsInitialization() {
		return !initialized;
	}

	public static void initialize(RSBContext context, Object owner) {
		initialized = true;
	}
}
