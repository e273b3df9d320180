// Stand-in for the outside JSON tree library, which can't be had: a small working replacement.
package data.json.tree;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The node of a JSON array.
 */
public class ArrayNode extends Node {

	private final List<Node> items = new ArrayList<>();

	ArrayNode(JsonNode json) {
		super(json);
		json.forEach(item -> items.add(NodeParser.convert(item)));
	}

	public int size() {
		return items.size();
	}

	public Node get(int i) {
		return items.get(i);
	}

	@Override
	public Object toObject() {
		List<Object> list = new ArrayList<>();
		items.forEach(node -> list.add(node.toObject()));
		return list;
	}
}
