/*
 * Reads typed values from a JSON dictionary tree by first turning an optional NodePath into a
 * nested DictNode under the fixed root and then handing the key lookup to one shared
 * JsonValueExtractor. Each resolved path is kept in an instance-owned map, so repeated lookups
 * under the same path walk the tree only once. The methods that take needCompatibility call the
 * extractor's lenient variant when it is true and the strict one otherwise.
 */
package app.json.parse;

import data.json.tree.ArrayNode;
import data.json.tree.DictNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that accelerates the parsing of JSON objects by caching its branch paths.
 *
 */
class JsonFieldResolver {

	private final DictNode root;
	private final JsonValueExtractor extractor;
	private final Map<NodePath, DictNode> cache = new HashMap<>();

	public JsonFieldResolver(DictNode root) {
		this.root = root;
		this.extractor = new JsonValueExtractor();
	}

	/**
	 * A null path stands for the root itself and is never cached; any other path is resolved once
	 * against root and then served from the cache.
	 */
	private DictNode resolve(NodePath path) throws BindingException {
		if (path == null)
			return this.root;

		// containsKey is used instead of a null check on get, so a path that resolved to null is
		// stored as null and every later lookup on it throws below without calling path.resolve
		// again.
		if (!cache.containsKey(path))
			cache.put(path, path.resolve(root));

		DictNode dict = cache.get(path);
		if (dict == null)
			throw new BindingException("Couldn't find path: " + path);
		return dict;
	}

	public ArrayNode getArray(String name, NodePath path) throws BindingException {
		return extractor.getArray(name, resolve(path));
	}

	public boolean getBoolean(String name, NodePath path, boolean needCompatibility) throws BindingException {
		if (needCompatibility) 
			return extractor.getBooleanLenient(name, resolve(path));

		return extractor.getBoolean(name, resolve(path));
	}	
	
	public DictNode getDictionary(String name, NodePath path) throws BindingException {
		return extractor.getDictionary(name, resolve(path));
	}

	public double getDouble(String name, NodePath path, boolean needCompatibility) throws BindingException {
		if (needCompatibility) 
			return extractor.getDoubleLenient(name, resolve(path));

		return extractor.getDouble(name, resolve(path));
	}
	
	public float getFloat(String name, NodePath path, boolean needCompatibility) throws BindingException {
		if (needCompatibility) 
			return extractor.getFloatLenient(name, resolve(path));

		return extractor.getFloat(name, resolve(path));
	}

	public int getInt(String name, NodePath path, boolean needCompatibility) throws BindingException {
		if (needCompatibility) 
			return extractor.getIntLenient(name, resolve(path));

		return extractor.getInt(name, resolve(path));
	}

	public Object getValue(String name, NodePath path) throws BindingException {
		return extractor.getValue(name, resolve(path));
	}
	
	public String getString(String name, NodePath path) throws BindingException {
		return extractor.getString(name, resolve(path));
	}
}
