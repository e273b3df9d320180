/*
 * Picks the empty collection to fill from the field's declared type. List and Collection get an
 * ArrayList. Set gets an insertion-ordered set. Any other type is built through its no-argument
 * constructor.
 */
package app.json.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates the empty collection a field is filled with.
 */
public class CollectionFactory {

	/**
	 * A list for a List or Collection field, a set for a Set field, else an instance of the
	 * field's own class.
	 */
	@SuppressWarnings("unchecked")
	public static Collection<Object> create(Field f) throws ReflectiveOperationException {
		Class<?> type = f.getType();
		if (type == List.class || type == Collection.class)
			return new ArrayList<>();
		// Duplicates collapse here, so elements 1, 2, 1 leave {1, 2}, in first-seen order.
		if (type == Set.class)
			return new LinkedHashSet<>();
		return (Collection<Object>) Instances.newInstance(type);
	}
}
