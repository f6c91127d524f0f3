package LannoRo;

import belvomex.xero.RSBException;

/**
 * Receives each item that a source hands on.
 */
public interface ItemListener {
	void onItem(ItemSource conn, FeedItem item) throws RSBException;
}
