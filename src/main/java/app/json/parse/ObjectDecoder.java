package app.json.parse;

/**
 * 
 * Decodes raw data into an instance of the given type.
 *
 */
public interface ObjectDecoder {

	/**
	 * Failures are reported through the checked BindingException declared here.
	 */
	public <T> T decode(Class<T> type, byte[] data) throws BindingException;
	
}
