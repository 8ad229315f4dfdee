package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The shop server's data: stubs/data/shop.json (system property shop.data) held as one mutable gson
 * tree. Part of the shop server that stands in for the app's servers. Routes run while the server
 * holds this object's lock; other threads (tests) change it through edit() or reset().
 */
public class ShopData {
	private static ShopData instance;

	private JsonObject root;

	public static synchronized ShopData get() {
		if (instance == null) {
			instance = new ShopData();
			instance.reset();
		}
		return instance;
	}

	/** Reloads the data file, dropping every change. Routes must not keep arrays between requests. */
	public synchronized void reset() {
		String file = System.getProperty("shop.data", "stubs/data/shop.json");
		try {
			root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read shop data " + Paths.get(file).toAbsolutePath(), e);
		}
	}

	/** Changes the data under the lock, e.g. ShopData.get().edit(root -> ...). */
	public synchronized void edit(Consumer<JsonObject> change) {
		change.accept(root);
	}

	/** Top-level array by kind ("stores", "items", ...), created empty when absent. */
	public synchronized JsonArray array(String key) {
		if (!root.has(key) || !root.get(key).isJsonArray()) {
			root.add(key, new JsonArray());
		}
		return root.getAsJsonArray(key);
	}

	/** Top-level object by kind, created empty when absent. */
	public synchronized JsonObject object(String key) {
		if (!root.has(key) || !root.get(key).isJsonObject()) {
			root.add(key, new JsonObject());
		}
		return root.getAsJsonObject(key);
	}

	/** The user's array in a top-level object keyed by user name ("carts", "favourites"), created empty when absent. */
	public synchronized JsonArray ofUser(String key, JsonObject user) {
		JsonObject all = object(key);
		String name = text(user, "user_name");
		if (!all.has(name)) {
			all.add(name, new JsonArray());
		}
		return all.getAsJsonArray(name);
	}

	/** One above the largest numeric field over every user's array of a top-level object ("carts", "favourites"). */
	public synchronized long nextIdOfAll(String key, String field) {
		long next = 1;
		for (Map.Entry<String, JsonElement> e : object(key).entrySet()) {
			next = Math.max(next, nextId(e.getValue().getAsJsonArray(), field));
		}
		return next;
	}

	/** Seconds since the epoch. */
	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Deep copies of the fields the object has. */
	public static JsonObject pick(JsonObject from, String... fields) {
		JsonObject to = new JsonObject();
		for (String field : fields) {
			if (from.has(field)) {
				to.add(field, copy(from.get(field)));
			}
		}
		return to;
	}

	/** First object in the array whose field, read as text, equals value; null when none. */
	public static JsonObject find(JsonArray array, String field, String value) {
		for (JsonElement e : array) {
			if (e.isJsonObject() && value != null && value.equals(text(e.getAsJsonObject(), field))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** One above the largest numeric field in the array (1 for an empty one). */
	public static long nextId(JsonArray array, String field) {
		long max = 0;
		for (JsonElement e : array) {
			try {
				max = Math.max(max, Long.parseLong(text(e.getAsJsonObject(), field)));
			} catch (RuntimeException ignored) {
				// not numeric
			}
		}
		return max + 1;
	}

	/** A field as text, null when absent or JSON null. */
	public static String text(JsonObject object, String field) {
		JsonElement e = object.get(field);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A field as a number (0 when absent or not a number). */
	public static long number(JsonObject object, String field) {
		try {
			return (long) Double.parseDouble(text(object, field));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Deep copies of the objects that pass the test (the reply can then be shaped freely). */
	public static JsonArray select(JsonArray array, Predicate<JsonObject> test) {
		JsonArray result = new JsonArray();
		for (JsonElement e : array) {
			if (e.isJsonObject() && test.test(e.getAsJsonObject())) {
				result.add(e.deepCopy());
			}
		}
		return result;
	}

	/** Stable in-place sort of an array of objects by a numeric field. */
	public static void sort(JsonArray array, String field, boolean descending) {
		Comparator<JsonElement> order = Comparator.comparingLong(e -> number(e.getAsJsonObject(), field));
		reorder(array, descending ? order.reversed() : order);
	}

	/** Stable in-place sort of an array of objects by a text field. */
	public static void sortText(JsonArray array, String field) {
		reorder(array, Comparator.comparing(e -> String.valueOf(text(e.getAsJsonObject(), field))));
	}

	/** In-place sort with any order. */
	public static void reorder(JsonArray array, Comparator<JsonElement> order) {
		List<JsonElement> list = new ArrayList<JsonElement>(array.asList());
		list.sort(order);
		while (array.size() > 0) {
			array.remove(0);
		}
		for (JsonElement e : list) {
			array.add(e);
		}
	}

	/** Elements from offset, at most count of them (page n of size s: offset (n - 1) * s). */
	public static JsonArray page(JsonArray array, int offset, int count) {
		JsonArray result = new JsonArray();
		for (int i = Math.max(0, offset); i < array.size() && result.size() < count; i++) {
			result.add(array.get(i));
		}
		return result;
	}

	/** A deep copy, so a reply can be shaped without changing the data. */
	public static <T extends JsonElement> T copy(T element) {
		@SuppressWarnings("unchecked")
		T copy = (T) element.deepCopy();
		return copy;
	}
}
