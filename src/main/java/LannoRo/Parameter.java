package LannoRo;

/**
 * One setting passed to {@link ComponentBase#getSetParameter}: a read when it has no value.
 */
public class Parameter {
	private final String name;
	private final String value;

	public Parameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/** True when the setting has this name, in any case. */
	public boolean is(String other) {
		return name.equalsIgnoreCase(other);
	}

	public boolean isGet() {
		return value == null;
	}

	public String getString() {
		return value;
	}

	public int getInt() throws DecodingException {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			throw new DecodingException(102, "Invalid value for " + name + ": " + value);
		}
	}

	/** True only for "true" in any case. */
	public boolean getBoolean() {
		return StringUtils.toBoolean(value, false);
	}
}
