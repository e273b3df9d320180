/*
 * Exercises the decoder end to end. Each nested class is a small annotated model, and each test
 * sends JSON text through the decode helper as UTF-8 bytes. The tests then check the bound fields
 * or expect a BindingException. Models are reused across tests; Inner, for example, serves as a
 * path target, a nested object and a collection element.
 */
package app.json.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.json.binding.JsonArray;
import app.json.binding.JsonProperty;
import app.json.binding.JsonPropertyCompat;
import app.json.binding.JsonQuasiArray;
import app.json.binding.JsonQuasiMap;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * One test a job of the library, each through the decoder as a caller uses it.
 */
class JsonByteDeserializerTest {

	private final ObjectDecoder decoder = new JsonByteDeserializer();

	private <T> T decode(Class<T> type, String json) throws BindingException {
		return decoder.decode(type, json.getBytes(StandardCharsets.UTF_8));
	}

	static class Scalars {
		@JsonPropertyCompat(name = "s") String s;
		@JsonPropertyCompat(name = "b") boolean b;
		@JsonPropertyCompat(name = "i") int i;
		@JsonPropertyCompat(name = "f") float f;
		@JsonPropertyCompat(name = "d") double d;
	}

	static class Text {
		@JsonPropertyCompat(name = "b", stringCompatibility = true) boolean b;
		@JsonPropertyCompat(name = "i", stringCompatibility = true) int i;
		@JsonPropertyCompat(name = "f", stringCompatibility = true) float f;
		@JsonPropertyCompat(name = "d", stringCompatibility = true) double d;
	}

	/**
	 * The initializer 7 shows that a missing optional field is left as it was, not reset to 0.
	 */
	static class Optional {
		@JsonPropertyCompat(name = "i", required = false) int i = 7;
	}

	static class Required {
		@JsonPropertyCompat(name = "needed") String needed;
	}

	static class Boxed {
		@JsonPropertyCompat(name = "b") Boolean b;
		@JsonPropertyCompat(name = "i") Integer i;
		@JsonPropertyCompat(name = "f") Float f;
		@JsonPropertyCompat(name = "d") Double d;
	}

	/**
	 * The initializer 8 shows the same for a long field.
	 */
	static class OptionalLong {
		@JsonPropertyCompat(name = "n", required = false) long n = 8;
	}

	static class Inner {
		@JsonPropertyCompat(name = "x", path = "deep") int x;
	}

	static class Outer {
		/**
		 * Path "a/b" descends one key per segment, so v is read from {"a": {"b": {"v": ...}}}.
		 */
		@JsonPropertyCompat(name = "v", path = "a/b") String v;
		/**
		 * Inner's own path "deep" is resolved inside the bound object, so x comes from wrap,
		 * inner, deep, x.
		 */
		@JsonProperty(name = "inner", path = "wrap") Inner inner;
	}

	static class ArrayFields {
		@JsonArray(name = "raw") List<Object> raw;
		@JsonArray(name = "nums", clazz = Integer.class) Set<Object> nums;
		/**
		 * LinkedList is not one of the interfaces CollectionFactory maps, so it is instantiated
		 * through its own constructor.
		 */
		@JsonArray(name = "items", clazz = Inner.class, dictionary = true) LinkedList<Object> items;
	}

	static class StrictArray {
		@JsonArray(name = "nums", clazz = Integer.class, strict = true) List<Object> nums;
	}

	static class Quasi {
		@JsonQuasiArray(name = "q", clazz = Long.class) List<Object> values;
		@JsonQuasiMap(name = "m", clazz = Inner.class, dictionary = true) Map<String, Object> map;
	}

	static class StrictQuasiMap {
		@JsonQuasiMap(name = "m", clazz = Integer.class, strict = true) Map<String, Object> map;
	}

	static class Others {
		@JsonPropertyCompat(name = "n") long n;
		@JsonPropertyCompat(name = "o") Object o;
		/**
		 * StringBuilder has no adapter. Because u is optional, a present value leaves it null
		 * instead of failing, unlike the required field in Unsupported.
		 */
		@JsonPropertyCompat(name = "u", required = false) StringBuilder u;
	}

	static class Unsupported {
		@JsonPropertyCompat(name = "u") StringBuilder u;
	}

	/**
	 * Subclasses Required so that bindsInheritedFields can check that superclass fields are bound
	 * too.
	 */
	static class Child extends Required {
		@JsonPropertyCompat(name = "own") int own;
	}

	@Test
	void decodesAnObjectAndRefusesOtherInput() throws Exception {
		assertEquals("v", decode(Required.class, "{\"needed\": \"v\"}").needed);
		// Null bytes are refused with a BindingException.
		assertThrows(BindingException.class, () -> decoder.decode(Required.class, null));
		// Truncated JSON is refused with a BindingException.
		assertThrows(BindingException.class, () -> decode(Required.class, "{\"needed\": "));
		// A top-level array is refused even though it holds a valid object.
		assertThrows(BindingException.class, () -> decode(Required.class, "[{\"needed\": \"v\"}]"));
	}

	@Test
	void readsScalarsStrictly() throws Exception {
		// The number 3 bound to a String gives "3", and the integer 7 bound to a double gives 7.0.
		Scalars s = decode(Scalars.class, "{\"s\": 3, \"b\": true, \"i\": 42, \"f\": 2.5, \"d\": 7}");
		assertEquals("3", s.s);
		assertTrue(s.b);
		assertEquals(42, s.i);
		assertEquals(2.5f, s.f);
		assertEquals(7.0, s.d);
		// Without stringCompatibility, the text "42" is refused for an int.
		assertThrows(BindingException.class, () -> decode(Scalars.class, "{\"s\": \"x\", \"b\": true, \"i\": \"42\", \"f\": 1, \"d\": 1}"));
		// The real number 4.2 is refused for an int rather than truncated to 4.
		assertThrows(BindingException.class, () -> decode(Scalars.class, "{\"s\": \"x\", \"b\": true, \"i\": 4.2, \"f\": 1, \"d\": 1}"));
	}

	@Test
	void readsValuesHeldAsText() throws Exception {
		Text t = decode(Text.class, "{\"b\": \"true\", \"i\": \"42\", \"f\": \"2.5\", \"d\": \"2.5\"}");
		assertTrue(t.b);
		assertEquals(42, t.i);
		assertEquals(2.5f, t.f);
		assertEquals(2.5, t.d);
		// The text "4x" cannot be parsed as an int, so the whole decode fails.
		assertThrows(BindingException.class, () -> decode(Text.class, "{\"b\": true, \"i\": \"4x\", \"f\": 1, \"d\": 1}"));
	}

	@Test
	void refusesMissingRequiredAndSkipsMissingOptional() throws Exception {
		BindingException ex = assertThrows(BindingException.class, () -> decode(Required.class, "{}"));
		// The error message names the missing key.
		assertTrue(ex.getMessage().contains("needed"), ex.getMessage());
		Optional o = decode(Optional.class, "{}");
		assertEquals(7, o.i);
	}

	@Test
	void bindsBoxedFields() throws Exception {
		Boxed b = decode(Boxed.class, "{\"b\": true, \"i\": 42, \"f\": 2.5, \"d\": 7.5}");
		assertEquals(Boolean.TRUE, b.b);
		assertEquals(42, b.i);
		assertEquals(2.5f, b.f);
		assertEquals(7.5, b.d);
	}

	@Test
	void skipsMissingOptionalAdapterField() throws Exception {
		assertEquals(8L, decode(OptionalLong.class, "{}").n);
	}

	@Test
	void followsPathsAndBindsNestedObjects() throws Exception {
		Outer o = decode(Outer.class, "{\"a\": {\"b\": {\"v\": \"found\"}}, \"wrap\": {\"inner\": {\"deep\": {\"x\": 5}}}}");
		assertEquals("found", o.v);
		assertEquals(5, o.inner.x);
		// Without "wrap", the required nested object is missing, so decoding fails.
		assertThrows(BindingException.class, () -> decode(Outer.class, "{\"a\": {\"b\": {\"v\": \"found\"}}}"));
	}

	@Test
	void fillsArrays() throws Exception {
		// raw keeps plain values, nested map and list included. In nums, "2" is converted from
		// text, "x" is skipped because strict is off, and the second 1 collapses in the set. In
		// items, 5 is not a dictionary and is dropped.
		ArrayFields a = decode(ArrayFields.class, "{\"raw\": [1, \"two\", true, {\"k\": [3]}], \"nums\": [1, \"2\", \"x\", 1],"
				+ " \"items\": [{\"deep\": {\"x\": 1}}, 5, {\"deep\": {\"x\": 2}}]}");
		assertEquals(List.of(1, "two", true, Map.of("k", List.of(3))), a.raw);
		assertEquals(Set.of(1, 2), a.nums);
		assertEquals(2, a.items.size());
		// Index 1 holds the second dictionary (x = 2), which shows that 5 was dropped rather than
		// kept.
		assertEquals(2, ((Inner) a.items.get(1)).x);
		// With strict = true, the single bad "x" fails the whole field.
		assertThrows(BindingException.class, () -> decode(StrictArray.class, "{\"nums\": [1, \"x\"]}"));
	}

	@Test
	void fillsQuasiArraysAndQuasiMaps() throws Exception {
		// q keeps document order, so z then a gives [3, 1], not sorted, and 1.5 cannot be a Long
		// so it is skipped. In m, "skip" holds 1, which is not a dictionary, so it is left out.
		Quasi q = decode(Quasi.class, "{\"q\": {\"z\": 3, \"a\": 1, \"bad\": 1.5}, \"m\": {\"k\": {\"deep\": {\"x\": 4}}, \"skip\": 1}}");
		assertEquals(List.of(3L, 1L), q.values);
		assertEquals(Set.of("k"), q.map.keySet());
		assertEquals(4, ((Inner) q.map.get("k")).x);
		// With strict = true, "x" for an Integer fails the whole map.
		assertThrows(BindingException.class, () -> decode(StrictQuasiMap.class, "{\"m\": {\"a\": 1, \"b\": \"x\"}}"));
	}

	@Test
	void convertsOtherTypesThroughAdaptersOrRawValues() throws Exception {
		// 3000000000 exceeds int but fits a long. The Object field o receives the raw tree as maps
		// and lists holding 1, 2.5 and null.
		Others o = decode(Others.class, "{\"n\": 3000000000, \"o\": {\"k\": [1, 2.5, null]}, \"u\": \"x\"}");
		assertEquals(3000000000L, o.n);
		// Arrays.asList is used because List.of rejects null elements.
		assertEquals(Map.of("k", Arrays.asList(1, 2.5, null)), o.o);
		assertNull(o.u);
		assertThrows(BindingException.class, () -> decode(Unsupported.class, "{\"u\": \"x\"}"));
	}

	@Test
	void bindsInheritedFields() throws Exception {
		Child c = decode(Child.class, "{\"needed\": \"v\", \"own\": 1}");
		assertEquals("v", c.needed);
		assertEquals(1, c.own);
	}
}
