/*
 * Holds one WebDAV property as plain fields: namespace, name, an integer type, language, content
 * type and string value, each with an unchecked getter and setter. The shorter constructors set
 * the namespace to "DAV:", the type to 0 and the other strings to empty rather than null.
 */
package LannoRo;

public class DavProperty extends DavObject {

	private String name;

	private int type;

	private String language;

	private String contentType;

	private String namespace;

	private String value;

	/** Creates a new instance of DavProperty */
	public DavProperty() {
		this("DAV:", "", 0, "", "", "");
	}

	public DavProperty(String name) {
		this("DAV:", name, 0, "", "", "");
	}

	public DavProperty(String namespace, String name, int type,
			String language, String contentType, String value) {
		this.namespace = namespace;
		this.name = name;
		this.type = type;
		this.language = language;
		this.contentType = contentType;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getType() {
		return type;
	}

	public String getLanguage() {
		return language;
	}

	public String getContentType() {
		return contentType;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Public so that callers outside the class can copy a property; the copy itself comes from the
	 * superclass clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
