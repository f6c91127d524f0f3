package LannoRo;

import java.util.Vector;

/**
 * Splits a header block into {@link HeaderField}s.
 */
public class HeaderParser {
	/**
	 * Adds a field for each "Name: value" line; a line that starts with a space or tab continues
	 * the value before it, kept folded (with its line break) for {@link HeaderCodec#clean}.
	 */
	public static void parse(Vector fields, String text) {
		HeaderField last = null;
		for (String line : text.split("\r?\n")) {
			if (line.length() == 0) continue;
			char c = line.charAt(0);
			if ((c == ' ' || c == '\t') && last != null) {
				last.setValue(last.getValue() + "\r\n" + line);
				continue;
			}
			int colon = line.indexOf(':');
			if (colon <= 0) continue;
			last = new HeaderField(line.substring(0, colon).trim(), line.substring(colon + 1));
			fields.add(last);
		}
	}

	public static boolean contains(Vector fields, String name) {
		for (int i = 0; i < fields.size(); i++)
			if (((HeaderField)fields.elementAt(i)).isNamed(name)) return true;
		return false;
	}
}
