package LannoRo;

import belvomex.xero.RSBContext;
import belvomex.xero.RSBException;

/**
 * Told by ResponseXmlReader each time an item of a repeated element is complete in the context's
 * output item.
 */
public interface RepeatedElementListener {
	void fireEndRepeatedElement(RSBContext context) throws RSBException;
}
