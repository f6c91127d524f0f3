/*
 * Parses an RSBScript into a tree of tags and runs it against an RSBContext. The constructor scans
 * the text once, keeping a stack of open tags, and requires a single top-level rsb:script element;
 * load fetches the text from SchemaRegistry by table or procedure name. run checks the method,
 * copies the input into a new item and walks the tree with runBlock, which recurses into matching
 * method blocks and into each rsb:call's body once per item the called operation pushes. Items
 * named by an rsb:call's out attribute live in a map copied at each call level, and rsb:push hands
 * them to the results callback.
 */
package LannoRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belvomex.xero.RSBCallback;
import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * Reads an RSBScript of SchemaRegistry with a lenient tag scanner (unquoted values, undeclared
 * prefixes) and runs it: rsb:script method blocks, rsb:set, rsb:call, rsb:push and rsb:throw;
 * rsb:info is only metadata.
 */
public class ScriptRunner {
	private final String name;
	private final Tag root;

	/**
	 * One element: its name, its attributes as written and its child elements.
	 */
	public static class Tag {
		public final String name;
		/**
		 * Insertion order is kept; names keep their written case and are looked up ignoring case.
		 */
		public final Map<String, String> attrs = new LinkedHashMap<String, String>();
		public final List<Tag> children = new ArrayList<Tag>();

		Tag(String name) {
			this.name = name;
		}

		public String getAttr(String attr) {
			// Returns the first attribute in written order whose name matches ignoring case, so of
			// Out and out only the first counts.
			for (Map.Entry<String, String> e : attrs.entrySet()) if (e.getKey().equalsIgnoreCase(attr)) return e.getValue();
			return null;
		}

		public boolean is(String tag) {
			return name.equalsIgnoreCase(tag);
		}
	}

	public ScriptRunner(String name, String script) throws RSBException {
		this.name = name;
		// Holds the top-level elements; it sits at the bottom of the open stack and is never
		// popped.
		Tag top = new Tag("");
		List<Tag> open = new ArrayList<Tag>();
		open.add(top);
		int i = 0;
		while ((i = script.indexOf('<', i)) >= 0) {
			// Comments are skipped whole, so tags inside them are not read.
			if (script.startsWith("<!--", i)) {
				i = end(script, "-->", i);
			} else if (script.startsWith("<?", i) || script.startsWith("<!", i)) {
				i = end(script, ">", i);
			} else if (script.startsWith("</", i)) {
				int e = end(script, ">", i);
				String closing = script.substring(i + 2, e - 1).trim();
				for (int k = open.size() - 1; k > 0; k--) {
					if (open.get(k).is(closing)) {
						while (open.size() > k) open.remove(open.size() - 1);
						break;
					}
				}
				i = e;
			} else {
				i = scanStart(script, i + 1, open);
			}
		}
		// Text between tags is never kept. Example: a comment followed by <rsb:script> passes, but
		// two top-level elements or a lone top-level rsb:info fail.
		root = top.children.size() == 1 && top.children.get(0).is("rsb:script") ? top.children.get(0) : null;
		if (root == null) throw new RSBException("rsb:script", name + " is not an rsb:script document.");
	}

	/**
	 * The script of the table (NAME.RSD) or stored procedure (NAME.RSB), names ignoring case.
	 */
	public static ScriptRunner load(String name, boolean procedure) throws RSBException {
		// Example: table name Contacts looks up Contacts.RSD and the runner is named CONTACTS.RSD;
		// a null name looks up .RSD.
		String file = StringUtils.valueOrDefault(name, "") + (procedure ? ".RSB" : ".RSD");
		String script = SchemaRegistry.forXero().getDefinition(file);
		if (script == null) throw new RSBException("rsb:script", "Unknown " + (procedure ? "stored procedure" : "table") + ": " + name);
		return new ScriptRunner(file.toUpperCase(), script);
	}

	/**
	 * Returns the offset just after close, so callers resume scanning there.
	 */
	private static int end(String s, String close, int from) throws RSBException {
		int e = s.indexOf(close, from);
		if (e < 0) throw new RSBException("rsb:script", "Unterminated markup at offset " + from + ".");
		return e + close.length();
	}

	/**
	 * Reads a start tag whose name begins at i, adds it to the open element and returns the offset
	 * after it.
	 */
	private static int scanStart(String s, int i, List<Tag> open) throws RSBException {
		int n = s.length();
		int start = i;
		while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '/' && s.charAt(i) != '>') i++;
		Tag tag = new Tag(s.substring(start, i));
		open.get(open.size() - 1).children.add(tag);
		while (true) {
			while (i < n && Character.isWhitespace(s.charAt(i))) i++;
			if (i >= n) throw new RSBException("rsb:script", "Unterminated tag <" + tag.name + ">.");
			// A self-closing tag is not pushed, so the elements after it become its siblings.
			if (s.startsWith("/>", i)) return i + 2;
			if (s.charAt(i) == '>') {
				open.add(tag);
				return i + 1;
			}
			start = i;
			while (i < n && "=/> \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String attr = s.substring(start, i);
			while (i < n && Character.isWhitespace(s.charAt(i))) i++;
			String value = "";
			if (i < n && s.charAt(i) == '=') {
				i++;
				while (i < n && Character.isWhitespace(s.charAt(i))) i++;
				// Quoted values end at the matching quote and may hold spaces or '>'; unquoted
				// ones end at whitespace, '>' or '/>'.
				if (i < n && (s.charAt(i) == '"' || s.charAt(i) == '\'')) {
					int e = end(s, String.valueOf(s.charAt(i)), i + 1);
					value = s.substring(i + 1, e - 1);
					i = e;
				} else {
					start = i;
					while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '>' && !s.startsWith("/>", i)) i++;
					value = s.substring(start, i);
				}
			}
			// A stray character such as a lone '/' or '=' gives an empty name without moving the
			// position, so this throw is what ends the loop in that case.
			if (attr.length() == 0) throw new RSBException("rsb:script", "Malformed tag <" + tag.name + ">.");
			// &amp; is decoded last so &amp;lt; becomes the text &lt; and not <. A name repeated
			// with the same case keeps the later value.
			tag.attrs.put(attr, value.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
	}

	/**
	 * The rsb:info element, or an empty one.
	 */
	public Tag getInfo() {
		// The first rsb:info directly under the root; an empty tag when there is none, so callers
		// need not check for null.
		for (Tag t : root.children) if (t.is("rsb:info")) return t;
		return new Tag("rsb:info");
	}

	/**
	 * The names of rsb:info's elements of that kind (attr, input, output), without a trailing '#'.
	 */
	public String[] getNames(String kind) {
		List<String> names = new ArrayList<String>();
		for (Tag t : getInfo().children) {
			String n = t.getAttr("name");
			// Kind matches ignoring case; for example <attr name="Lines#"> gives Lines, and an
			// element with no name is left out.
			if (t.is(kind) && n != null) names.add(n.endsWith("#") ? n.substring(0, n.length() - 1) : n);
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Runs the script for the method with a copy of the input as the script's item; each item it
	 * pushes goes to results.
	 */
	public void run(RSBContext context, String method, RSBItem input, RSBCallback results) throws RSBException {
		// When the root holds method blocks, the method must name one of them, ignoring case; a
		// script with none runs its top-level tags for any method.
		boolean hasMethods = false;
		boolean found = false;
		for (Tag t : root.children) {
			if (t.is("rsb:script")) {
				hasMethods = true;
				found |= method.equalsIgnoreCase(t.getAttr("method"));
			}
		}
		if (hasMethods && !found) throw new RSBException("rsb:script", name + " has no method " + method + ".");
		// rsb:set writes go to this item made by the context, not to input.
		RSBItem item = context.createItem();
		item.copyFrom(input);
		runBlock(root, context, method, item, new HashMap<String, RSBItem>(), results);
	}

	private void runBlock(Tag block, final RSBContext context, final String method, final RSBItem item,
			final Map<String, RSBItem> named, final RSBCallback results) throws RSBException {
		// Children run in written order; tags other than the five handled here, such as rsb:info,
		// are passed over.
		for (final Tag t : block.children) {
			if (t.is("rsb:script")) {
				// Blocks for other methods are skipped; a matching one runs with the same item,
				// named map and results.
				if (method.equalsIgnoreCase(t.getAttr("method"))) runBlock(t, context, method, item, named, results);
			} else if (t.is("rsb:set")) {
				// A missing value sets an empty string.
				item.setAttr(t.getAttr("attr"), StringUtils.valueOrDefault(t.getAttr("value"), ""));
			} else if (t.is("rsb:call")) {
				// Without ignoreprefix the prefix is just ':' and nothing is stripped; with
				// ignoreprefix xero, a pushed attribute Xero:Name becomes Name.
				final String prefix = StringUtils.valueOrDefault(t.getAttr("ignoreprefix"), "") + ":";
				context.call(t.getAttr("op"), item, new RSBCallback() {
					public void fireItem(RSBItem pushed) throws RSBException {
						RSBItem out = context.createItem();
						for (String attr : pushed.listAttrs()) {
							String plain = prefix.length() > 1 && attr.toLowerCase().startsWith(prefix.toLowerCase()) ? attr.substring(prefix.length()) : attr;
							// Cleared first so each value of a multi-valued attribute is appended
							// once under the '#' form; two attributes stripped to the same name
							// keep only the later one's values.
							out.clearAttrs(plain);
							for (int i = 0; i < pushed.getAttrCount(attr); i++) out.setAttr(plain + "#", pushed.getAttr(attr, i));
						}
						// Copied per pushed item so the out name is seen only by this call's
						// children for that item, while outer levels keep their own map.
						Map<String, RSBItem> inner = new HashMap<String, RSBItem>(named);
						if (t.getAttr("out") != null) inner.put(t.getAttr("out").toLowerCase(), out);
						// The call's children run once for each item the operation pushes, always
						// with the same script item.
						runBlock(t, context, method, item, inner, results);
					}
				});
			} else if (t.is("rsb:push")) {
				// Names are matched lowercased against the keys stored from out; a tag without an
				// item attribute looks up the empty name.
				RSBItem pushed = named.get(StringUtils.valueOrDefault(t.getAttr("item"), "").toLowerCase());
				if (pushed == null) throw new RSBException("rsb:push", name + ": no item named " + t.getAttr("item") + ".");
				results.fireItem(pushed);
			} else if (t.is("rsb:throw")) {
				// Ends the run at once; tags after it, here and in outer blocks, are not
				// processed.
				throw new RSBException(t.getAttr("code"), t.getAttr("desc"));
			}
		}
	}
}
