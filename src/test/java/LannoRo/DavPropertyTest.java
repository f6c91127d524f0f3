package LannoRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class DavPropertyTest {
	@Test
	public void cloneIsAnEqualIndependentCopy() throws Exception {
		DavProperty original = new DavProperty("urn:x", "size", 2, "en", "text/plain", "42");
		DavProperty copy = (DavProperty)original.clone();
		assertNotSame(original, copy);
		assertEquals("urn:x|size|2|en|text/plain|42", describe(copy));
		copy.setValue("43");
		copy.setName("length");
		assertEquals("urn:x|size|2|en|text/plain|42", describe(original));
	}

	private static String describe(DavProperty p) {
		return p.getNamespace() + "|" + p.getName() + "|" + p.getType() + "|" + p.getLanguage() + "|"
				+ p.getContentType() + "|" + p.getValue();
	}
}
