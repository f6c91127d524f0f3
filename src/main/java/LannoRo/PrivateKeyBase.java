package LannoRo;

import java.math.BigInteger;

/**
 * The parts of an RSA private key and the password that protects it.
 */
class PrivateKeyBase {
	protected BigInteger exponent, modulus, privateExponent, prime1, prime2, coefficient;

	protected String password;

	void setPassword(String password) {
		this.password = password;
	}
}
