package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The shop server's users ("users" in shop.json): lookup by any login name and the Basic-auth check. Part of the shop server that stands in for the app's servers. */
public class Users {
	/** The fields a user's profile shows (LoginRestApiBean). */
	static final String[] PROFILE = { "user_name", "nick_name", "real_name", "photo", "email", "telephone", "birthday", "sex",
			"total_score", "score" };

	/** The user whose user_name, telephone or email is name; null when none. */
	public static JsonObject find(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (JsonElement e : ShopData.get().array("users")) {
			JsonObject user = e.getAsJsonObject();
			if (name.equals(ShopData.text(user, "user_name")) || name.equals(ShopData.text(user, "telephone"))
					|| name.equals(ShopData.text(user, "email"))) {
				return user;
			}
		}
		return null;
	}

	/** The user the Basic credentials name, when the password matches and the path's {user} (if any) is that user; else null. */
	public static JsonObject auth(Request req) {
		JsonObject user = find(req.user);
		if (user == null || !req.password.equals(ShopData.text(user, "password"))) {
			return null;
		}
		String named = req.param("user");
		return named == null || find(named) == user ? user : null;
	}

	/** The user as the app reads it: {"type":"users","id":..,"attributes":{..}}, without passwords. */
	public static JsonObject resource(JsonObject user) {
		JsonObject attributes = ShopData.pick(user, PROFILE);
		attributes.addProperty("user_id", ShopData.text(user, "user_id"));
		return Reply.resource("users", ShopData.text(user, "user_id"), attributes);
	}

	/** The vouchers whose ids the user holds ("voucher_ids"), in that order. */
	public static List<JsonObject> vouchers(JsonObject user) {
		List<JsonObject> held = new ArrayList<JsonObject>();
		if (user.has("voucher_ids")) {
			for (JsonElement id : user.getAsJsonArray("voucher_ids")) {
				JsonObject voucher = ShopData.find(ShopData.get().array("vouchers"), "id", id.getAsString());
				if (voucher != null) {
					held.add(voucher);
				}
			}
		}
		return held;
	}
}
