package LannoRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes an AttributeItem hands its lookups to. Nothing in this code sets one, so it lists
 * none and reads every name as null.
 */
public class AttributeDelegate extends AttributeItem {
	@Override
	public List<String> listAttrs() {
		return new ArrayList<String>();
	}

	@Override
	public String getAttr(String attr, AttributeScope level) {
		return null;
	}
}
