package LannoRo;

/**
 * An error that carries a numeric code and a message. CryptoException, AsnException and
 * LicenseException are this exception under other names.
 */
public class DecodingException extends RuntimeException {
	private final int code;

	public DecodingException(int code, String message) {
		super(message);
		this.code = code;
	}

	public DecodingException(Exception cause) {
		super(StringUtils.getMessage(cause), cause);
		this.code = 0;
	}

	public DecodingException(Exception cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}
}
