/*
 * Builds an object through its declared no-argument constructor, made accessible first so
 * non-public constructors work. A class without one makes getDeclaredConstructor throw
 * NoSuchMethodException.
 */
package app.json.util;

import java.lang.reflect.Constructor;

/**
 * Creates instances through the no-argument constructor, non-public ones too.
 */
public class Instances {

	public static <T> T newInstance(Class<T> type) throws ReflectiveOperationException {
		Constructor<T> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}
}
