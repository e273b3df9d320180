/*
 * Reads order.json from the classpath, decodes it into an Order and prints every bound field. The
 * nested classes use each binding annotation once: plain properties, a property under a path, a
 * nested object, an array of dictionaries bound as Line objects, a quasi-array of Doubles and a
 * raw quasi-map.
 */
package app.json.example;

import app.json.binding.JsonArray;
import app.json.binding.JsonProperty;
import app.json.binding.JsonPropertyCompat;
import app.json.binding.JsonQuasiArray;
import app.json.binding.JsonQuasiMap;
import app.json.parse.JsonByteDeserializer;
import app.json.parse.ObjectDecoder;

import java.util.List;
import java.util.Map;

/**
 * Decodes order.json into an annotated model and prints what was bound.
 */
public class Example {

	static class Customer {
		@JsonPropertyCompat(name = "name") String name;
		/**
		 * With path "address", city is read from the object under "address" inside the customer
		 * object.
		 */
		@JsonPropertyCompat(name = "city", path = "address") String city;
	}

	static class Line {
		@JsonPropertyCompat(name = "sku") String sku;
		/**
		 * stringCompatibility also accepts the quantity as text such as "2".
		 */
		@JsonPropertyCompat(name = "quantity", stringCompatibility = true) int quantity;
	}

	static class Order {
		@JsonPropertyCompat(name = "id") long id;
		@JsonPropertyCompat(name = "paid") boolean paid;
		@JsonProperty(name = "customer") Customer customer;
		@JsonArray(name = "lines", clazz = Line.class, dictionary = true) List<Object> lines;
		@JsonQuasiArray(name = "discounts", clazz = Double.class) List<Object> discounts;
		@JsonQuasiMap(name = "notes") Map<String, Object> notes;
	}

	public static void main(String[] args) throws Exception {
		// getResourceAsStream gives null when order.json is not on the classpath, and readAllBytes
		// then throws a NullPointerException.
		byte[] json = Example.class.getResourceAsStream("/order.json").readAllBytes();
		ObjectDecoder decoder = new JsonByteDeserializer();
		Order order = decoder.decode(Order.class, json);

		System.out.println("id: " + order.id + ", paid: " + order.paid);
		System.out.println("customer: " + order.customer.name + " of " + order.customer.city);
		for (Object o : order.lines) {
			// The cast holds because clazz = Line.class with dictionary = true binds each element
			// as a Line.
			Line line = (Line) o;
			System.out.println("line: " + line.quantity + " x " + line.sku);
		}
		System.out.println("discounts: " + order.discounts);
		System.out.println("notes: " + order.notes);
	}
}
