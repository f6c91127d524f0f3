/*
 * Builds an RSA private key. It reads the public exponent and then the modulus from the public
 * blob, then the private exponent, two primes and the coefficient from the private blob, in that
 * fixed order.
 */
package LannoRo;

import java.math.BigInteger;

class RsaPrivateKey extends PrivateKeyBase {
	public RsaPrivateKey(KeyBlobReader publicBlob, KeyBlobReader privateBlob, String password) {
		super();
		try {
			// Signum 1 reads each byte array as an unsigned magnitude, so a single byte 0xFF gives
			// 255, not -1.
			exponent = new BigInteger(1, publicBlob.readBytes());
			modulus = new BigInteger(1, publicBlob.readBytes());
			privateExponent = new BigInteger(1, privateBlob.readBytes());
			prime1 = new BigInteger(1, privateBlob.readBytes());
			prime2 = new BigInteger(1, privateBlob.readBytes());
			coefficient = new BigInteger(1, privateBlob.readBytes());
		} catch (Exception error) {
			// Any read or decode failure is reported as a wrong password, and setPassword is then
			// never reached.
			throw new CryptoException(280, "Error decoding key: password was incorrect.");
		}
		setPassword(password);
	}
}
