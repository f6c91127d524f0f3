package LannoRo;

import java.util.ArrayList;
import java.util.List;

import belvomex.xero.RSBCallback;
import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;
import belvomex.xero.RSBLanguageService;
import belvomex.xero.RSBOperation;

/**
 * Runs the SQL statement in the input "query": sets _query (and _update for INSERT and UPDATE),
 * runs the table's or procedure's script for the statement's method and pushes each result row.
 */
public class BaseExecuteStatement implements RSBOperation {

	public String info() {
		return "<rsb:info desc='Runs a SQL statement: SELECT, INSERT, UPDATE, DELETE, EXEC or GETDELETED.'>"
				+ "<input name='query' desc='The SQL statement.' required='true' />"
				+ "<output name='*' desc='The rows of the statement.' />"
				+ "</rsb:info>";
	}

	public void exec(RSBContext context) throws RSBException {
		SqlStatement statement = SqlStatement.parse(context.getInput("query"));
		boolean procedure = statement.getMethod().equals("EXEC");
		ScriptRunner script = ScriptRunner.load(statement.getTableName(), procedure);
		// Without the key or Id the script's MERGE would post a new record.
		if (statement.getMethod().equals("MERGE")) {
			String key = keyColumn(script);
			RSBItem inputs = statement.getInputs();
			if (StringUtils.isNullOrEmpty(inputs.getAttr(key)) && StringUtils.isNullOrEmpty(inputs.getAttr("Id")))
				throw new RSBException("XeroADO", "UPDATE needs the key column " + key + " or Id in WHERE.");
		}
		RSBLanguageService languageService = (RSBLanguageService)context.getService("language.service");
		RSBItem query = clear(languageService.getItem("_query"));
		if (!procedure) statement.setupQuery(query);
		// A SELECT leaves _update alone: Xero.java runs one while it still reads the update.
		if (statement.getUpdate() != null) clear(languageService.getItem("_update")).copyFrom(statement.getUpdate());

		final List<RSBItem> rows = new ArrayList<RSBItem>();
		script.run(context, statement.getMethod(), statement.getInputs(), new RSBCallback() {
			public void fireItem(RSBItem item) {
				rows.add(item);
			}
		});
		for (RSBItem row : statement.results(rows, script.getNames(procedure ? "output" : "attr"))) {
			clear(context.getOutputItem()).copyFrom(row);
			context.pushItem();
		}
	}

	/**
	 * The column flagged other:xeroId, else the first key column, as xeroadoXero picks it.
	 */
	private static String keyColumn(ScriptRunner script) {
		String key = null;
		for (ScriptRunner.Tag attr : script.getInfo().children) {
			if (StringUtils.toBoolean(attr.getAttr("other:xeroId"), false)) return attr.getAttr("name");
			if (key == null && StringUtils.toBoolean(attr.getAttr("key"), false)) key = attr.getAttr("name");
		}
		return StringUtils.valueOrDefault(key, "Id");
	}

	private static RSBItem clear(RSBItem item) {
		for (String name : item.listAttrs()) item.clearAttrs(name);
		return item;
	}
}
