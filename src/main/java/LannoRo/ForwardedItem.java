package LannoRo;

/**
 * A copy of a feed item that records whether it was forwarded.
 */
public class ForwardedItem extends FeedItem {
	private boolean forwarded = false;

	public ForwardedItem(FeedItem item) {
		copyFrom(item);
	}

	public void setForwarded(boolean forwarded) {
		this.forwarded = forwarded;
	}
}
