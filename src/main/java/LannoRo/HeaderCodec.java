package LannoRo;

import java.nio.charset.Charset;

/**
 * Header text: decodes header bytes, folds long headers and unfolds and cleans their values.
 */
public class HeaderCodec {
	private String charset = "";

	/** The charset of header bytes; empty for UTF-8. */
	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset == null ? "" : charset;
	}

	public String decode(byte[] bytes) {
		return charset.length() == 0 ? Strings.fromBytes(bytes) : new String(bytes, Charset.forName(charset));
	}

	/** The value unfolded (each line break before a space or tab removed) and trimmed. */
	public String clean(String value) {
		return Regex.replaceAll(value, "\r?\n(?=[ \t])", "").trim();
	}

	/**
	 * label + value, broken before a space or tab into lines of at most width characters where
	 * the text allows, joined by CRLF; the label itself is never broken.
	 */
	public String fold(String label, String value, int width) {
		StringBuilder sb = new StringBuilder();
		String line = label + value;
		int min = label.length();
		while (line.length() > width) {
			int cut = width;
			while (cut > min && !isSpace(line.charAt(cut))) cut--;
			if (cut <= min) {
				for (cut = width + 1; cut < line.length() && !isSpace(line.charAt(cut)); cut++);
				if (cut >= line.length()) break;
			}
			sb.append(line, 0, cut).append("\r\n");
			line = line.substring(cut);
			min = 1;
		}
		return sb.append(line).toString();
	}

	/** Space or tab: the characters that fold a header. */
	public boolean isSpace(int c) {
		return c == ' ' || c == '\t';
	}
}
