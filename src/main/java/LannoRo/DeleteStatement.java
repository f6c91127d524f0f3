package LannoRo;

import belvomex.xero.RSBException;

/**
 * DELETE FROM table [WHERE ...]
 */
public class DeleteStatement extends SqlStatement {

	public DeleteStatement() {
	}

	/**
	 * Expects the parser positioned after DELETE.
	 */
	public DeleteStatement(SqlParser p) throws RSBException {
		p.expect("FROM");
		readTable(p, "table name");
		if (p.accept("WHERE")) whereClause = parseExpression(p);
	}

	@Override
	public String toSql(SqlFormatter f) {
		StringBuilder b = new StringBuilder("DELETE FROM ").append(f.quoteIdentifier(tableName));
		appendWhere(b, f);
		return b.toString();
	}

	@Override
	protected SqlStatement newInstance() {
		return new DeleteStatement();
	}
}
