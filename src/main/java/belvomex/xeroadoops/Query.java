/*
 * Copies query attributes named by tokens from a source item to a target item. "order" and "limit"
 * map to different target names, and any other token is copied under its own name. Empty values
 * are never copied.
 */
package belvomex.xeroadoops;

import LannoRo.StringUtils;

import belvomex.xero.RSBException;
import belvomex.xero.RSBItem;

/**
 * Copies the query attributes named by the tokens from one item to another.
 * 
 *
 */
public class Query {
	/**
	 * Only "order" and "limit" are matched case-insensitively. A null token array throws
	 * NullPointerException.
	 */
	public static void setupQuery(RSBItem querySrc, RSBItem queryTar, String[] tokens) throws RSBException {
		for (String t :tokens){
			if (t.equalsIgnoreCase("order")) {
				if (!StringUtils.isNullOrEmpty(querySrc.getAttr("OrderBy")))
					queryTar.setAttr("Order", querySrc.getAttr("OrderBy"));
			} else if (t.equalsIgnoreCase("limit")) {
				if (!StringUtils.isNullOrEmpty(querySrc.getAttr("Limit"))) {
					// Offset is copied only when Limit is non-empty, so an Offset given without a
					// Limit is dropped. With Limit 10, MaxOutputItems becomes "10".
					queryTar.setAttr("MaxOutputItems", StringUtils.valueOrDefault(querySrc.getAttr("Limit"), ""));
					queryTar.setAttr("OutputOffset", StringUtils.valueOrDefault(querySrc.getAttr("Offset"), ""));
				}
			} else {
				// Any other token is read from and written to the items using the token text
				// exactly as given.
				String val = querySrc.getAttr(t);
				if (!StringUtils.isNullOrEmpty(val))
					queryTar.setAttr(t, val);
			}
		}		
	}
}
