package app.json.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a string key used to get a JSON array from a map key:value, bound to a collection.
 * It can be used over fields.
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonArray {
	/**
	 * Key of the property.
	 * @return key
	 */
	String name();

	/**
	 * Path of the property.
	 * @return path; empty string by default
	 */
	String path() default "";

	/**
	 * Whether the property is required.
	 * @return whether the property must be present; true by default
	 */
	boolean required() default true;

	/**
	 * Type of the elements; Object keeps the raw values.
	 * @return Object.class by default
	 */
	Class<?> clazz() default Object.class;

	/**
	 * Whether each element is an object of clazz bound from a dictionary.
	 * @return false by default
	 */
	boolean dictionary() default false;

	/**
	 * Whether a bad element fails the whole property instead of being skipped.
	 * @return false by default
	 */
	boolean strict() default false;
}
