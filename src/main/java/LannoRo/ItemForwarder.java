/*
 * Passes each received item to the callback as a ForwardedItem flagged as forwarded; with a null
 * callback, every item is dropped.
 */
package LannoRo;

import belvomex.xero.RSBCallback;
import belvomex.xero.RSBException;

public class ItemForwarder implements ItemListener {
	private RSBCallback callback = null;

	public ItemForwarder(RSBCallback callback) {
		this.callback = callback;
	}

	public void onItem(ItemSource conn, FeedItem item) throws RSBException {
		if (callback == null) {
			return;
		}
		ForwardedItem itemforward = new ForwardedItem(item);
		itemforward.setForwarded(true);
		callback.fireItem(itemforward);
	}
}
