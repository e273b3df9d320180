/*
 * Holds a path through a tree of dictionary nodes as a list of key segments, parsed from a
 * delimited string, and walks it from a root dictionary to the node it names. The static pathFor
 * helpers extend a caller's path by the optional sub-path carried in a binding annotation. Since
 * child builds a new path, a NodePath is never changed after construction.
 */
package app.json.parse;

import app.json.binding.JsonArray;
import app.json.binding.JsonProperty;
import app.json.binding.JsonPropertyCompat;
import app.json.binding.JsonQuasiArray;
import app.json.binding.JsonQuasiMap;
import app.json.util.Strings;
import data.json.tree.DictNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NodePath {

	public static List<String> parsePath(String path) {
		return splitPath(path, "/");
	}

	/**
	 * String.split treats the delimiter as a regular expression and drops trailing empty segments,
	 * so "/a/b" gives ["", "a", "b"] while "a/b/" gives ["a", "b"]; empty input gives an empty
	 * list.
	 */
	public static List<String> splitPath(String path, String delim) {
		if (Strings.isEmpty(path))
			return new ArrayList<String>();
		
		return Arrays.asList(path.split(delim));
	}
		

	
	//---------------------------------------------------------------------------------------------
	
	
	
	private final List<String> segments = new ArrayList<String>();
	
	
	
	public NodePath(String path) {
		this(path, "/");
	}
	
	public NodePath(String path, String delim) {
		this(splitPath(path, delim));
	}
	
	/**
	 * The segments are copied, so later changes to the caller's list don't reach this path.
	 */
	public NodePath(List<String> segments) {
		this.segments.addAll(segments);
	}
	
	/**
	 * An empty path, such as one made from "", resolves to the root itself.
	 */
	public DictNode resolve(DictNode root) {
		return descend(root, segments);
	}
	
	/**
	 * At the first missing segment the walk stops and returns null. Example: for [a, b] where a
	 * exists but lacks b, the result is null. A segment naming a non-dictionary node throws
	 * ClassCastException.
	 */
	private DictNode descend(DictNode parent, List<String> subpath) {
		DictNode current = parent;
		for (String link : subpath) {
			if (current == null || !current.has(link)) {
				// The message shows the whole path, not just the part still left to walk.
				System.out.println("Couldn't find path element: " + link + " in path: " + Strings.join(segments, "/"));
				return null;
			}
			current = (DictNode)current.get(link);
		}
		return current;
	}
	

	/**
	 * Unlike the other helpers this one also appends the annotation's name, because the nested
	 * dictionary's own fields are resolved below it: path [a] with sub-path "b" and name "c" gives
	 * [a, b, c].
	 */
	public static NodePath pathForDictionaryEntry(JsonProperty dict, NodePath path) {
		NodePath dictPath = (!Strings.isEmpty(dict.path())) ? path.child(dict.path()) : path;
		return dictPath.child(dict.name());
	}
	
	
	/**
	 * Only the sub-path is added here; the array's name goes to the resolver's getter separately,
	 * alongside this path.
	 */
	public static NodePath pathForArray(JsonArray array, NodePath path) {
		return (!Strings.isEmpty(array.path())) ? path.child(array.path()) : path;
	}
	
	
	public static NodePath pathForDictionary(JsonProperty dict, NodePath path) {
		return (!Strings.isEmpty(dict.path())) ? path.child(dict.path()) : path;
	}
	
	
	public static NodePath pathForProperty(JsonPropertyCompat prop, NodePath path) {
		return (!Strings.isEmpty(prop.path())) ? path.child(prop.path()) : path;
	}
	
	
	public static NodePath pathForQuasiArray(JsonQuasiArray quasiArray, NodePath path) {
		return (!Strings.isEmpty(quasiArray.path())) ? path.child(quasiArray.path()) : path;
	}
	
	
	public static NodePath pathForQuasiMap(JsonQuasiMap quasiMap, NodePath path) {
		return (!Strings.isEmpty(quasiMap.path())) ? path.child(quasiMap.path()) : path;
	}
	
	
	/**
	 * An empty subreference yields a copy; otherwise its "/"-split segments follow the existing
	 * ones, so [a] with "b/c" gives [a, b, c].
	 */
	public NodePath child(String subreference) {
		if (Strings.isEmpty(subreference)) {
			return new NodePath(segments);
		}
		List<String> childSegments = new ArrayList<>(segments);
		childSegments.addAll(parsePath(subreference));
		return new NodePath(childSegments);
	}
	
	
	@Override
	public String toString() {
		// Example: segments [a, b] print as "Path { a/b }".
		return "Path { " + Strings.join(segments, "/") + " }";
	}
	
}
