/*
 * Parses a GETDELETED statement of the form FROM table with an optional WHERE condition, storing
 * the table and condition in inherited fields. toSql writes the same shape back with the table
 * name quoted.
 */
package LannoRo;

public class GetDeletedStatement extends SqlStatement {

	public GetDeletedStatement() {
	}

	/**
	 * Parsing starts at FROM, so the parser must already be past the leading GETDELETED keyword.
	 */
	public GetDeletedStatement(SqlParser p) throws Exception {
		super();
		p.expect("FROM");
		parseTable(p);
		parseWhere(p);
	}

	/**
	 * When tokens remain, WHERE is required before the condition is parsed.
	 */
	private void parseWhere(SqlParser p) throws Exception {
		SqlToken t = p.peek();
		if (t.isEnd()) {
			return;
		}
		p.expect("WHERE");
		whereClause = parseExpression(p);
	}

	private void parseTable(SqlParser p) throws Exception {
		SqlToken t = p.peek();
		if (t.isEnd()) {
			throw p.error("Expected table name but statement ended prematurely.");
		}
		if (t.equals("WHERE")) {
			throw p.error("Expected table name before WHERE keyword.");
		}

		tableToken = t;
		tableName = t.value;
		p.advance();
	}

	@Override
	protected SqlStatement newInstance() {
		return new GetDeletedStatement();
	}

	@Override
	public String toSql(SqlFormatter f) {
		StringBuilder b = new StringBuilder();
		b.append("GETDELETED FROM ").append(f.quoteIdentifier(tableName));

		if (whereClause != null) {
			b.append(" WHERE ");
			whereClause.appendSql(b, f);
		}

		return b.toString();
	}
}
