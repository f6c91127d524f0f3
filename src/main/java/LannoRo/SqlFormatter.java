package LannoRo;

/**
 * Writes names and values back into SQL text.
 */
public class SqlFormatter {
	public String quoteIdentifier(String name) {
		return "[" + name.replace("]", "]]") + "]";
	}

	public String quoteString(String value) {
		return "'" + value.replace("'", "''") + "'";
	}
}
