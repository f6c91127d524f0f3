/*
 * Compiles the pattern anew on each call and replaces every match in the input.
 */
package LannoRo;

import java.util.regex.Pattern;

/**
 * Regular expression helpers.
 */
public class Regex {
	public static String replaceAll(String input, String pattern, String replacement) {
		return Pattern.compile(pattern).matcher(input).replaceAll(replacement);
	}
}
