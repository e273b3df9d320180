// Stand-in for the outside JSON tree library, which can't be had: a small working replacement.
// The parsing itself is handed to jackson-databind; this class only converts its tree.
package data.json.tree;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Reads UTF-8 JSON bytes into a tree of nodes.
 */
public class NodeParser {

	private static final ObjectMapper MAPPER = new ObjectMapper().enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

	/**
	 * Parses the bytes and returns the root node.
	 */
	public static Node parse(byte[] data) throws IOException {
		return convert(MAPPER.readTree(data));
	}

	static Node convert(JsonNode json) {
		if (json.isObject())
			return new DictNode(json);
		if (json.isArray())
			return new ArrayNode(json);
		if (json.isNumber() || json.isBoolean())
			return new PrimitiveNode(json);
		return new Node(json);
	}
}
