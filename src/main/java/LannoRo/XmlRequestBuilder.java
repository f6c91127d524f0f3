/*
 * Collects values into one DOM document that is created on the first call. Each setValue call
 * walks a slash-separated path down from the document node, creates any missing elements on the
 * way, and writes the value as the text of the last element. toString then serialises the whole
 * tree. Paths may come in any order, because later paths reuse the elements that earlier ones
 * created. All paths must stay under the single root element that the first path made.
 */
package LannoRo;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import belvomex.xero.RSBException;

/**
 * Builds one XML document from path/value pairs such as /Invoice/LineItems/LineItem[1]/Description, where
 * an index selects the n-th sibling of that name (0-based) and a step without one the first.
 */
public class XmlRequestBuilder {
	private Document document = null;
	private boolean indenting = true;

	public void setIndenting(boolean indenting) {
		this.indenting = indenting;
	}

	public void setValue(String path, String value) throws RSBException {
		try {
			// Because the document is created lazily, toString before any setValue sees a null
			// document and returns "".
			if (document == null)
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Node current = document;
			for (String step : path.split("/")) {
				if (step.length() == 0)
					continue;
				int open = step.indexOf('[');
				String name = open < 0 ? step : step.substring(0, open);
				// The step "LineItem[2]" gives the name "LineItem" and the index 2. A step without
				// a closing ']' or with a non-number inside the brackets throws here, and that
				// throw is reported below as "Cannot set".
				int index = open < 0 ? 0 : Integer.parseInt(step.substring(open + 1, step.indexOf(']')).trim());
				List<Element> siblings = new ArrayList<Element>();
				for (Node child = current.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && child.getNodeName().equals(name))
						siblings.add((Element) child);
				}
				// A document may hold only one root. Once a root exists, a first step that names
				// another element, or that uses an index above 0, would add a second root, so it
				// is refused. For example, after /Invoice/Date, the path /Contact/Name fails.
				if (current == document && document.getDocumentElement() != null && (siblings.isEmpty() || index > 0))
					throw new RSBException("XmlRequestBuilder", "The path " + path + " leaves the root element <" + document.getDocumentElement().getNodeName() + ">.");
				// Missing siblings are appended up to the index. On an empty parent, LineItem[2]
				// creates three LineItem elements and selects the last one.
				while (siblings.size() <= index)
					siblings.add((Element) current.appendChild(document.createElement(name)));
				current = siblings.get(index);
			}
			// The paths "", "/" and "//" contain no named step, so current is still the document
			// node.
			if (current == document)
				throw new RSBException("XmlRequestBuilder", "The path " + path + " names no element.");
			// setTextContent replaces all children of the element, so setting a value on an
			// element that already holds child elements removes them. A null value is written as
			// an empty string.
			current.setTextContent(StringUtils.valueOrDefault(value, ""));
		} catch (RSBException ex) {
			// The builder's own errors pass through unchanged, so only foreign failures get
			// wrapped with the path.
			throw ex;
		} catch (Exception ex) {
			throw new RSBException("XmlRequestBuilder", "Cannot set " + path + ": " + StringUtils.getMessage(ex));
		}
	}

	/**
	 * The document without an XML declaration; empty when no value was set.
	 */
	public String toString() {
		if (document == null || document.getDocumentElement() == null)
			return "";
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			// Indenting is on unless setIndenting(false) was called before this serialisation.
			transformer.setOutputProperty(OutputKeys.INDENT, indenting ? "yes" : "no");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(out));
			return out.toString();
		} catch (Exception ex) {
			// A failure during serialisation yields the same "" as an empty document, so a caller
			// cannot tell the two apart.
			return "";
		}
	}
}
