/*
 * Picks the empty map to fill for a field. A declared Map gets a LinkedHashMap, so entries keep
 * insertion order. Any other type is built through its no-argument constructor.
 */
package app.json.util;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates the empty map a field is filled with.
 */
public class MapFactory {

	/**
	 * A map in key order for a Map field, else an instance of the field's own class.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> create(Field f) throws ReflectiveOperationException {
		Class<?> type = f.getType();
		if (type == Map.class)
			return new LinkedHashMap<>();
		return (Map<String, Object>) Instances.newInstance(type);
	}
}
