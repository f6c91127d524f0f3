package LannoRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * A parsed SQL statement: the table (or procedure) it names, its WHERE comparisons, the script
 * method it runs and the values it sends.
 */
public abstract class SqlStatement {
	/**
	 * Each statement keyword with the script method it runs.
	 */
	private static final String[][] METHODS = {{"SELECT", "GET"}, {"INSERT", "POST"}, {"UPDATE", "MERGE"},
			{"DELETE", "DELETE"}, {"EXEC", "EXEC"}, {"EXECUTE", "EXEC"}, {"GETDELETED", "GETDELETED"}};

	protected SqlToken tableToken;
	protected String tableName;
	protected Expression whereClause;
	/** Column values of INSERT and UPDATE, parameters of EXEC. */
	protected RSBItem values = new RSBItem();
	protected String method;

	/**
	 * Parses one statement; a syntax error is an RSBException naming its position.
	 */
	public static SqlStatement parse(String sql) throws RSBException {
		SqlParser p = new SqlParser(StringUtils.valueOrDefault(sql, ""));
		SqlToken first = p.advance();
		SqlStatement statement;
		try {
			if (first.equals("SELECT")) statement = new SelectStatement(p);
			else if (first.equals("INSERT")) statement = new InsertStatement(p);
			else if (first.equals("UPDATE")) statement = new UpdateStatement(p);
			else if (first.equals("DELETE")) statement = new DeleteStatement(p);
			else if (first.equals("EXEC") || first.equals("EXECUTE")) statement = new ExecStatement(p);
			else if (first.equals("GETDELETED")) statement = new GetDeletedStatement(p);
			else throw new RSBException("SqlParser", "SQL syntax error near position 1: Expected SELECT, INSERT, UPDATE, DELETE, EXEC or GETDELETED but found " + first + ".");
		} catch (RSBException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RSBException("SqlParser", StringUtils.getMessage(ex));
		}
		p.accept(";");
		if (!p.peek().isEnd()) throw p.error("Unexpected " + p.peek() + ".");
		for (String[] m : METHODS) {
			if (first.equals(m[0])) statement.method = m[1];
		}
		return statement;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * The script method: GET, POST, MERGE, DELETE, EXEC or GETDELETED.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * The script's inputs: every WHERE comparison with '='.
	 */
	public RSBItem getInputs() {
		RSBItem inputs = new RSBItem();
		if (whereClause != null) {
			for (String[] c : whereClause.comparisons) {
				if (c[1].equals("=")) inputs.setAttr(c[0], c[2]);
			}
		}
		return inputs;
	}

	/**
	 * The column values for _update, or null when the statement sends none.
	 */
	public RSBItem getUpdate() {
		return null;
	}

	/**
	 * Fills the cleared _query item.
	 */
	public void setupQuery(RSBItem query) {
		query.setAttr("Table", tableName);
	}

	/**
	 * The rows to push from those the script pushed; declared names the script's columns or outputs.
	 */
	public List<RSBItem> results(List<RSBItem> rows, String[] declared) {
		return rows;
	}

	protected abstract SqlStatement newInstance();

	/**
	 * The statement as SQL text, names and values quoted by the formatter.
	 */
	public abstract String toSql(SqlFormatter f);

	protected void appendWhere(StringBuilder b, SqlFormatter f) {
		if (whereClause != null) {
			b.append(" WHERE ");
			whereClause.appendSql(b, f);
		}
	}

	/**
	 * Appends name = value [, ...] of the values.
	 */
	protected void appendValues(StringBuilder b, SqlFormatter f) {
		String[] names = values.listAttrs();
		for (int i = 0; i < names.length; i++) {
			b.append(i > 0 ? ", " : "").append(f.quoteIdentifier(names[i])).append(" = ").append(f.quoteString(values.getAttr(names[i])));
		}
	}

	protected void readTable(SqlParser p, String what) throws RSBException {
		tableName = p.name(what);
	}

	/**
	 * Reads comparisons (name, operator, value) joined by AND.
	 */
	protected Expression parseExpression(SqlParser p) throws RSBException {
		Expression e = new Expression();
		do {
			String column = p.name("column name");
			SqlToken op = p.peek();
			if (op.type != SqlToken.SYMBOL || !Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=").contains(op.value)) throw p.error("Expected a comparison operator but found " + op + ".");
			p.advance();
			e.comparisons.add(new String[]{column, op.value, p.value()});
		} while (p.accept("AND"));
		return e;
	}

	/**
	 * Reads name = value [, name = value ...] into the values.
	 */
	protected void parseAssignments(SqlParser p) throws RSBException {
		do {
			String name = p.name("column name");
			p.expect("=");
			values.setAttr(name, p.value());
		} while (p.accept(","));
	}

	/**
	 * Numbers compare as numbers, other text ignoring case; a missing value sorts first.
	 */
	protected static int compare(String a, String b) {
		if (a == null && b == null) return 0;
		else if (a == null) return -1;
		else if (b == null) return 1;
		double x = Util.toDouble(a, Double.NaN), y = Util.toDouble(b, Double.NaN);
		if (!Double.isNaN(x) && !Double.isNaN(y)) return Double.compare(x, y);
		return a.compareToIgnoreCase(b);
	}

	/**
	 * Comparisons joined by AND.
	 */
	public static class Expression {
		protected final List<String[]> comparisons = new ArrayList<String[]>();

		public boolean matches(RSBItem row) {
			for (String[] c : comparisons) {
				String value = row.getAttr(c[0]);
				if (value == null) return false;
				int r = compare(value, c[2]);
				String op = c[1];
				boolean ok;
				if (op.equals("=")) ok = r == 0;
				else if (op.equals("<")) ok = r < 0;
				else if (op.equals("<=")) ok = r <= 0;
				else if (op.equals(">")) ok = r > 0;
				else if (op.equals(">=")) ok = r >= 0;
				else ok = r != 0;
				if (!ok) return false;
			}
			return true;
		}

		public void appendSql(StringBuilder b, SqlFormatter f) {
			for (int i = 0; i < comparisons.size(); i++) {
				String[] c = comparisons.get(i);
				if (i > 0) b.append(" AND ");
				b.append(f.quoteIdentifier(c[0])).append(' ').append(c[1]).append(' ').append(f.quoteString(c[2]));
			}
		}
	}
}
