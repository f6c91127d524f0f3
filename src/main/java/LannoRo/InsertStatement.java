package LannoRo;

import java.util.ArrayList;
import java.util.List;

import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * INSERT INTO table (column [, ...]) VALUES (value [, ...])
 */
public class InsertStatement extends SqlStatement {

	public InsertStatement() {
	}

	/**
	 * Expects the parser positioned after INSERT.
	 */
	public InsertStatement(SqlParser p) throws RSBException {
		p.expect("INTO");
		readTable(p, "table name");
		List<String> columns = new ArrayList<String>();
		p.expect("(");
		do {
			columns.add(p.name("column name"));
		} while (p.accept(","));
		p.expect(")");
		p.expect("VALUES");
		p.expect("(");
		for (int i = 0; i < columns.size(); i++) {
			if (i > 0) p.expect(",");
			values.setAttr(columns.get(i), p.value());
		}
		p.expect(")");
	}

	@Override
	public RSBItem getUpdate() {
		return values;
	}

	@Override
	public String toSql(SqlFormatter f) {
		StringBuilder names = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		for (String name : values.listAttrs()) {
			names.append(names.length() > 0 ? ", " : "").append(f.quoteIdentifier(name));
			vals.append(vals.length() > 0 ? ", " : "").append(f.quoteString(values.getAttr(name)));
		}
		return "INSERT INTO " + f.quoteIdentifier(tableName) + " (" + names + ") VALUES (" + vals + ")";
	}

	@Override
	protected SqlStatement newInstance() {
		return new InsertStatement();
	}
}
