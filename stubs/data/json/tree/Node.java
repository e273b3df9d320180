// Stand-in for the outside JSON tree library, which can't be had: a small working replacement.
package data.json.tree;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A node of the JSON tree. Plain nodes hold a JSON string or null; the subclasses hold the rest.
 */
public class Node {

	protected final JsonNode json;

	Node(JsonNode json) {
		this.json = json;
	}

	/**
	 * The plain Java value: the string's text, or null.
	 */
	public Object toObject() {
		return json.isTextual() ? json.textValue() : null;
	}

	/**
	 * A string's own text without quotes; the JSON text of any other value.
	 */
	@Override
	public String toString() {
		return json.isTextual() ? json.textValue() : json.toString();
	}
}
