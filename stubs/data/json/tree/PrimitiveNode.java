// Stand-in for the outside JSON tree library, which can't be had: a small working replacement.
package data.json.tree;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The node of a JSON number or boolean.
 */
public class PrimitiveNode extends Node {

	PrimitiveNode(JsonNode json) {
		super(json);
	}

	/**
	 * The kind of value: 0 for an integer, 1 for a real number, 2 for a boolean.
	 */
	public int kind() {
		if (json.isBoolean())
			return 2;
		return json.isIntegralNumber() ? 0 : 1;
	}

	public boolean isNumber() {
		return json.isNumber();
	}

	public boolean booleanValue() {
		return json.booleanValue();
	}

	public double doubleValue() {
		return json.doubleValue();
	}

	public float floatValue() {
		return json.floatValue();
	}

	public int intValue() {
		return json.intValue();
	}

	/**
	 * Boolean, or the number as Integer, Long when it doesn't fit, or Double.
	 */
	@Override
	public Object toObject() {
		return json.isBoolean() ? json.booleanValue() : json.numberValue();
	}
}
