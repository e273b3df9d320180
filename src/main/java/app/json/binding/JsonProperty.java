package app.json.binding;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a string key used to get its associated value from a map key:value.
 * It can be used over fields.
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonProperty {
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

}
