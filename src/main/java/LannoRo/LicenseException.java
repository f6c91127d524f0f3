package LannoRo;

/**
 * A licence or signature check that failed, with a code and a message.
 */
public class LicenseException extends DecodingException {
	public LicenseException(int code, String message) {
		super(code, message);
	}

	/**
	 * The reason text of a failed check.
	 */
	public static String describe(Exception ex) {
		return StringUtils.getMessage(ex);
	}
}
