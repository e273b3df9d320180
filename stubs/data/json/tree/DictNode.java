// Stand-in for the outside JSON tree library, which can't be had: a small working replacement.
package data.json.tree;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The node of a JSON object, its keys in the document's order.
 */
public class DictNode extends Node {

	private final Map<String, Node> entries = new LinkedHashMap<>();

	DictNode(JsonNode json) {
		super(json);
		json.properties().forEach(e -> entries.put(e.getKey(), NodeParser.convert(e.getValue())));
	}

	public boolean has(String key) {
		return entries.containsKey(key);
	}

	/**
	 * The node under the key, or null when the key is missing.
	 */
	public Node get(String key) {
		return entries.get(key);
	}

	public Set<String> keySet() {
		return entries.keySet();
	}

	@Override
	public Object toObject() {
		Map<String, Object> map = new LinkedHashMap<>();
		entries.forEach((key, node) -> map.put(key, node.toObject()));
		return map;
	}
}
