/*
 * Keeps one table from each supported value type, primitive and boxed alike, to a function that
 * parses the value's text. The static block fills it once, and afterwards hasAdapter and convert
 * only read it.
 */
package app.json.adapters;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Converts raw values from the JSON tree into the plain value types: String, boolean, int, long,
 * float, double and their boxes. Each value is converted from its text.
 */
public class TypeAdapters {

	private static final Map<Class<?>, Function<String, Object>> ADAPTERS = new HashMap<>();

	static {
		// Strings take the value's text unchanged.
		register(text -> text, String.class);
		register(TypeAdapters::parseBoolean, Boolean.TYPE, Boolean.class);
		register(Integer::valueOf, Integer.TYPE, Integer.class);
		register(Long::valueOf, Long.TYPE, Long.class);
		register(Float::valueOf, Float.TYPE, Float.class);
		register(Double::valueOf, Double.TYPE, Double.class);
	}

	private static void register(Function<String, Object> adapter, Class<?>... types) {
		for (Class<?> type : types)
			ADAPTERS.put(type, adapter);
	}

	/**
	 * Only "true" and "false", in any case, are booleans.
	 */
	private static Boolean parseBoolean(String text) {
		// Any other text, such as "yes" or "1", gives null, where Boolean.valueOf alone would give
		// false.
		if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text))
			return Boolean.valueOf(text);
		return null;
	}

	public static boolean hasAdapter(Class<?> type) {
		return ADAPTERS.containsKey(type);
	}

	/**
	 * Converts the value into the type.
	 * @return the converted value; null when the value is null, has no adapter or can't be converted
	 */
	public static Object convert(Object value, Class<?> type) {
		Function<String, Object> adapter = ADAPTERS.get(type);
		if (value == null || adapter == null)
			return null;
		// Only NumberFormatException is caught. So "4x", or "3000000000" for Integer, gives null,
		// the same result as a missing adapter.
		try {
			return adapter.apply(value.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
