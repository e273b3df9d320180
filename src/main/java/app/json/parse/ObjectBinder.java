/*
 * Builds objects from a parsed JSON tree by reflection: instantiate creates the object, populate
 * walks the declared fields of the type and then of each superclass, and dispatch hands each
 * binding annotation to the matching process method. Those methods read values through one shared
 * JsonFieldResolver at a NodePath. Nested dictionary fields recurse through populate on that same
 * resolver with a longer path, while dictionary elements of arrays and quasi collections are built
 * by a fresh ObjectBinder rooted at the element. A failure throws BindingException only when the
 * annotation is required; otherwise it is printed to standard output and binding moves on.
 */
package app.json.parse;

import app.json.adapters.TypeAdapters;
import app.json.binding.JsonArray;
import app.json.binding.JsonProperty;
import app.json.binding.JsonPropertyCompat;
import app.json.binding.JsonQuasiArray;
import app.json.binding.JsonQuasiMap;
import app.json.util.CollectionFactory;
import app.json.util.Instances;
import app.json.util.MapFactory;
import data.json.tree.ArrayNode;
import data.json.tree.DictNode;
import data.json.tree.Node;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * 
 * This is based on the binding layer - it unwinds a plain object tree
 * in to an instance of the given type, using the JSON descriptions in the binding objects
 */
class ObjectBinder {

	/**
	 * Every lookup this binder makes goes through this resolver, so all paths are relative to the
	 * root it was built from.
	 */
	private final JsonFieldResolver source;
	
	ObjectBinder(JsonFieldResolver source) {
		this.source = source;
	}
	
	ObjectBinder(DictNode root) {
		this(new JsonFieldResolver(root));
	}
	
	/**
	 * 
	 * Arrays are lists.  We use the name and path to get the array node, then populate 
	 * the collection with objects of the type in the array spec (either converted values
	 * or objects built from dictionaries)
	 */
	public void processArray(Field f, JsonArray array, Object instance, NodePath path) throws BindingException {
		f.setAccessible(true);
		
		// Existence probe: when the array is optional and absent, execution falls through and the
		// second lookup below fails again, landing in the BindingException catch, so the field is
		// not set.
		NodePath arrayPath = NodePath.pathForArray(array, path);
		try {
			source.getArray(array.name(), arrayPath);	// check exists
		} catch (BindingException ex) {
			if (array.required())
				throw new BindingException("[Array Missing] at " + path + " for " + array + " " + ex.getMessage(), ex);
			System.out.println("[Array Missing]" + "\n at " + path + "\n for " + array + " " + ex.getMessage());
		}
		
		try {
			Collection<Object> container = CollectionFactory.create(f);
			ArrayNode objects = source.getArray(array.name(), arrayPath);
			Class<?> type = array.clazz();
			for (int i = 0; i < objects.size(); i++) {
				Object value = null;
				// With dictionary set and a non-default class, each element must be a dictionary
				// node. It is bound by a new binder rooted at that element with an empty path, so
				// its fields resolve relative to the element. A failure inside that nested binding
				// isn't caught per element and ends the whole array.
				if (array.dictionary() && (type != Object.class)) {		// if specified, and is not the default, create as an object
					Node element = objects.get(i);
					// a dictionary?
					if (element instanceof DictNode) { 
						ObjectBinder binder = new ObjectBinder((DictNode) element);
						value = binder.instantiate(type, new NodePath(""));
					} else {
						if (array.strict())
							throw new BindingException("Array element #" + i + " at " + path + " for label " + array.name() + " is not a dictionary!");			
						System.out.println("[Skipping non-strict Array Element #" + i + " (not a dictionary)]" + "\n at " + path + "\n for " + array);
						continue;
					}
				} else {		// just basic types from the array (or raw object)
					if (type == Object.class) {
						value = objects.get(i).toObject();
					} else {
						// A null from the adapter counts as a failed cast, so an element that
						// converts to null is skipped, or rejected when strict.
						value = TypeAdapters.convert(objects.get(i).toObject(), type);
						if (value == null) {
							if (array.strict())
								throw new BindingException("[Array Parse Error - can't cast element #" + i + "] at " + path + " for " + array);
							System.out.println("[Skipping non-strict Array Element #" + i + " (can't cast)]" + "\n at " + path + "\n for " + array);
							continue;
						}
					}
				}
				container.add(value);
			}			
			// The field is assigned only after the loop finishes, so any failure while building
			// elements leaves it as it was.
			f.set(instance, container);
		} catch (BindingException ex) {
			if (array.required())
				throw new BindingException("[Array Parse Error] at " + path + " for " + array + " " + ex.getMessage(), ex);
			System.out.println("[Array Parse Error]" + "\n at " + path + "\n for " + array + " " + ex.getMessage());
		} catch (Exception ex) {
			if (array.required())
				throw new BindingException("Can't process array: " + array.name() + " ; info: " + ex.getMessage(), ex);
			System.out.println("Can't process array" + "\n for " + array.name() + " ; info: " + ex.getMessage());
		}
	}


	
	/**
	 * A dictionary subnode, where a dictionary is a complex object stored in the tree with
	 * key-val pairs of any primitive type (including array)
	 */
	public void processDictionary(Field f, JsonProperty dictionary, Object instance, NodePath path) throws BindingException {
		Object container = null;
		try {
			// Probe only: the returned node is discarded, and the fields are read later through
			// the entry path.
			source.getDictionary(dictionary.name(), NodePath.pathForDictionary(dictionary, path));
			container = Instances.newInstance(f.getType());		// should only do this if we can get the dict otherwise the field will be populated with a blank
			f.setAccessible(true);
			// The new object is stored before it is populated, so if populate fails on an optional
			// dictionary the field holds a partly filled object.
			f.set(instance, container);
		} catch (BindingException ex) {
			if (dictionary.required())
				throw new BindingException("[Dictionary Missing] at " + path + " for " + dictionary + " " + ex.getMessage(), ex);
			System.out.println("[Dictionary Missing]" + "\n at " + path + "\n for " + dictionary + " " + ex.getMessage());
		} catch (Exception ex) {
			if (dictionary.required())
				throw new BindingException("Can't process dictionary at " + dictionary.name() + ", info: " + ex.getMessage(), ex);
			System.out.println("Can't process dictionary" + "\n at " + path + "\n for " + dictionary.name() + ", info: " + ex.getMessage());
		}
		// Null here means the lookup or construction failed on an optional dictionary, leaving
		// nothing to fill.
		if (container != null) {
			try {
				// Unlike array elements, a nested dictionary reuses this binder's resolver and
				// root, extended by the annotation's sub-path and name; with path [] and name
				// "config" the nested fields are read under [config].
				populate(f.getType(), container, NodePath.pathForDictionaryEntry(dictionary, path));
			} catch (BindingException ex) {
				if (dictionary.required())
					throw new BindingException("[Dictionary Parsing Error] at " + path + " for " + dictionary + " " + ex.getMessage(), ex);
				System.out.println("[Dictionary Parsing Error]" + "\n at " + path + "\n for " + dictionary + " " + ex.getMessage());
			}
		}
	}
	

	/**
	 * Use the field's type to choose how the value is read and set
	 */
	public void processProperty(Field f, JsonPropertyCompat property, Object instance, NodePath path) throws BindingException {
		// The branches are tested in order, so String and the four primitive/boxed types are read
		// directly before any TypeAdapter is consulted; an adapter for Integer is never used for
		// an int or Integer field.
		f.setAccessible(true);

		if (f.getType() == String.class) {
			try {
				f.set(instance, source.getString(property.name(), NodePath.pathForProperty(property, path)));
			} catch (BindingException ex) {
				if (property.required())
					throw new BindingException("[Property] at " + path + " for " + property + " " + ex.getMessage(), ex);
				System.out.println("Can't process property" + "\n at " + path + "\n for " + property.name());
			} catch (IllegalArgumentException | IllegalAccessException ex) {
				;
			}
		} else if (f.getType() == Boolean.TYPE || f.getType() == Boolean.class) {
			try {
				// stringCompatibility is passed unchanged to the resolver's typed getter.
				f.set(instance, source.getBoolean(property.name(), NodePath.pathForProperty(property, path), property.stringCompatibility()));
			} catch (BindingException ex) {
				if (property.required())
					throw new BindingException("[Property] at " + path + " for " + property + " " + ex.getMessage(), ex);
				System.out.println("Can't process property" + "\n at " + path + "\n for " + property.name());
			} catch (IllegalArgumentException | IllegalAccessException ex) {
				;
			}
		} else if (f.getType() == Integer.TYPE || f.getType() == Integer.class) {
			try {
				f.set(instance, source.getInt(property.name(), NodePath.pathForProperty(property, path), property.stringCompatibility()));
			} catch (BindingException ex) {
				if (property.required())
					throw new BindingException("[Property] at " + path + " for " + property + " " + ex.getMessage(), ex);
				System.out.println("Can't process property" + "\n at " + path + "\n for " + property.name());
			} catch (IllegalArgumentException | IllegalAccessException ex) {
				;
			}
		} else if (f.getType() == Float.TYPE || f.getType() == Float.class) {
			try {
				f.set(instance, source.getFloat(property.name(), NodePath.pathForProperty(property, path), property.stringCompatibility()));
			} catch (BindingException ex) {
				if (property.required())
					throw new BindingException("[Property] at " + path + " for " + property + " " + ex.getMessage(), ex);
				System.out.println("Can't process property" + "\n at " + path + "\n for " + property.name());
			} catch (IllegalArgumentException | IllegalAccessException ex) {
				;
			}
		} else if (f.getType() == Double.TYPE || f.getType() == Double.class) {
			try {
				f.set(instance, source.getDouble(property.name(), NodePath.pathForProperty(property, path), property.stringCompatibility()));
			} catch (BindingException ex) {
				if (property.required())
					throw new BindingException("[Property] at " + path + " for " + property + " " + ex.getMessage(), ex);
				System.out.println("Can't process property" + "\n at " + path + "\n for " + property.name());
			} catch (IllegalArgumentException | IllegalAccessException ex) {
				;
			}
		} else if (TypeAdapters.hasAdapter(f.getType())) {
			try {
				Object value = source.getValue(property.name(), NodePath.pathForProperty(property, path));
				f.set(instance, TypeAdapters.convert(value, f.getType()));
			} catch (Exception ex) {
				if (property.required()) {
					throw new BindingException("[Property TypeAdapter failed] at " + path + " for " + property + " " + ex.getMessage(), ex);
				}
				System.out.println("Can't process property with TypeAdapters" + "\n at " + path + "\n for " + property.name());
			}
		} else if (f.getType() == Object.class) {	// all else fails and we have no type info, so derive the type from the data in the node
			try {
				// The value is stored exactly as the resolver returns it, without conversion.
				f.set(instance, source.getValue(property.name(), NodePath.pathForProperty(property, path)));
			} catch (BindingException ex) {
				if (property.required())
					throw new BindingException("[Property] " + path + " " + property + " " + ex.getMessage(), ex);
				System.out.println("Can't process property: " + property.name());
			} catch (IllegalArgumentException | IllegalAccessException ex) {
				;
			}
		} else {
			// Any other field type is left untouched; only a required property turns this into an
			// error.
			if (property.required()) {
				throw new BindingException("[Property] at " + path + " for " + property + " - unsupported type");
			}
			System.out.println("Can't process property (unsupported type): " + property.name());
		} 
	}



	
	/**
	 * Binds a dictionary node as a collection: each key's value becomes one element, and the key
	 * is used only in messages. Elements are added in the node's key iteration order.
	 */
	public void processQuasiArray(Field f, JsonQuasiArray quasiArray, Object instance, NodePath path) throws BindingException {
		f.setAccessible(true);
		NodePath arrayPath = NodePath.pathForQuasiArray(quasiArray, path);
		try {
			// Same probe-then-fall-through as processArray: an optional dictionary that is missing
			// fails again below and is only logged.
			source.getDictionary(quasiArray.name(), arrayPath);	// check exists
		} catch (BindingException ex) {
			if (quasiArray.required())
				throw new BindingException("[QuasiArray Missing] " + path + " " + quasiArray + " " + ex.getMessage(), ex);
			System.out.println("[QuasiArray Missing] " + path + " " + quasiArray + " " + ex.getMessage());
		}
		
		try {
			Collection<Object> container = CollectionFactory.create(f);
			DictNode dict = source.getDictionary(quasiArray.name(), arrayPath);
			// get the keys
			for (String key : dict.keySet()) {
				Node element = dict.get(key);
				// Unlike processArray, errors while building a single element, a failed nested
				// binding included, are caught here, so a non-strict quasi-array skips just that
				// element.
				try {
					Object value = null;
					Class<?> type = quasiArray.clazz();
					
					if (quasiArray.dictionary() && (type != Object.class)) {		// if specified, and is not the default, create as an object
						// a dictionary?
						if (element instanceof DictNode) { 
							ObjectBinder binder = new ObjectBinder((DictNode) element);
							value = binder.instantiate(type, new NodePath(""));
						} else {
							if (quasiArray.strict())
								throw new BindingException("QuasiArray element '" + key + "' is not a dictionary! at " + path + " for " + quasiArray);			
							System.out.println("[Skipping non-strict QuasiArray Element '" + key + "' (not a dictionary)]" + "\n at " + path + "\n for " + quasiArray);
							continue;
						}
					} else {		// just basic types from the array (or raw object)
						if (type == Object.class) {
							value = element.toObject(); 
						} else {
							value = TypeAdapters.convert(element.toObject(), type);
							if (value == null) {
								if (quasiArray.strict())
									throw new BindingException("[QuasiArray Parse Error - can't cast element '" + key + "'] at " + path + " for " + quasiArray);
								System.out.println("[Skipping non-strict QuasiArray Element '" + key + "' (can't cast)]" + "\n at " + path + "\n for " + quasiArray);
								continue;
							}
						}
					}
					container.add(value);
				} catch (Exception ex) {
					if (quasiArray.strict())
						throw ex;
					System.out.println("[Skipping non-strict QuasiArray Element]" + "\n at " + path + "\n for " + quasiArray + " " + ex.getMessage());
				}
			}
			f.set(instance, container);
		} catch (BindingException ex) {
			if (quasiArray.required())
				throw new BindingException("[QuasiArray Parse Error] " + path + " " + quasiArray + " " + ex.getMessage(), ex);
			System.out.println("[QuasiArray Parse Error]" + "\n at " + path + "\n for " + quasiArray + " " + ex.getMessage());
		} catch (Exception ex) {
			if (quasiArray.required())
				throw new BindingException("Can't process QuasiArray: " + quasiArray.name() + " ; info: " + ex.getMessage(), ex);
			System.out.println("Can't process QuasiArray: " + quasiArray.name() + " ; info: " + ex.getMessage());
		}
	}
	

	/**
	 * Works like processQuasiArray but keeps each key with its converted value in a map created
	 * for the field, one entry per element that isn't skipped.
	 */
	public void processQuasiMap(Field f, JsonQuasiMap quasiMap, Object instance, NodePath path) throws BindingException {
		f.setAccessible(true);
		NodePath mapPath = NodePath.pathForQuasiMap(quasiMap, path);
		try {
			source.getDictionary(quasiMap.name(), mapPath);	// check exists
		} catch (BindingException ex) {
			if (quasiMap.required())
				throw new BindingException("[QuasiMap Missing] at " + path + " for " + quasiMap + " " + ex.getMessage(), ex);
			System.out.println("[QuasiMap Missing]" + "\n at " + path + "\n for " + quasiMap + " " + ex.getMessage());
		}
		
		try {
			Map<String, Object> container = MapFactory.create(f);
			DictNode dict = source.getDictionary(quasiMap.name(), mapPath);
			// get the keys
			for (String key : dict.keySet()) {
				Node element = dict.get(key);
				try {
					Object value = null;
					Class<?> type = quasiMap.clazz();
					
					if (quasiMap.dictionary() && (type != Object.class)) {		// if specified, and is not the default, create as an object
						// a dictionary?
						if (element instanceof DictNode) { 
							ObjectBinder binder = new ObjectBinder((DictNode) element);
							value = binder.instantiate(type, new NodePath(""));
						} else {
							if (quasiMap.strict())
								throw new BindingException("QuasiMap element '" + key + "' is not a dictionary!");			
							System.out.println("[Skipping non-strict QuasiMap Element (not a dictionary)]" + "\n at " + path + "\n for " + quasiMap);
							continue;
						}
					} else {		// just basic types from the array (or raw object)
						if (type == Object.class) {
							value = element.toObject(); 
						} else {
							value = TypeAdapters.convert(element.toObject(), type);
							if (value == null) {
								if (quasiMap.strict())
									throw new BindingException("[QuasiMap Parse Error - can't cast value] at " + path + " for " + quasiMap);
								System.out.println("[Skipping non-strict QuasiMap Element (can't cast)]" + "\n at " + path + "\n for " + quasiMap);
								continue;
							}
						}
					}
					container.put(key, value);
				} catch (Exception ex) {
					if (quasiMap.strict())
						throw ex;
					System.out.println("[Skipping non-strict QuasiMap Element]" + "\n at " + path + "\n for " + quasiMap + " " + ex.getMessage());
				}
			}		
			f.set(instance, container);
		} catch (BindingException ex) {
			if (quasiMap.required())
				throw new BindingException("[QuasiMap Parse Error] at " + path + " for " + quasiMap + " " + ex.getMessage(), ex);
			System.out.println("[QuasiMap Parse Error]" + "\n at " + path + "\n for " + quasiMap + " " + ex.getMessage());
		} catch (Exception ex) {
			if (quasiMap.required())
				throw new BindingException("Can't process QuasiMap for " + quasiMap.name() + " ; info: " + ex.getMessage(), ex);
			System.out.println("Can't process QuasiMap for " + quasiMap.name() + " ; info: " + ex.getMessage());
		}
	}
	
	
	
	//--------------------------------------------------------------------------------------
	
	
	
	/**
	 * create from the tree
	 */
	public <T> T create(Class<T> type) throws BindingException {
		// The empty path resolves to the root dictionary itself, so top-level fields are read
		// straight from the root.
		return instantiate(type, new NodePath(""));
	}
	
	/**
	 * Create the instance and populate it with data from the tree
	 */
	@SuppressWarnings("unchecked")
	public <T> T instantiate(Class<T> type, NodePath path) throws BindingException {
		Object instance;
		try {
			instance = Instances.newInstance(type);
		} catch (Exception ex) {
			// Any construction failure becomes a BindingException naming the type, whatever the
			// required flags, since there is nothing to populate.
			throw new BindingException("Can't instantiate type - " + type.getCanonicalName());
		}
		populate(type, instance, path);
		return (T) instance;
	}
	
	/**
	 * populate an existing object from the tree, walking the type and all its superclasses
	 */
	@SuppressWarnings("rawtypes")
	public void populate(Class type, Object instance, NodePath path) throws BindingException {
		// As a do-while, this needs a non-null type; the loop ends after Object, whose superclass
		// is null. A subclass's fields are bound before the fields it inherits, and private fields
		// are included because handlers call setAccessible.
		do {
			Field[] fields = type.getDeclaredFields();
			for (Field f : fields) {
				Annotation[] annotations = f.getAnnotations();
				// Every annotation on a field is dispatched, so a field with two binding
				// annotations is processed twice and the later may overwrite the earlier.
				for (Annotation annotation : annotations) {
					dispatch(f, annotation, instance, path);
				}
			}
			type = type.getSuperclass();
		} while (type != null);
	}

	
	/**
	 * Routes the field to the handler for its binding annotation.
	 */
	public void dispatch(Field f, Annotation a, Object instance, NodePath path) throws BindingException {
		// Annotations matching none of these types fall through without effect.
		if (a instanceof JsonPropertyCompat) {
			processProperty(f, (JsonPropertyCompat)a, instance, path);
		} else if (a instanceof JsonProperty) {
			processDictionary(f, (JsonProperty)a, instance, path);
		} else if (a instanceof JsonArray) {
			processArray(f, (JsonArray)a, instance, path);
		} else if (a instanceof JsonQuasiArray) {
			processQuasiArray(f, (JsonQuasiArray)a, instance, path);
		} else if (a instanceof JsonQuasiMap) {
			processQuasiMap(f, (JsonQuasiMap)a, instance, path);
		}
	}
}
