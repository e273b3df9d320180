package app.json.parse;

import g.b.a.h_2;
import g.b.a.i_2;

/**
 * Utility class to extract different JSON elements type (objects, arrays and properties) from
 * a parent point.
 *
 */
class JsonValueExtractor {

	public g.b.a.d_2 getArray(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing array with key: " + key);

		if (!(jsonValue instanceof g.b.a.d_2))
			throw new BindingException("Array with key: " + key + " is not a collection!");

		return (g.b.a.d_2) jsonValue;
	}

	public boolean getBoolean(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof h_2))
			throw new BindingException("Property with key: " + key + " is not a boolean");

		h_2 jsonPrimitive = (h_2) jsonValue;
		
		if(jsonPrimitive.t() != 2)
			throw new BindingException("Property with key: " + key + " is not a boolean");
		
		return jsonPrimitive.l();
	}

	public g.b.a.g_2 getDictionary(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		// Null fails the instanceof test, so a missing key and a value of another type raise the
		// same exception.
		if (!(jsonValue instanceof g.b.a.g_2))
			throw new BindingException("Error parsing dictionary with key: " + key);

		return (g.b.a.g_2) jsonValue;
	}

	public double getDouble(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof h_2))
			throw new BindingException("Property with key: " + key + " is not a double");

		h_2 jsonPrimitive = (h_2) jsonValue;
		if(!jsonPrimitive.r())
			throw new BindingException("Property with key: " + key + " is not a double");
		
		return jsonPrimitive.m();
	}

	/**
	 * Uses the same r() check as getDouble and differs only in reading through o() instead of m().
	 */
	public float getFloat(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof h_2))
			throw new BindingException("Property with key: " + key + " is not a float");

		h_2 jsonPrimitive = (h_2) jsonValue;
		if(!jsonPrimitive.r())
			throw new BindingException("Property with key: " + key + " is not a float");
		
		return jsonPrimitive.o();
	}

	/**
	 * Tries the strict read first. On any failure, including a missing key, it falls back to
	 * parseBoolean, and if that also fails only a generic message is kept.
	 */
	public boolean getBooleanLenient(String key, g.b.a.g_2 dict) throws BindingException {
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
	 * Same fallback as getBooleanLenient, so numbers held as text are accepted through
	 * parseDouble.
	 */
	public double getDoubleLenient(String key, g.b.a.g_2 dict) throws BindingException {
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

	public float getFloatLenient(String key, g.b.a.g_2 dict) throws BindingException {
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

	public int getIntLenient(String key, g.b.a.g_2 dict) throws BindingException {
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

	public int getInt(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		if(!(jsonValue instanceof h_2))
			throw new BindingException("Property with key: " + key + " is not a integer");

		h_2 jsonPrimitive = (h_2) jsonValue;
		if(jsonPrimitive.t() != 0)
			throw new BindingException("Property with key: " + key + " is not a integer");

		return jsonPrimitive.p();
	}

	public Object getValue(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		return jsonValue.c();
	}

	/**
	 * Never fails on a present value: any text other than "true", in any case, yields false. So
	 * getBooleanLenient throws only on a missing key.
	 */
	public boolean parseBoolean(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);

		return "true".equalsIgnoreCase(jsonValue.toString());
	}

	public double parseDouble(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		try {
			return Double.parseDouble(jsonValue.toString());
		} catch (NumberFormatException e) {
			throw new BindingException("Property with key: " + key + " is not a double");
		}
	}

	/**
	 * Float.parseFloat does not fail on overflow: text such as "1e40" yields Infinity.
	 */
	public float parseFloat(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		try {
			return Float.parseFloat(jsonValue.toString());
		} catch (NumberFormatException e) {
			throw new BindingException("Property with key: " + key + " is not a float");
		}
	}

	/**
	 * Integer.parseInt rejects decimal text such as "3.0" and values outside the int range. Both
	 * become a BindingException.
	 */
	public int parseInt(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		try {
			return Integer.parseInt(jsonValue.toString());
		} catch (NumberFormatException e) {
			throw new BindingException("Property with key: " + key + " is not a integer");
		}
	}
	
	/**
	 * Any present value is returned through toString, whatever its type. Only a missing key
	 * throws.
	 */
	public String getString(String key, g.b.a.g_2 dict) throws BindingException {
		i_2 jsonValue = dict.p(key);
		if (jsonValue == null)
			throw new BindingException("Error parsing property with key: " + key);
		
		return jsonValue.toString();
	}
}
