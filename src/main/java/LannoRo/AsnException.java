package LannoRo;

/**
 * An ASN.1 value that could not be encoded or decoded, with a code and a message.
 */
public class AsnException extends DecodingException {
	public AsnException(String message) {
		super(0, message);
	}

	public AsnException(int code, String message) {
		super(code, message);
	}
}
