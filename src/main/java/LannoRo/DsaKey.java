package LannoRo;

import java.math.BigInteger;

/**
 * The parts of a DSA key (p, q, g, y and the private x) and the password that protects it.
 */
class DsaKey {
	protected BigInteger p, q, g, y, x;

	protected String password;

	void applyPassword(String password) {
		this.password = password;
	}
}
