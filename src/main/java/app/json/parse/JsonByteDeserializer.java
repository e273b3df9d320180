package app.json.parse;

import g.b.a.m_2;

/**
 * Deserializes an object from a byte array.
 * 
 */
public class JsonByteDeserializer implements ObjectDecoder {

	private <T> T bindDictionary(Class<T> resultClass, g.b.a.g_2 dictionary) throws BindingException {
		return new ObjectBinder(dictionary).create(resultClass);
	}

	@Override
	public <T> T decode(Class<T> resultClass, byte[] byteData) throws BindingException {
		final g.b.a.g_2 result;
		
		if(byteData == null)
			throw new BindingException("Source byte array is null");
		
		// Any exception from m_2.c or from the cast to g_2 becomes one BindingException, and the
		// original cause is dropped.
		try{
			result = (g.b.a.g_2) m_2.c(byteData);
		} catch(Exception e){
			throw new BindingException("Source byte array parsing exception");
		}

		return bindDictionary(resultClass, result);
	}

}
