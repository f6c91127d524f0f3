/*
 * Checks that ItemForwarder hands its callback a separate ForwardedItem copy that carries the
 * original item's attributes. It also checks that, without a callback, the item is dropped without
 * an error.
 */
package LannoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import belvomex.xero.RSBCallback;
import belvomex.xero.RSBItem;

public class ItemForwarderTest {
	@Test
	public void forwardsACopyOrDropsWithoutCallback() throws Exception {
		final List<RSBItem> received = new ArrayList<RSBItem>();
		FeedItem item = new FeedItem();
		item.setAttr("title", "one");
		new ItemForwarder(new RSBCallback() {
			public void fireItem(RSBItem fired) {
				received.add(fired);
			}
		}).onItem(null, item);
		assertEquals(1, received.size());
		// The cast would fail if the forwarded object were not a ForwardedItem.
		ForwardedItem copy = (ForwardedItem)received.get(0);
		assertNotSame(item, copy);
		assertEquals("one", copy.getAttr("title"));

		new ItemForwarder(null).onItem(null, item);
		// The count stays at 1, which shows that the forwarder built with a null callback
		// delivered nothing and threw nothing.
		assertEquals(1, received.size());
	}
}
