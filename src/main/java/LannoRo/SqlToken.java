package LannoRo;

/**
 * One token of a SQL statement: a word (keyword or plain name), a bracketed name, a quoted string,
 * a number, a symbol or the end.
 */
public class SqlToken {
	public static final int END = 0;
	public static final int WORD = 1;
	public static final int NAME = 2;
	public static final int STRING = 3;
	public static final int NUMBER = 4;
	public static final int SYMBOL = 5;

	public final int type;
	public final String value;
	public final int position;

	public SqlToken(int type, String value, int position) {
		this.type = type;
		this.value = value;
		this.position = position;
	}

	public boolean isEnd() {
		return type == END;
	}

	/**
	 * True for a word or symbol that reads as the text, ignoring case; never for a quoted token.
	 */
	public boolean equals(String text) {
		return (type == WORD || type == SYMBOL) && value.equalsIgnoreCase(text);
	}

	public String toString() {
		return isEnd() ? "the end of the statement" : "'" + value + "'";
	}
}
