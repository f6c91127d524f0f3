/*
 * Exercises SubjectAltName's DER encoding and decoding of general-name entries: encode writes the
 * tag byte, a length and the value, and decode returns the offset just past the entry it read.
 * Kinds it cannot encode and malformed values raise AsnException.
 */
package LannoRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SubjectAltNameTest {
	/**
	 * Builds an entry from a tag and its text and returns the encoder's bytes, so tests can
	 * compare exact DER.
	 */
	private static byte[] encode(int tag, String value) throws AsnException {
		SubjectAltName name = new SubjectAltName();
		name.setTag(tag);
		name.parsedValue = value;
		AsnEncoder out = new AsnEncoder();
		name.encode(out);
		return out.toBytes();
	}

	@Test
	public void roundTripsEmailDnsUriAndIpv4() throws Exception {
		assertArrayEquals(new byte[] { (byte)0x82, 2, 'a', 'b' }, encode(0x82, "ab"));
		assertArrayEquals(new byte[] { (byte)0x87, 4, 10, 0, 0, (byte)200 }, encode(0x87, "10.0.0.200"));
		// The 221-character URI is longer than 127 bytes, so it needs a multi-byte DER length, and
		// the round trip checks that form.
		String longUri = "https://host.example/" + new String(new char[200]).replace('\0', 'p');
		String[][] cases = { { "81", "someone@host.example" }, { "82", "host.example" }, { "86", longUri },
				{ "87", "192.168.1.254" } };
		for (String[] c : cases) {
			byte[] der = encode(Integer.parseInt(c[0], 16), c[1]);
			SubjectAltName read = new SubjectAltName();
			assertEquals(der.length, read.decode(der, 0));
			assertEquals(c[1], read.parsedValue);
			assertEquals(Integer.parseInt(c[0], 16), read.tag);
		}
	}

	@Test
	public void refusesOtherKinds() throws Exception {
		// An 0xa0 entry with plain text, a directory name, a three-part address and IPv6 text are
		// each refused on encode.
		for (String[] c : new String[][] { { "a0", "x" }, { "84", "CN=x" }, { "87", "1.2.3" }, { "87", "::1" } }) {
			try {
				encode(Integer.parseInt(c[0], 16), c[1]);
				fail(c[0] + " " + c[1]);
			} catch (AsnException ex) {
			}
		}
		try {
			new SubjectAltName().decode(new byte[] { (byte)0x87, 3, 1, 2, 3 }, 0);
			fail("three-byte address");
		} catch (AsnException ex) {
			assertEquals("Error decoding.", ex.getMessage());
		}
	}

	@Test
	public void decodesAPrincipalNameFromOtherName() {
		// [0] { OID 1.3.6.1.4.1.311.20.2.3, [0] { UTF8String "u@d" } }
		byte[] der = { (byte)0xa0, 19, 6, 10, 43, 6, 1, 4, 1, (byte)0x82, 55, 20, 2, 3, (byte)0xa0, 5, 12, 3, 'u', '@', 'd' };
		SubjectAltName read = new SubjectAltName();
		assertEquals(der.length, read.decode(der, 0));
		assertEquals("u@d", read.parsedValue);
	}

	@Test
	public void readsPastAKindItDoesNotName() {
		// A directory name, [4] { SEQUENCE { } }, is taken whole so that the next entry can be read.
		byte[] der = { (byte)0xa4, 2, 0x30, 0, (byte)0x82, 1, 'h' };
		SubjectAltName read = new SubjectAltName();
		assertEquals(4, read.decode(der, 0));
		assertEquals(7, new SubjectAltName().decode(der, 4));
	}
}
