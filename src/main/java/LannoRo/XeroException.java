package LannoRo;

import belvomex.xero.RSBException;

/**
 * An RSBException raised by the Xero helpers themselves.
 */
public class XeroException extends RSBException {
	public XeroException(String message) {
		super("Xero", message);
	}
}
