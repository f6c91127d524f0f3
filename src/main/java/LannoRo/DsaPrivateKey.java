/*
 * Decodes a DSA private key by skipping two ints, reading p, q, g, y and x as unsigned big
 * integers, then applying the password.
 */
package LannoRo;

import java.math.BigInteger;

class DsaPrivateKey extends DsaKey
{
	public DsaPrivateKey(byte[] data, String sPassword)
	{
		KeyReader r = new KeyReader(data);
		try
		{
			// Skip the two leading values.
			r.readInt();
			r.readInt();
			p = new BigInteger(1, r.readBytes());
			q = new BigInteger(1, r.readBytes());
			g = new BigInteger(1, r.readBytes());
			y = new BigInteger(1, r.readBytes());
			x = new BigInteger(1, r.readBytes());
		}
		catch (Exception ex)
		{
			// Any exception while reading the fields is reported as an incorrect password.
			throw new DecodingException(280, "Error decoding key: password was incorrect.");
		}
		applyPassword(sPassword);
	}
}
