/*
 * Decrypts a whole buffer in a single doFinal call with the JCA RC4 cipher, building a new cipher
 * for each call.
 */
package LannoRo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Rc4Util {
	public static byte[] rc4Decrypt(byte[] buf, byte[] key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key, "RC4");
		Cipher rc4 = Cipher.getInstance("RC4");
		rc4.init(Cipher.DECRYPT_MODE, keySpec);
		return rc4.doFinal(buf);
	}
}
