package LannoRo;

import belvomex.xero.RSBException;

/**
 * Number helpers of the SQL-style formatters.
 */
public class SqlMath {
	/**
	 * Parses the text into result[0]; false when it is not a number.
	 */
	public static boolean tryParseDouble(String value, double[] result) {
		try {
			result[0] = Double.parseDouble(value.trim());
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static void invalidArgument(String function, String value) throws RSBException {
		throw new RSBException(function, "Invalid argument: [" + value + "].");
	}

	public static long ceiling(double value) {
		return (long)Math.ceil(value);
	}
}
