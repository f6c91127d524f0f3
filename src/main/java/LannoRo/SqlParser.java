package LannoRo;

import java.util.ArrayList;
import java.util.List;

import belvomex.xero.RSBException;

/**
 * Splits a SQL statement into tokens and reads them one by one. Names may be bracketed
 * ([Invoices]); strings may be in 'single' or "double" quotes, a doubled quote standing for one.
 */
public class SqlParser {
	private final List<SqlToken> tokens = new ArrayList<SqlToken>();
	private int index = 0;

	public SqlParser(String sql) throws RSBException {
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (Character.isLetter(c) || c == '_') {
				while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || "_#".indexOf(sql.charAt(i)) >= 0)) i++;
				tokens.add(new SqlToken(SqlToken.WORD, sql.substring(start, i), start));
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1)))) {
				while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) i++;
				tokens.add(new SqlToken(SqlToken.NUMBER, sql.substring(start, i), start));
			} else if (c == '\'' || c == '"' || c == '[') {
				char close = c == '[' ? ']' : c;
				StringBuilder sb = new StringBuilder();
				for (i++; ; i++) {
					if (i >= sql.length()) throw error("Unterminated " + (c == '[' ? "name." : "string."), start);
					if (sql.charAt(i) == close) {
						if (i + 1 < sql.length() && sql.charAt(i + 1) == close) i++;
						else break;
					}
					sb.append(sql.charAt(i));
				}
				i++;
				tokens.add(new SqlToken(c == '[' ? SqlToken.NAME : SqlToken.STRING, sb.toString(), start));
			} else if (sql.startsWith("<=", i) || sql.startsWith(">=", i) || sql.startsWith("<>", i) || sql.startsWith("!=", i)) {
				i += 2;
				tokens.add(new SqlToken(SqlToken.SYMBOL, sql.substring(start, i), start));
			} else if ("=<>(),*;-".indexOf(c) >= 0) {
				i++;
				tokens.add(new SqlToken(SqlToken.SYMBOL, String.valueOf(c), start));
			} else {
				throw error("Unexpected character '" + c + "' at position " + (i + 1) + ".", i);
			}
		}
		tokens.add(new SqlToken(SqlToken.END, "", sql.length()));
	}

	public SqlToken peek() {
		return tokens.get(index);
	}

	public SqlToken advance() {
		SqlToken t = peek();
		if (!t.isEnd()) index++;
		return t;
	}

	/**
	 * Reads the keyword or symbol, or fails naming what came instead.
	 */
	public void expect(String text) throws RSBException {
		if (!peek().equals(text)) throw error("Expected " + text + " but found " + peek() + ".");
		advance();
	}

	/**
	 * Reads the keyword or symbol when it comes next.
	 */
	public boolean accept(String text) {
		if (!peek().equals(text)) return false;
		advance();
		return true;
	}

	/**
	 * Reads a plain or bracketed name.
	 */
	public String name(String what) throws RSBException {
		SqlToken t = peek();
		if (t.type != SqlToken.WORD && t.type != SqlToken.NAME) throw error("Expected " + what + " but found " + t + ".");
		advance();
		return t.value;
	}

	/**
	 * Reads a string or a number, which may have a leading minus sign.
	 */
	public String value() throws RSBException {
		boolean negative = accept("-");
		SqlToken t = peek();
		if (t.type != SqlToken.NUMBER && (negative || t.type != SqlToken.STRING)) throw error("Expected a value but found " + t + ".");
		advance();
		return negative ? "-" + t.value : t.value;
	}

	public RSBException error(String message) {
		return error(message, peek().position);
	}

	private RSBException error(String message, int position) {
		return new RSBException("SqlParser", "SQL syntax error near position " + (position + 1) + ": " + message);
	}
}
