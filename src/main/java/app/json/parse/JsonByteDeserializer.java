package app.json.parse;

import data.json.tree.DictNode;
import data.json.tree.NodeParser;

/**
 * Deserializes an object from a byte array.
 * 
 */
public class JsonByteDeserializer implements ObjectDecoder {

	private <T> T bindDictionary(Class<T> resultClass, DictNode dictionary) throws BindingException {
		return new ObjectBinder(dictionary).create(resultClass);
	}

	@Override
	public <T> T decode(Class<T> resultClass, byte[] byteData) throws BindingException {
		final DictNode result;
		
		if(byteData == null)
			throw new BindingException("Source byte array is null");
		
		// Any exception from NodeParser.parse or from the cast to DictNode becomes one BindingException, and the
		// original cause is dropped.
		try{
			result = (DictNode) NodeParser.parse(byteData);
		} catch(Exception e){
			throw new BindingException("Source byte array parsing exception");
		}

		return bindDictionary(resultClass, result);
	}

}
