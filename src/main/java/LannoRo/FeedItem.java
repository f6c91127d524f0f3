package LannoRo;

import belvomex.xero.RSBItem;

/**
 * An item of a feed.
 */
public class FeedItem extends RSBItem {
}
