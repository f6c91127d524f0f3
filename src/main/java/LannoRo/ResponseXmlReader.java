package LannoRo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * Reads a response XML into items: each element at the repeat path gives an item (or, with a sub-repeat
 * element, one item per sub element holding the parent's values and its own), handed to the listener in
 * the context's output item. A leaf below the repeat element is named by the path-to-name table when its
 * full path is there (a step may carry a 0-based sibling index, Address[1]), else by its path below the
 * repeat element with '/' turned into '_'.
 */
public class ResponseXmlReader extends DefaultHandler {
	private final RSBContext context;
	private RepeatedElementListener listener;
	private Hashtable mappings = new Hashtable();
	private Hashtable arrayMappings = new Hashtable();
	private String repeatPath = "";
	private String subRepeatPath = null;
	private boolean unmappedLeaves = true;
	private StringBuilder written = new StringBuilder();

	private final List<String> names = new ArrayList<String>();
	private final List<Integer> indexes = new ArrayList<Integer>();
	private final List<HashMap<String, Integer>> childCounts = new ArrayList<HashMap<String, Integer>>();
	private final List<Boolean> hasChildren = new ArrayList<Boolean>();
	private StringBuilder text = new StringBuilder();
	private RSBItem parent = null;
	private RSBItem sub = null;
	private List<RSBItem> subs = new ArrayList<RSBItem>();
	private RSBException failure = null;

	public ResponseXmlReader(RSBContext context) {
		this.context = context;
	}

	public void setListener(RepeatedElementListener listener) {
		this.listener = listener;
	}

	/**
	 * Paths whose leaves add one value per occurrence to the named attribute.
	 */
	public void setArrayMappings(Hashtable arrayMappings) {
		this.arrayMappings = arrayMappings == null ? new Hashtable() : arrayMappings;
	}

	public void setSubRepeatElement(String path) {
		subRepeatPath = trimPath(path);
	}

	/**
	 * Reads the whole XML; unmappedLeaves false keeps only the leaves named in the tables.
	 */
	public void parse(String xml, Hashtable mappings, String repeatPath, boolean unmappedLeaves) throws RSBException {
		begin(mappings, repeatPath, unmappedLeaves);
		write(xml);
		read(true);
	}

	public void begin(Hashtable mappings, String repeatPath, boolean unmappedLeaves) {
		this.mappings = mappings == null ? new Hashtable() : mappings;
		this.repeatPath = trimPath(repeatPath);
		this.unmappedLeaves = unmappedLeaves;
		written = new StringBuilder();
	}

	public void write(String xml) {
		if (xml != null)
			written.append(xml);
	}

	/**
	 * Reads what was written; text that is no well-formed XML (an error page, say) gives no more items.
	 */
	public void finish() throws RSBException {
		read(false);
	}

	private void read(boolean strict) throws RSBException {
		if (written.toString().trim().length() == 0)
			return;
		failure = null;
		names.clear();
		indexes.clear();
		childCounts.clear();
		hasChildren.clear();
		parent = null;
		sub = null;
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(written.toString())), this);
		} catch (Exception ex) {
			if (failure != null)
				throw failure;
			if (strict)
				throw new RSBException("ResponseXmlReader", "The response is not valid XML: " + StringUtils.getMessage(ex));
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = qName.substring(qName.indexOf(':') + 1);
		int level = names.size();
		int index = 0;
		if (level > 0) {
			hasChildren.set(level - 1, Boolean.TRUE);
			Integer count = childCounts.get(level - 1).get(name);
			index = count == null ? 0 : count.intValue();
			childCounts.get(level - 1).put(name, Integer.valueOf(index + 1));
		}
		names.add(name);
		indexes.add(Integer.valueOf(index));
		childCounts.add(new HashMap<String, Integer>());
		hasChildren.add(Boolean.FALSE);
		text.setLength(0);
		String path = path(names.size());
		if (path.equals(repeatPath)) {
			parent = new RSBItem();
			subs = new ArrayList<RSBItem>();
		} else if (parent != null && path.equals(subRepeatPath)) {
			sub = new RSBItem();
		}
	}

	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	public void endElement(String uri, String localName, String qName) throws org.xml.sax.SAXException {
		int level = names.size();
		String path = path(level);
		if (parent != null && !hasChildren.get(level - 1).booleanValue())
			setLeaf(path, text.toString());
		try {
			if (sub != null && path.equals(subRepeatPath)) {
				subs.add(sub);
				sub = null;
			} else if (parent != null && path.equals(repeatPath)) {
				if (subRepeatPath == null || subs.isEmpty()) {
					fire(parent, null);
				} else {
					for (RSBItem item : subs)
						fire(parent, item);
				}
				parent = null;
			}
		} catch (RSBException ex) {
			failure = ex;
			throw new org.xml.sax.SAXException(ex.getMessage());
		}
		names.remove(level - 1);
		indexes.remove(level - 1);
		childCounts.remove(level - 1);
		hasChildren.remove(level - 1);
		text.setLength(0);
	}

	private void setLeaf(String path, String value) {
		RSBItem target = sub != null ? sub : parent;
		String name = lookup(arrayMappings, path);
		if (name != null) {
			target.setAttr(name + "#", value);
			return;
		}
		name = lookup(mappings, path);
		if (name == null && unmappedLeaves && path.startsWith(repeatPath + "/"))
			name = path.substring(repeatPath.length() + 1).replace('/', '_');
		if (name != null)
			target.setAttr(name, value);
	}

	/**
	 * The name for the path of the current element, matching table paths whose steps carry an index too.
	 */
	private String lookup(Hashtable table, String path) {
		String name = (String) table.get(path);
		for (Iterator it = table.keySet().iterator(); name == null && it.hasNext();) {
			String key = (String) it.next();
			if (key.indexOf('[') >= 0 && matches(key))
				name = (String) table.get(key);
		}
		return name;
	}

	private boolean matches(String key) {
		String[] steps = trimPath(key).substring(1).split("/");
		if (steps.length != names.size())
			return false;
		for (int i = 0; i < steps.length; i++) {
			int open = steps[i].indexOf('[');
			String name = open < 0 ? steps[i] : steps[i].substring(0, open);
			if (!name.equals(names.get(i)))
				return false;
			if (open >= 0 && StringUtils.toInt(steps[i].substring(open + 1, steps[i].length() - 1), -1) != indexes.get(i).intValue())
				return false;
		}
		return true;
	}

	private void fire(RSBItem values, RSBItem own) throws RSBException {
		RSBItem output = context.getOutputItem();
		for (String name : output.listAttrs())
			output.clearAttrs(name);
		output.copyFrom(values);
		if (own != null)
			output.copyFrom(own);
		if (listener != null)
			listener.fireEndRepeatedElement(context);
		else
			context.pushItem();
	}

	private String path(int depth) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++)
			sb.append('/').append(names.get(i));
		return sb.toString();
	}

	private static String trimPath(String path) {
		if (path == null)
			return null;
		path = path.trim();
		while (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		return path.startsWith("/") ? path : "/" + path;
	}
}
