/*
 * Encrypts a known text with the standard RC4 cipher, then checks that Rc4Util.rc4Decrypt, given
 * the same key bytes, gives back the original UTF-8 text.
 */
package LannoRo;

import static org.junit.Assert.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class Rc4UtilTest {
	@Test
	public void decryptsWhatRc4Encrypted() throws Exception {
		byte[] key = "secret key".getBytes("UTF-8");
		Cipher rc4 = Cipher.getInstance("RC4");
		rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "RC4"));
		byte[] sealed = rc4.doFinal("plain text".getBytes("UTF-8"));
		assertEquals("plain text", new String(Rc4Util.rc4Decrypt(sealed, key), "UTF-8"));
	}
}
