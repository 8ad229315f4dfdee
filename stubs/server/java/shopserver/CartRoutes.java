package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Set;

/**
 * Shop server routes of the cart and the coupons on the REST port: GET and DELETE
 * /users/{user}/cart, GET /users/{user}/vouchers. Carts ("carts", by user name) hold lines
 * {"id","sku","number"} that are joined with "items", "stores" and "vouchers" when read. A user's
 * vouchers are the ids in its "voucher_ids"; one is used when an order of the user names it. Part of
 * the shop server that stands in for the app's servers.
 */
public class CartRoutes {
	public static void register(ShopServer server) {
		server.route(ShopServer.REST, "GET", "/users/{user}/cart", CartRoutes::cart);
		server.route(ShopServer.REST, "DELETE", "/users/{user}/cart/{id}", CartRoutes::delete);
		server.route(ShopServer.REST, "GET", "/users/{user}/vouchers", CartRoutes::vouchers);
	}

	static Reply cart(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonArray data = new JsonArray();
		for (JsonElement line : lines(user)) {
			data.add(line(line.getAsJsonObject()));
		}
		return Reply.data(data);
	}

	static Reply delete(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonObject line = ShopData.find(lines(user), "id", req.param("id"));
		if (line == null) {
			return Reply.error(404, "购物车中没有该商品");
		}
		lines(user).remove(line);
		return Reply.status(204);
	}

	/** The user's coupons: the store ones in data, the platform ones (store_id 0) in relationships.system_vouchers. */
	static Reply vouchers(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonArray data = new JsonArray();
		JsonArray system = new JsonArray();
		Set<String> used = DesRoutes.usedVoucherIds(user);
		for (JsonObject voucher : Users.vouchers(user)) {
			JsonObject attributes = ShopData.copy(voucher);
			attributes.add("voucher_name", voucher.get("name"));
			attributes.addProperty("store_name", storeName(ShopData.text(voucher, "store_id")));
			attributes.addProperty("user_id", ShopData.text(user, "user_id"));
			attributes.addProperty("status", used.contains(ShopData.text(voucher, "id")) ? 2 : 1);
			JsonObject resource = new JsonObject();
			resource.add("id", voucher.get("id"));
			resource.add("attributes", attributes);
			("0".equals(ShopData.text(voucher, "store_id")) ? system : data).add(resource);
		}
		JsonObject relationships = new JsonObject();
		relationships.add("system_vouchers", system);
		JsonObject root = new JsonObject();
		root.add("data", data);
		root.add("relationships", relationships);
		return Reply.json(root);
	}

	/** The user's stored cart lines (an empty cart is created). */
	public static JsonArray lines(JsonObject user) {
		return ShopData.get().ofUser("carts", user);
	}

	/** The item that sells the sku; null when no item has it any more. */
	public static JsonObject itemOfSku(String skuId) {
		for (JsonElement e : ShopData.get().array("items")) {
			JsonObject item = e.getAsJsonObject();
			if (item.has("skus") && ShopData.find(item.getAsJsonArray("skus"), "id", skuId) != null) {
				return item;
			}
		}
		return null;
	}

	static String storeName(String storeId) {
		JsonObject store = ShopData.find(ShopData.get().array("stores"), "id", storeId);
		return store == null ? "" : ShopData.text(store, "store_name");
	}

	static double number(JsonObject object, String field) {
		String text = ShopData.text(object, field);
		return text == null || text.isEmpty() ? 0 : Double.parseDouble(text);
	}

	/**
	 * A stored line as the cart shows it (ShopCartItemBean): the sku with its item, store and the store's
	 * vouchers. A sku that no item sells any more is deleted (1); the line's own name, item and store_id then name it.
	 */
	public static JsonObject line(JsonObject stored) {
		String skuId = ShopData.text(stored, "sku");
		JsonObject item = itemOfSku(skuId);
		boolean deleted = item == null;
		JsonObject sku = deleted ? new JsonObject() : ShopData.find(item.getAsJsonArray("skus"), "id", skuId);
		if (deleted) {
			item = stored;
		}
		String storeId = ShopData.text(item, "store_id");
		JsonObject store = new JsonObject();
		store.addProperty("id", storeId == null ? 0 : Integer.parseInt(storeId));
		store.addProperty("store_name", storeName(storeId));
		JsonObject storeData = ShopData.find(ShopData.get().array("stores"), "id", storeId);
		store.addProperty("sotre_image", storeData == null ? "" : ShopData.text(storeData, "store_image"));
		JsonArray vouchers = new JsonArray();
		for (JsonElement v : ShopData.get().array("vouchers")) {
			if (storeId != null && storeId.equals(ShopData.text(v.getAsJsonObject(), "store_id"))) {
				vouchers.add(ShopData.copy(v));
			}
		}
		store.add("vouchers", vouchers);
		JsonArray skuInfo = new JsonArray();
		if (sku.has("color")) {
			JsonObject color = new JsonObject();
			color.addProperty("name", "颜色");
			color.add("value", sku.get("color"));
			skuInfo.add(color);
		}
		if (sku.has("sku_info")) {
			skuInfo.add(ShopData.copy(sku.get("sku_info")));
		}
		double price = number(sku, "price");
		JsonObject s = new JsonObject();
		s.add("id", stored.get("sku"));
		s.addProperty("name", ShopData.text(item, "name"));
		s.addProperty("serial", ShopData.text(sku, "code"));
		s.addProperty("price", price);
		s.addProperty("sku_price", price);
		s.addProperty("image", item.has("images") ? item.getAsJsonArray("images").get(0).getAsString() : "");
		s.add("sku_info", skuInfo);
		s.addProperty("express", number(item, "express"));
		s.addProperty("ems", number(item, "ems"));
		s.addProperty("shipment", 0);
		s.add("store", store);
		s.addProperty("sku_quantity", (int) number(sku, "quantity"));
		s.addProperty("item", (int) number(item, deleted ? "item" : "id"));
		s.add("promotions", new JsonArray());
		s.addProperty("start_time_type", 1);
		s.addProperty("deleted", deleted ? 1 : 0);
		JsonObject line = new JsonObject();
		line.add("id", stored.get("id"));
		line.addProperty("name", ShopData.text(item, "name"));
		line.addProperty("serial", ShopData.text(item, "serial"));
		line.addProperty("price", price);
		line.add("number", stored.get("number"));
		line.addProperty("shipped", 0);
		line.add("item", s.get("item"));
		line.add("sku", s);
		return line;
	}
}
