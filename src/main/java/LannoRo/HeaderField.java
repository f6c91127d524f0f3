package LannoRo;

/**
 * One header: a name and its value.
 */
public class HeaderField {
	private final String name;
	private String value;

	public HeaderField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/** True when the header has this name, in any case. */
	public boolean isNamed(String other) {
		return name.equalsIgnoreCase(other);
	}
}
