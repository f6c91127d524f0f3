package LannoRo;

import java.util.ArrayList;
import java.util.List;

import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * EXEC procedure [name = value [, ...]]
 */
public class ExecStatement extends SqlStatement {

	public ExecStatement() {
	}

	/**
	 * Expects the parser positioned after EXEC.
	 */
	public ExecStatement(SqlParser p) throws RSBException {
		readTable(p, "procedure name");
		if (!p.peek().isEnd() && !p.peek().equals(";")) parseAssignments(p);
	}

	@Override
	public RSBItem getInputs() {
		return values;
	}

	/**
	 * Keeps the procedure's declared outputs, under their declared names.
	 */
	@Override
	public List<RSBItem> results(List<RSBItem> rows, String[] declared) {
		List<RSBItem> result = new ArrayList<RSBItem>();
		for (RSBItem row : rows) {
			RSBItem item = new RSBItem();
			for (String name : declared) {
				if (row.getAttr(name) != null) item.setAttr(name, row.getAttr(name));
			}
			result.add(item);
		}
		return result;
	}

	@Override
	public String toSql(SqlFormatter f) {
		StringBuilder b = new StringBuilder("EXEC ").append(f.quoteIdentifier(tableName)).append(values.listAttrs().length > 0 ? " " : "");
		appendValues(b, f);
		return b.toString();
	}

	@Override
	protected SqlStatement newInstance() {
		return new ExecStatement();
	}
}
