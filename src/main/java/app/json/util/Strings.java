/*
 * A null-tolerant emptiness check and a delimiter join over a list of strings.
 */
package app.json.util;

import java.util.List;

/**
 * String helpers.
 */
public class Strings {

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static String join(List<String> parts, String delim) {
		return String.join(delim, parts);
	}
}
