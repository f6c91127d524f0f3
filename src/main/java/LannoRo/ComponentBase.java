package LannoRo;

/**
 * Base of the components: holds the sync object and the header codec, and reads and sets the
 * settings named by {@link #getSetParameter}.
 */
public class ComponentBase {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final byte[] CRLF = { 13, 10 };
	/** The blank line that ends a header block. */
	public static final byte[] HEADER_END = { 13, 10, 13, 10 };

	/** Guards the actions; the component itself when no sync object is given. */
	protected final Object syncLock;
	protected final HeaderCodec headerCodec = new HeaderCodec();

	public ComponentBase(Object sync) {
		syncLock = sync != null ? sync : this;
	}

	/**
	 * Sets a setting from "Name=Value" and returns "", or returns the value of the setting "Name".
	 */
	public String config(String setting) throws DecodingException {
		int eq = setting.indexOf('=');
		if (eq < 0) return getSetParameter(new Parameter(setting.trim(), null));
		return getSetParameter(new Parameter(setting.substring(0, eq).trim(), setting.substring(eq + 1)));
	}

	/**
	 * Reads or sets one setting; the base knows Charset, the charset of header bytes.
	 */
	protected String getSetParameter(Parameter param) throws DecodingException {
		if (!param.is("Charset")) throw new DecodingException(101, "Unknown setting: " + param.getName());
		if (param.isGet()) return headerCodec.getCharset();
		headerCodec.setCharset(param.getString());
		return "";
	}
}
