package LannoRo;

/**
 * A failed cryptographic read or check, with a code and a message.
 */
public class CryptoException extends DecodingException {
	public CryptoException(int code, String message) {
		super(code, message);
	}
}
