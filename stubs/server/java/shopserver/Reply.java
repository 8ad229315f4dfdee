package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** What a route answers: status, body bytes and content type. Part of the shop server that stands in for the app's servers. */
public class Reply {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public final int status;
	public final byte[] body;
	public final String contentType;

	public Reply(int status, byte[] body, String contentType) {
		this.status = status;
		this.body = body == null ? new byte[0] : body;
		this.contentType = contentType;
	}

	/** 200 with a JSON body. */
	public static Reply json(JsonElement body) {
		return json(200, body);
	}

	public static Reply json(int status, JsonElement body) {
		return new Reply(status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	/** {"data": element} with 200. */
	public static Reply data(JsonElement element) {
		return data(200, element);
	}

	public static Reply data(int status, JsonElement element) {
		JsonObject root = new JsonObject();
		root.add("data", element);
		return json(status, root);
	}

	/** {"errors":[{"detail":detail}]} with the given status (the shape ErroDetailRestApiBean reads). */
	public static Reply error(int status, String detail) {
		JsonObject one = new JsonObject();
		one.addProperty("detail", detail);
		JsonArray errors = new JsonArray();
		errors.add(one);
		JsonObject root = new JsonObject();
		root.add("errors", errors);
		return json(status, root);
	}

	/** A status with an empty body, e.g. 204 for deletes. */
	public static Reply status(int status) {
		return new Reply(status, null, "text/plain; charset=utf-8");
	}

	public static Reply bytes(byte[] body, String contentType) {
		return new Reply(200, body, contentType);
	}

	/** A JSON:API resource: {"type","id","attributes"}. */
	public static JsonObject resource(String type, String id, JsonObject attributes) {
		JsonObject resource = new JsonObject();
		resource.addProperty("type", type);
		resource.addProperty("id", id);
		resource.add("attributes", attributes);
		return resource;
	}
}
