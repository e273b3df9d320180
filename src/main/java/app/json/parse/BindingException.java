/*
 * Checked exception raised when data from the tree can't be bound to an object's fields.
 */
package app.json.parse;

public class BindingException extends Exception {
	public BindingException(String desc) { super(desc); }
	public BindingException(String desc, Throwable th) { super(desc, th); }
}
