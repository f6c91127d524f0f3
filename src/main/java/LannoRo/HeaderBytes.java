package LannoRo;

import java.nio.charset.Charset;

/**
 * The header block that a given content type stands for.
 */
public class HeaderBytes {
	/** "Content-Type: type" and CRLF in UTF-8; no bytes for an empty type. */
	public static byte[] build(String contentType) {
		return buildWithCharset(contentType, "UTF-8");
	}

	public static byte[] buildWithCharset(String contentType, String charset) {
		if (contentType == null || contentType.length() == 0) return ComponentBase.EMPTY_BYTES;
		return ("Content-Type: " + contentType + "\r\n").getBytes(Charset.forName(charset));
	}
}
