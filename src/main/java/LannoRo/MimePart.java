package LannoRo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One part of a {@link MimeMessage}: its headers, content type and boundary, transfer encoding
 * and body, which is data bytes or a file (the location). A parsed part
 * reads its body from the parse source when it is first asked for.
 */
public class MimePart {
	private static final Pattern BOUNDARY = Pattern.compile("(?i)\\s*;\\s*boundary\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))");

	byte[] data = ComponentBase.EMPTY_BYTES;
	/** Where the parsed body lies in the parse source; a length of -1 marks a part not parsed. */
	long dataStart = 0;
	long dataLength = -1;
	private boolean loaded = false;
	private final boolean loadToFile;
	private final MimeMessage owner;
	private Vector headers = new Vector();
	private String contentType = "";
	private String boundary = "";
	private String location = "";

	/**
	 * @param loadToFile When true, a parsed body is loaded into a temporary file (the location).
	 */
	public MimePart(boolean loadToFile, MimeMessage owner) {
		this.loadToFile = loadToFile;
		this.owner = owner;
	}

	/** The Content-Type value without its boundary. */
	public String getContentType() {
		return contentType;
	}

	/** Sets the Content-Type header; a boundary in the value becomes the part's boundary. */
	public void setContentType(String s) {
		Matcher m = BOUNDARY.matcher(s);
		if (m.find()) {
			boundary = m.group(1) != null ? m.group(1) : m.group(2);
			s = s.substring(0, m.start()) + s.substring(m.end());
		}
		contentType = s.trim();
		putContentType();
	}

	public String getBoundary() {
		return boundary;
	}

	public void setBoundary(String s) {
		boundary = s;
		putContentType();
	}

	/** The Content-Type value with the boundary, quoted unless the message says otherwise. */
	public String getContentTypeHeader() {
		if (boundary.length() == 0) return contentType;
		return contentType + "; boundary=" + (owner.getDontQuoteBoundary() ? boundary : "\"" + boundary + "\"");
	}

	private void putContentType() {
		if (contentType.length() > 0) put("Content-Type", getContentTypeHeader());
	}

	/** The disposition type (Content-Disposition), such as attachment or inline. */
	public void setType(String s) {
		put("Content-Disposition", s);
	}

	public void setContentId(String s) {
		put("Content-ID", s);
	}

	public void setDescription(String s) {
		put("Content-Description", s);
	}

	/** Sets the encoding: 1 quoted-printable, 2 base64, any other value the data as is. */
	public void setFlags(int encoding) {
		String value;
		if (encoding == 1)
			value = "quoted-printable";
		else if (encoding == 2)
			value = "base64";
		else
			value = null;
		put("Content-Transfer-Encoding", value);
	}

	/** 1 for quoted-printable, 2 for base64, 0 otherwise, from Content-Transfer-Encoding. */
	public int getEncoding() {
		HeaderField f = find("Content-Transfer-Encoding");
		String e = f == null ? "" : f.getValue().trim();
		if (e.equalsIgnoreCase("quoted-printable"))
			return 1;
		else if (e.equalsIgnoreCase("base64"))
			return 2;
		else
			return 0;
	}

	/** Sets each "Name: value" header in the text, replacing one of the same name. */
	public void setHeader(String text) {
		Vector fields = new Vector();
		HeaderParser.parse(fields, text);
		for (int i = 0; i < fields.size(); i++)
			set((HeaderField)fields.elementAt(i));
	}

	/** The live list of {@link HeaderField}s, in the order they are written. */
	public Vector getHeaders() {
		putContentType();
		return headers;
	}

	/**
	 * Takes parsed headers, replacing the old ones when replace is set. A part that is not the
	 * root drops its data and location, as its body now comes from the parse source; the root
	 * keeps its data, which holds that source.
	 */
	public void setHeaders(Vector fields, boolean replace, boolean root) {
		if (replace) {
			headers = new Vector();
			contentType = "";
			boundary = "";
		}
		for (int i = 0; i < fields.size(); i++)
			set((HeaderField)fields.elementAt(i));
		if (!root) {
			data = ComponentBase.EMPTY_BYTES;
			location = "";
		}
	}

	private void set(HeaderField f) {
		if (f.isNamed("Content-Type"))
			setContentType(f.getValue().trim());
		else
			put(f.getName(), f.getValue().trim());
	}

	private HeaderField find(String name) {
		for (int i = 0; i < headers.size(); i++)
			if (((HeaderField)headers.elementAt(i)).isNamed(name)) return (HeaderField)headers.elementAt(i);
		return null;
	}

	/** Replaces the value of the header, adds it when missing, or removes it for null. */
	private void put(String name, String value) {
		HeaderField f = find(name);
		if (value == null)
			headers.remove(f);
		else if (f != null)
			f.setValue(value);
		else
			headers.add(new HeaderField(name, value));
	}

	public String getLocation() {
		return location;
	}

	/** The file that holds the body. */
	public void setLocation(String s) {
		location = s;
	}

	/** No part is given a stream, so the body always comes from the file or the data. */
	public InputStream getInputStream() {
		return null;
	}

	/**
	 * The body: a parsed part loads it from the parse source the first time; then the file at
	 * the location if there is one, else the data.
	 */
	public byte[] getData() throws DecodingException {
		if (dataLength >= 0 && !loaded) {
			owner.loadPartData(this, loadToFile);
			loaded = true;
		}
		if (location.length() == 0) return data;
		try {
			return Files.readAllBytes(new File(location).toPath());
		} catch (IOException ex) {
			throw new DecodingException(303, "Could not open file \"" + location + "\".");
		}
	}

	/** Sets the body as bytes; null is taken as none. */
	public void setData(byte[] x) {
		data = x != null ? x : ComponentBase.EMPTY_BYTES;
		dataLength = -1;
	}

	/** Bytes of the body before encoding: of the file, the parsed range or the data. */
	public int getSize() {
		if (location.length() > 0) return (int)new File(location).length();
		if (dataLength >= 0 && !loaded) return (int)dataLength;
		return data.length;
	}
}
