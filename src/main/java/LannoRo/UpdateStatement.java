/*
 * Parses the rest of an UPDATE into the table, the SET assignments and an optional WHERE.
 * getUpdate hands the assigned values on as the _update item, and toSql rebuilds the statement
 * from them.
 */
package LannoRo;

import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * UPDATE table SET column = value [, ...] [WHERE ...]
 */
public class UpdateStatement extends SqlStatement {

	public UpdateStatement() {
	}

	/**
	 * Expects the parser positioned after UPDATE.
	 */
	public UpdateStatement(SqlParser p) throws RSBException {
		readTable(p, "table name");
		p.expect("SET");
		// At least one assignment is required, because name() fails when no column follows SET.
		parseAssignments(p);
		if (p.accept("WHERE")) whereClause = parseExpression(p);
	}

	@Override
	public RSBItem getUpdate() {
		return values;
	}

	@Override
	public String toSql(SqlFormatter f) {
		StringBuilder b = new StringBuilder("UPDATE ").append(f.quoteIdentifier(tableName)).append(" SET ");
		appendValues(b, f);
		appendWhere(b, f);
		return b.toString();
	}

	@Override
	protected SqlStatement newInstance() {
		return new UpdateStatement();
	}
}
