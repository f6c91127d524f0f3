package LannoRo;

import java.util.List;

import belvomex.xero.RSBException;

/**
 * Named attributes that can be listed and read at a scope.
 */
public abstract class AttributeItem {
	public abstract List<String> listAttrs();

	public abstract String getAttr(String attr, AttributeScope level) throws RSBException;
}
