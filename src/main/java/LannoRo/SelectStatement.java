/*
 * Parses the rest of a SELECT into its column list, its ORDER BY columns with their direction
 * flags, and its LIMIT and OFFSET. setupQuery passes the ordering on to the query item, results
 * filters, sorts, pages and projects the rows the script returned, and toSql writes the statement
 * back as text. orderBy and descending are parallel lists read by the same index, so entries must
 * be added to both together.
 */
package LannoRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * SELECT * | column [, ...] FROM table [WHERE ...] [ORDER BY column [ASC|DESC] [, ...]] [LIMIT n [OFFSET m]]
 */
public class SelectStatement extends SqlStatement {
	private final List<String> columns = new ArrayList<String>();
	private final List<String> orderBy = new ArrayList<String>();
	private final List<Boolean> descending = new ArrayList<Boolean>();
	/**
	 * -1 means no limit; offset 0 starts at the first row.
	 */
	private int limit = -1;
	private int offset = 0;

	public SelectStatement() {
	}

	/**
	 * Expects the parser positioned after SELECT.
	 */
	public SelectStatement(SqlParser p) throws RSBException {
		// An empty column list stands for *, which results reads as all declared columns.
		if (!p.accept("*")) {
			do {
				columns.add(p.name("column name"));
			} while (p.accept(","));
		}
		p.expect("FROM");
		readTable(p, "table name");
		if (p.accept("WHERE")) whereClause = parseExpression(p);
		if (p.accept("ORDER")) {
			p.expect("BY");
			do {
				orderBy.add(p.name("column name"));
				boolean desc = p.accept("DESC");
				// ASC is optional and is consumed only so that it is not left as an unexpected
				// token.
				if (!desc) p.accept("ASC");
				descending.add(desc);
			} while (p.accept(","));
		}
		if (p.accept("LIMIT")) {
			// The default of -1 means a value that does not read as an integer, such as a quoted
			// 'ten', leaves the result unlimited.
			limit = StringUtils.toInt(p.value(), -1);
			if (p.accept("OFFSET")) offset = StringUtils.toInt(p.value(), 0);
		}
	}

	@Override
	public void setupQuery(RSBItem query) {
		super.setupQuery(query);
		if (!orderBy.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < orderBy.size(); i++) {
				if (i > 0) sb.append(",");
				sb.append(orderBy.get(i)).append(descending.get(i) ? " DESC" : "");
			}
			query.setAttr("OrderBy", sb.toString());
		}
	}

	/**
	 * Drops the rows that fail the WHERE clause, sorts, pages, and keeps the selected columns (all
	 * declared columns for *).
	 */
	@Override
	public List<RSBItem> results(List<RSBItem> rows, String[] declared) {
		List<RSBItem> kept = new ArrayList<RSBItem>();
		for (RSBItem row : rows) {
			if (whereClause == null || whereClause.matches(row)) kept.add(row);
		}
		// Collections.sort is stable, so with no ORDER BY the comparator returns 0 and the rows
		// keep the script's order.
		Collections.sort(kept, new Comparator<RSBItem>() {
			public int compare(RSBItem a, RSBItem b) {
				for (int i = 0; i < orderBy.size(); i++) {
					int r = SqlStatement.compare(a.getAttr(orderBy.get(i)), b.getAttr(orderBy.get(i)));
					// Negating the result for DESC also moves rows that lack the column from first
					// to last.
					if (r != 0) return descending.get(i) ? -r : r;
				}
				return 0;
			}
		});
		// Paged here, never by the Xero call, so that invoice lines keep their real numbers.
		int from = Math.min(offset, kept.size());
		kept = kept.subList(from, limit < 0 ? kept.size() : Math.min(kept.size(), from + limit));
		List<String> names = new ArrayList<String>();
		for (String column : columns.isEmpty() ? Arrays.asList(declared) : columns) {
			for (String d : declared) {
				// A requested column takes the declared spelling when it matches ignoring case;
				// unmatched names are kept as written.
				if (d.equalsIgnoreCase(column)) column = d;
			}
			names.add(column);
		}
		List<RSBItem> result = new ArrayList<RSBItem>();
		for (RSBItem row : kept) {
			RSBItem item = new RSBItem();
			for (String name : names) {
				// Copies every value of the column by index under the name followed by #; a column
				// the row lacks adds nothing.
				for (int i = 0; i < row.getAttrCount(name); i++) {
					item.setAttr(name + "#", row.getAttr(name, i));
				}
			}
			result.add(item);
		}
		return result;
	}

	@Override
	public String toSql(SqlFormatter f) {
		StringBuilder b = new StringBuilder("SELECT ");
		for (int i = 0; i < columns.size(); i++) {
			b.append(i > 0 ? ", " : "").append(f.quoteIdentifier(columns.get(i)));
		}
		b.append(columns.isEmpty() ? "*" : "").append(" FROM ").append(f.quoteIdentifier(tableName));
		appendWhere(b, f);
		for (int i = 0; i < orderBy.size(); i++) {
			b.append(i > 0 ? ", " : " ORDER BY ").append(f.quoteIdentifier(orderBy.get(i))).append(descending.get(i) ? " DESC" : "");
		}
		if (limit >= 0) b.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		return b.toString();
	}

	@Override
	protected SqlStatement newInstance() {
		return new SelectStatement();
	}
}
