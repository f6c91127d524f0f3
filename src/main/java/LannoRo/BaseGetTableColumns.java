package LannoRo;

import java.util.Map;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBOperation;

/**
 * Lists the columns of the table in the input "query:table", one item per attr of its rsb:info.
 */
public class BaseGetTableColumns implements RSBOperation {

	public String info() {
		return "<rsb:info desc='Lists the columns of a table.'>"
				+ "<input name='query:table' desc='The name of the table.' required='true' />"
				+ "<output name='columnName' desc='The name of the column, without a trailing #.' />"
				+ "<output name='datatype' desc='The type of the column.' />"
				+ "<output name='isKey' desc='Whether the column identifies the row.' />"
				+ "<output name='isReadOnly' desc='Whether the column is read-only.' />"
				+ "<output name='required' desc='Whether an insert must give the column.' />"
				+ "<output name='isList' desc='Whether the column holds one value per line (its name ended in #).' />"
				+ "<output name='description' desc='The description of the column.' />"
				+ "<output name='other:*' desc='The other attributes of the column, as written.' />"
				+ "</rsb:info>";
	}

	public void exec(RSBContext context) throws RSBException {
		ScriptRunner script = ScriptRunner.load(context.getInput("query:table"), false);
		for (ScriptRunner.Tag attr : script.getInfo().children) {
			if (!attr.is("attr")) continue;
			String name = StringUtils.valueOrDefault(attr.getAttr("name"), "");
			boolean list = name.endsWith("#");
			context.setOutput("columnName", list ? name.substring(0, name.length() - 1) : name);
			context.setOutput("datatype", StringUtils.valueOrDefault(attr.getAttr("xs:type"), "string"));
			context.setOutput("isKey", flag(attr.getAttr("key")));
			context.setOutput("isReadOnly", flag(attr.getAttr("readonly")));
			context.setOutput("required", flag(attr.getAttr("required")));
			context.setOutput("isList", StringUtils.fromBoolean(list));
			context.setOutput("description", StringUtils.valueOrDefault(attr.getAttr("desc"), ""));
			for (Map.Entry<String, String> e : attr.attrs.entrySet()) {
				if (e.getKey().toLowerCase().startsWith("other:")) context.setOutput(e.getKey(), e.getValue());
			}
			context.pushItem();
		}
	}

	private static String flag(String value) {
		return StringUtils.fromBoolean(StringUtils.toBoolean(value, false));
	}
}
