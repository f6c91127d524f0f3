package LannoRo;

import java.util.regex.Pattern;

/**
 * Strings under another name, with the text helper only its callers use.
 */
public class TextUtil extends Strings {
	/**
	 * The parts of the value between each occurrence of the separator, taken literally.
	 */
	public static String[] split(String value, String separator) {
		return value.split(Pattern.quote(separator), -1);
	}
}
