package LannoRo;

import java.util.Arrays;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBOperation;

/**
 * Lists the tables: one item per table script, titled as its rsb:info gives it, with its
 * description.
 */
public class BaseGetTables implements RSBOperation {

	public String info() {
		return "<rsb:info desc='Lists the tables.'>"
				+ "<output name='rss:title' desc='The name of the table.' />"
				+ "<output name='rss:description' desc='The description of the table.' />"
				+ "</rsb:info>";
	}

	public void exec(RSBContext context) throws RSBException {
		String[] names = SchemaRegistry.forXero().getDefinitionNames();
		Arrays.sort(names);
		for (String name : names) {
			if (!name.endsWith(".RSD")) continue;
			ScriptRunner.Tag info = ScriptRunner.load(name.substring(0, name.length() - 4), false).getInfo();
			context.pushItem(info.getAttr("title"), info.getAttr("description"));
		}
	}
}
