/*
 * Pulls a single key out of a DictNode and checks its node type before returning it, throwing
 * BindingException when the key is absent or the node does not match. Strict getters require
 * PrimitiveNode plus a kind() value or isNumber(), while the lenient variants try the strict
 * getter first and, if it fails, parse the node's toString() text. getValue and getString accept
 * any node type.
 */
package app.json.parse;

import data.json.tree.ArrayNode;
import data.json.tree.DictNode;
import data.json.tree.Node;
import data.json.tree.PrimitiveNode;

/**
 * Utility class to extract different JSON elements type (objects, arrays and properties) from
 * a parent point.
 *
 */
class JsonValueExtractor {

	public ArrayNode getArray(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing array with key: " + key);

		if (!(jsonValue instanceof ArrayNode))
			throw new BindingException("Array with key: " + key + " is not a collection!");

		return (ArrayNode) jsonValue;
	}

	public boolean getBoolean(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof PrimitiveNode))
			throw new BindingException("Property with key: " + key + " is not a boolean");

		PrimitiveNode jsonPrimitive = (PrimitiveNode) jsonValue;
		
		// Only kind() equal to 2 passes; any other primitive node is rejected here, and only the
		// lenient path can still accept it.
		if(jsonPrimitive.kind() != 2)
			throw new BindingException("Property with key: " + key + " is not a boolean");
		
		return jsonPrimitive.booleanValue();
	}

	public DictNode getDictionary(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		// instanceof is false for null as well, so a missing key and a value of the wrong type
		// both end in the same message.
		if (!(jsonValue instanceof DictNode))
			throw new BindingException("Error parsing dictionary with key: " + key);

		return (DictNode) jsonValue;
	}

	public double getDouble(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof PrimitiveNode))
			throw new BindingException("Property with key: " + key + " is not a double");

		PrimitiveNode jsonPrimitive = (PrimitiveNode) jsonValue;
		if(!jsonPrimitive.isNumber())
			throw new BindingException("Property with key: " + key + " is not a double");
		
		return jsonPrimitive.doubleValue();
	}

	/**
	 * Uses the same isNumber() check as getDouble and differs only in reading through floatValue()
	 * instead of doubleValue().
	 */
	public float getFloat(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof PrimitiveNode))
			throw new BindingException("Property with key: " + key + " is not a float");

		PrimitiveNode jsonPrimitive = (PrimitiveNode) jsonValue;
		if(!jsonPrimitive.isNumber())
			throw new BindingException("Property with key: " + key + " is not a float");
		
		return jsonPrimitive.floatValue();
	}

	/**
	 * Because parseBoolean only throws on a missing key, this method only fails when the key is
	 * absent; a present non-boolean node gives true for text "TRUE" and false for "yes" or "1".
	 */
	public boolean getBooleanLenient(String key, DictNode dict) throws BindingException {
		try {
			return getBoolean(key, dict);
		} catch (BindingException e) {
			try {
				return parseBoolean(key, dict);
			} catch (BindingException e1) {
				throw new BindingException("Error parsing property with key: " + key);
			}
		}
	}

	/**
	 * Both failure causes are dropped and replaced by one generic message, so the caller cannot
	 * tell a missing key from unparsable text.
	 */
	public double getDoubleLenient(String key, DictNode dict) throws BindingException {
		try {
			return getDouble(key, dict);
		} catch (BindingException e) {
			try {
				return parseDouble(key, dict);
			} catch (BindingException e1) {
				throw new BindingException("Error parsing property with key: " + key);
			}
		}
	}

	public float getFloatLenient(String key, DictNode dict) throws BindingException {
		try {
			return getFloat(key, dict);
		} catch (BindingException e) {
			try {
				return parseFloat(key, dict);
			} catch (BindingException e1) {
				throw new BindingException("Error parsing property with key: " + key);
			}
		}
	}

	public int getIntLenient(String key, DictNode dict) throws BindingException {
		try {
			return getInt(key, dict);
		} catch (BindingException e) {
			try {
				return parseInt(key, dict);
			} catch (BindingException e1) {
				throw new BindingException("Error parsing property with key: " + key);
			}
		}
	}

	public int getInt(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof PrimitiveNode))
			throw new BindingException("Property with key: " + key + " is not a integer");

		PrimitiveNode jsonPrimitive = (PrimitiveNode) jsonValue;
		// Only kind() equal to 0 passes; in lenient mode the fallback parseInt rejects text such
		// as "3.5" or "3000000000" (beyond int range), so those still fail.
		if(jsonPrimitive.kind() != 0)
			throw new BindingException("Property with key: " + key + " is not a integer");

		return jsonPrimitive.intValue();
	}

	public Object getValue(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		return jsonValue.toObject();
	}

	public boolean parseBoolean(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		// Any text other than "true" in any letter case yields false rather than an exception.
		return "true".equalsIgnoreCase(jsonValue.toString());
	}

	public double parseDouble(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		try {
			// Double.parseDouble also accepts forms such as "1e3" (giving 1000.0), "NaN" and
			// surrounding whitespace, so lenient mode accepts these as well.
			return Double.parseDouble(jsonValue.toString());
		} catch (NumberFormatException e) {
			throw new BindingException("Property with key: " + key + " is not a double");
		}
	}

	public float parseFloat(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		try {
			// Values beyond float range do not throw here: "1e40" parses to
			// Float.POSITIVE_INFINITY.
			return Float.parseFloat(jsonValue.toString());
		} catch (NumberFormatException e) {
			throw new BindingException("Property with key: " + key + " is not a float");
		}
	}

	public int parseInt(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		try {
			return Integer.parseInt(jsonValue.toString());
		} catch (NumberFormatException e) {
			throw new BindingException("Property with key: " + key + " is not a integer");
		}
	}
	
	public String getString(String key, DictNode dict) throws BindingException {
		Node jsonValue = dict.get(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		
		// No type check is made, so arrays, dictionaries and numbers come back as whatever their
		// toString() produces.
		return jsonValue.toString();
	}
}
