package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as a route sees it. Part of the shop server that stands in for the app's servers. */
public class Request {
	public final String method;
	/** Decoded path, e.g. /users/13800000000/cart */
	public final String path;
	/** Raw request body as UTF-8 text ("" when none). */
	public final String body;
	/** Basic-auth user name and password, null when the request has none. */
	public final String user;
	public final String password;
	/** Query parameters (last value wins), decoded. */
	public final Map<String, String> query;
	/** Path parameters named by {name} in the route pattern. */
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	Request(String method, String path, String rawQuery, String authorization, String body) {
		this.method = method;
		this.path = path;
		this.body = body;
		this.query = parseForm(rawQuery);
		String user = null, password = null;
		if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			try {
				String plain = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
				int colon = plain.indexOf(':');
				user = colon < 0 ? plain : plain.substring(0, colon);
				password = colon < 0 ? "" : plain.substring(colon + 1);
			} catch (IllegalArgumentException e) {
				// not Base64: no user
			}
		}
		this.user = user;
		this.password = password;
	}

	/** Path parameter {name}. */
	public String param(String name) {
		return params.get(name);
	}

	/** Query parameter, or null. */
	public String query(String name) {
		return query.get(name);
	}

	/** Query parameter as int, or def when absent or not a number. */
	public int queryInt(String name, int def) {
		try {
			return Integer.parseInt(query.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/**
	 * Body parsed as a JSON object ({} when empty or not an object); throws on bad JSON (the server
	 * answers 400). {"data":{...}} bodies are common: use jsonObject().getAsJsonObject("data").
	 */
	public JsonObject jsonObject() {
		JsonElement e = body.trim().isEmpty() ? null : JsonParser.parseString(body);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** Parses a=1&b=2 (decoded as UTF-8; undecodable values are kept raw). */
	static Map<String, String> parseForm(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(key), decode(value));
		}
		return map;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
