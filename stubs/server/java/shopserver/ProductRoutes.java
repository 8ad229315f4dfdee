package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop server routes of the products: Solr select (port 8983), item details and praise,
 * stores with their items, categories and vouchers, favourites ("favourites" by user name), cart add
 * ("carts"), voucher claim (users[].voucher_ids), topics and topic floors ("topic_pages"). Part of the
 * shop server that stands in for the app's servers.
 */
public class ProductRoutes {
	static final String STORES = "http://api.mall.example:8001/stores/";

	public static void register(ShopServer server) {
		server.route(ShopServer.SOLR, "GET", "/solr/collection1/select", ProductRoutes::solr);
		server.route(ShopServer.REST, "GET", "/stores/{store}/items/{id}", ProductRoutes::item);
		server.route(ShopServer.REST, "GET", "/items/{id}", ProductRoutes::item);
		server.route(ShopServer.REST, "PUT", "/items/{id}", ProductRoutes::praise);
		server.route(ShopServer.REST, "GET", "/stores/{store}", ProductRoutes::store);
		server.route(ShopServer.REST, "GET", "/users/{user}/favourites", ProductRoutes::favourites);
		server.route(ShopServer.REST, "POST", "/users/{user}/favourites", ProductRoutes::addFavourite);
		server.route(ShopServer.REST, "DELETE", "/users/{user}/favourites/{id}", ProductRoutes::deleteFavourite);
		server.route(ShopServer.REST, "POST", "/users/{user}/cart", ProductRoutes::addCart);
		server.route(ShopServer.REST, "POST", "/users/{user}/vouchers", ProductRoutes::claimVoucher);
		server.route(ShopServer.REST, "GET", "/topics/{id}", ProductRoutes::topic);
		server.route(ShopServer.REST, "GET", "/topics/{id}/floors/{f_id}", ProductRoutes::floor);
	}

	static JsonObject itemById(String id) {
		return ShopData.find(ShopData.get().array("items"), "id", id);
	}

	/** A store by id or by its sub-domain name. */
	static JsonObject storeById(String id) {
		JsonArray stores = ShopData.get().array("stores");
		JsonObject store = ShopData.find(stores, "id", id);
		return store != null ? store : ShopData.find(stores, "domain_name", id);
	}

	static double skuPrice(JsonObject item) {
		return item.getAsJsonArray("skus").get(0).getAsJsonObject().get("price").getAsDouble();
	}

	/** The store as items name it: {id, store_name}. */
	static JsonObject storeRef(JsonObject item) {
		return ShopData.pick(storeById(ShopData.text(item, "store_id")), "id", "store_name");
	}

	// ---- Solr ----

	/** q=goods_name:words, one doc per sku (in data order), grouped by goods_id, sort=field asc|desc, start/rows on groups. */
	static Reply solr(Request req) {
		// Only a leading goods_name: prefix is stripped and * becomes a space, and an item matches
		// when its name contains every remaining word as a case-insensitive substring. Solr parses
		// q with its query parser and the field's analysis, so other fields, boolean operators and
		// phrase syntax are not honoured by this stub.
		String q = req.query("q") == null ? "" : req.query("q");
		String[] words = q.replaceFirst("^goods_name:", "").replace("*", " ").trim().split("\\s+");
		JsonArray items = ShopData.copy(ShopData.get().array("items"));
		Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
		int matches = 0;
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			String name = ShopData.text(item, "name");
			boolean match = true;
			for (String word : words) {
				match &= name.toLowerCase().contains(word.toLowerCase());
			}
			if (!match) {
				continue;
			}
			JsonObject store = storeById(ShopData.text(item, "store_id"));
			for (JsonElement s : item.getAsJsonArray("skus")) {
				JsonObject sku = s.getAsJsonObject();
				JsonObject doc = new JsonObject();
				doc.addProperty("id", ShopData.text(sku, "id"));
				doc.add("goods_id", item.get("id"));
				doc.add("goods_name", item.get("name"));
				doc.add("price", item.get("price"));
				doc.addProperty("sku_price", ShopData.text(sku, "price"));
				doc.addProperty("sales_volume", ShopData.text(item, "sales"));
				doc.add("district", item.get("district"));
				doc.addProperty("store_id", ShopData.text(store, "id"));
				doc.add("store_name", store.get("store_name"));
				doc.add("images", item.get("images"));
				doc.addProperty("start_time", ShopData.text(item, "create_time"));
				// Docs are always grouped by goods_id, and no group or group.field parameter is
				// read. Solr groups only when group=true is sent, and then by the field that
				// group.field names.
				groups.computeIfAbsent(ShopData.text(item, "id"), k -> new ArrayList<JsonObject>()).add(doc);
				matches++;
			}
		}
		List<List<JsonObject>> ordered = new ArrayList<List<JsonObject>>(groups.values());
		String sort = req.query("sort");
		if (sort != null && !sort.trim().isEmpty()) {
			String[] parts = sort.trim().split("\\s+");
			final String field = parts[0];
			final boolean desc = parts.length > 1 && parts[1].equalsIgnoreCase("desc");
			// a group ranks by its first doc in the sort order
			ordered.sort(Comparator.comparingDouble(g -> {
				double best = desc ? -Double.MAX_VALUE : Double.MAX_VALUE;
				for (JsonObject d : g) {
					double v = Double.parseDouble(ShopData.text(d, field));
					best = desc ? Math.max(best, v) : Math.min(best, v);
				}
				return desc ? -best : best;
			}));
		}
		int start = req.queryInt("start", 0), rows = req.queryInt("rows", 10);
		JsonArray page = new JsonArray();
		for (int i = start; i < ordered.size() && i < start + rows; i++) {
			List<JsonObject> docs = ordered.get(i);
			JsonObject doclist = new JsonObject();
			doclist.addProperty("numFound", docs.size());
			doclist.addProperty("start", 0);
			JsonArray first = new JsonArray();
			// Each group carries just its first doc whatever group.limit says. Solr's group.limit
			// defaults to 1, so only a request asking for more docs per group sees a difference.
			first.add(docs.get(0));
			doclist.add("docs", first);
			JsonObject group = new JsonObject();
			group.add("groupValue", docs.get(0).get("goods_id"));
			group.add("doclist", doclist);
			page.add(group);
		}
		JsonObject goods = new JsonObject();
		goods.addProperty("matches", matches);
		goods.add("groups", page);
		JsonObject grouped = new JsonObject();
		grouped.add("goods_id", goods);
		// The reply holds only "grouped", whereas a Solr JSON reply also carries a responseHeader
		// unless omitHeader is set.
		JsonObject root = new JsonObject();
		root.add("grouped", grouped);
		return Reply.json(root);
	}

	// ---- items ----

	/** One entry per sku and attribute (colour, then sku_info), as the SKU choice reads them. */
	static JsonArray skuEntries(JsonObject item) {
		JsonArray entries = new JsonArray();
		for (JsonElement s : item.getAsJsonArray("skus")) {
			JsonObject sku = ShopData.pick(s.getAsJsonObject(), "id", "price", "quantity", "code", "color");
			if (sku.has("color")) {
				JsonObject colour = ShopData.copy(sku);
				JsonObject info = new JsonObject();
				info.addProperty("name", "颜色");
				info.add("value", sku.get("color"));
				colour.add("sku_info", info);
				entries.add(colour);
			}
			sku.add("sku_info", ShopData.copy(s.getAsJsonObject().get("sku_info")));
			entries.add(sku);
		}
		return entries;
	}

	static JsonObject itemAttributes(JsonObject item) {
		JsonObject attributes = ShopData.pick(item, "id", "name", "price", "praise", "serial", "shipment", "express", "ems", "district", "images");
		attributes.add("skus", skuEntries(item));
		attributes.add("store", storeRef(item));
		return attributes;
	}

	static Reply item(Request req) {
		JsonObject item = itemById(req.param("id"));
		String store = req.param("store");
		if (item == null || store != null && storeById(store) != storeById(ShopData.text(item, "store_id"))) {
			return Reply.error(404, "item not found");
		}
		String id = ShopData.text(item, "id");
		JsonObject relationships = new JsonObject();
		JsonArray recommendations = new JsonArray();
		for (JsonElement e : ShopData.get().array("items")) {
			JsonObject other = e.getAsJsonObject();
			if (other != item && ShopData.text(other, "store_id").equals(ShopData.text(item, "store_id")) && recommendations.size() < 6) {
				JsonObject recommendation = ShopData.pick(other, "id", "name", "price", "images", "district");
				recommendation.addProperty("store", ShopData.text(other, "store_id"));
				recommendations.add(recommendation);
			}
		}
		relationships.add("recommendations", recommendations);
		relationships.add("comments", ShopData.select(ShopData.get().array("comments"), c -> id.equals(ShopData.text(c, "item_id"))));
		long now = ShopData.now();
		relationships.add("promotions", ShopData.select(ShopData.get().array("promotions"), p -> id.equals(ShopData.text(p, "item_id"))
				&& ShopData.number(p, "status") == 1 && ShopData.number(p, "start_time") <= now && now < ShopData.number(p, "end_time")));
		JsonObject resource = Reply.resource("items", id, itemAttributes(item));
		resource.add("relationships", relationships);
		return Reply.data(resource);
	}

	/** PUT {"data":{"praise":true}}: one more praise. */
	static Reply praise(Request req) {
		JsonObject item = itemById(req.param("id"));
		if (item == null) {
			return Reply.error(404, "item not found");
		}
		if (req.user != null && Users.auth(req) == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		item.addProperty("praise", ShopData.number(item, "praise") + 1);
		return Reply.data(Reply.resource("items", ShopData.text(item, "id"), ShopData.pick(item, "praise")));
	}

	// ---- stores ----

	/** The store's categories: its own category over the categories of its items. */
	static JsonArray categories(JsonObject store) {
		JsonArray children = new JsonArray();
		List<String> names = new ArrayList<String>();
		for (JsonElement e : ShopData.get().array("items")) {
			String category = ShopData.text(e.getAsJsonObject(), "category");
			if (ShopData.text(e.getAsJsonObject(), "store_id").equals(ShopData.text(store, "id")) && !names.contains(category)) {
				names.add(category);
				JsonObject child = new JsonObject();
				child.addProperty("id", ShopData.text(store, "id") + "0" + names.size());
				child.addProperty("name", category);
				children.add(child);
			}
		}
		JsonObject top = ShopData.pick(store, "id");
		top.add("name", store.get("category"));
		top.add("children", children);
		JsonArray categories = new JsonArray();
		categories.add(top);
		return categories;
	}

	/** ?limit&offset (from 1)&order=time|sku_price|sku_price_desc&search (name or category). */
	static Reply store(Request req) {
		JsonObject store = storeById(req.param("store"));
		if (store == null) {
			return Reply.error(404, "store not found");
		}
		String search = req.query("search");
		JsonArray items = ShopData.select(ShopData.get().array("items"), i -> ShopData.text(i, "store_id").equals(ShopData.text(store, "id"))
				&& (search == null || ShopData.text(i, "name").contains(search) || ShopData.text(i, "category").contains(search)));
		String order = String.valueOf(req.query("order"));
		if (order.startsWith("sku_price")) {
			ProductRoutes.reorder(items, order.equals("sku_price_desc"));
		} else {
			ShopData.sort(items, "create_time", true);
		}
		int limit = req.queryInt("limit", 20), offset = req.queryInt("offset", 1);
		JsonArray data = new JsonArray();
		for (JsonElement e : ShopData.page(items, offset - 1, limit)) {
			JsonObject item = e.getAsJsonObject();
			JsonObject row = ShopData.pick(item, "id", "name", "price", "serial");
			JsonObject sku = item.getAsJsonArray("skus").get(0).getAsJsonObject();
			row.addProperty("sku_id", ShopData.text(sku, "id"));
			row.addProperty("sku_price", ShopData.text(sku, "price"));
			row.addProperty("image", item.getAsJsonArray("images").get(0).getAsString());
			data.add(row);
		}
		JsonObject links = new JsonObject();
		String self = STORES + req.param("store") + "?limit=" + limit + "&offset=";
		links.addProperty("self", self + offset);
		if (offset - 1 + limit < items.size()) {
			links.addProperty("next", self + (offset + limit));
		}
		JsonObject page = new JsonObject();
		page.add("data", data);
		page.add("links", links);
		JsonObject relationships = new JsonObject();
		relationships.add("items", page);
		relationships.add("vouchers", ShopData.select(ShopData.get().array("vouchers"),
				v -> ShopData.text(v, "store_id").equals(ShopData.text(store, "id"))));
		JsonObject attributes = ShopData.pick(store, "store_name", "category", "domain_name", "store_image");
		attributes.add("categories", categories(store));
		JsonObject resource = Reply.resource("stores", ShopData.text(store, "id"), attributes);
		resource.add("relationships", relationships);
		return Reply.data(resource);
	}

	static void reorder(JsonArray items, boolean desc) {
		Comparator<JsonElement> byPrice = Comparator.comparingDouble(e -> skuPrice(e.getAsJsonObject()));
		ShopData.reorder(items, desc ? byPrice.reversed() : byPrice);
	}

	// ---- favourites ----

	static JsonObject itemLink(JsonObject item) {
		JsonObject link = Reply.resource("items", ShopData.text(item, "id"), ShopData.pick(item, "id", "name", "price", "images", "skus", "praise", "district"));
		link.addProperty("id", ShopData.number(item, "id"));
		JsonObject links = new JsonObject();
		links.addProperty("self", STORES + ShopData.text(item, "store_id") + "/items/" + ShopData.text(item, "id"));
		link.add("links", links);
		return link;
	}

	/** A favourite as the app reads it: an item, or a store with up to three of its items. */
	static JsonObject favourite(JsonObject favourite) {
		JsonObject shown = new JsonObject();
		shown.addProperty("id", ShopData.text(favourite, "id"));
		if (favourite.has("item")) {
			shown.add("item", itemLink(itemById(ShopData.text(favourite, "item"))));
		} else {
			JsonObject store = storeById(ShopData.text(favourite, "store"));
			JsonObject ref = Reply.resource("stores", null, ShopData.pick(store, "store_name", "domain_name", "store_image"));
			ref.add("id", store.get("id"));
			shown.add("store", ref);
			JsonArray items = new JsonArray();
			for (JsonElement e : ShopData.get().array("items")) {
				if (items.size() < 3 && ShopData.text(e.getAsJsonObject(), "store_id").equals(ShopData.text(store, "id"))) {
					items.add(itemLink(e.getAsJsonObject()));
				}
			}
			shown.add("items", items);
		}
		return shown;
	}

	static Reply favourites(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : ShopData.get().ofUser("favourites", user)) {
			list.add(favourite(e.getAsJsonObject()));
		}
		return Reply.data(list);
	}

	/** {"data":{"store":id or domain,"item":id}}: the item when given, else the store; 201. */
	static Reply addFavourite(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonObject body = req.jsonObject().getAsJsonObject("data");
		JsonObject store = body == null ? null : storeById(ShopData.text(body, "store"));
		JsonObject item = body == null || !body.has("item") ? null : itemById(ShopData.text(body, "item"));
		if (store == null || body.has("item") && item == null) {
			return Reply.error(404, "store or item not found");
		}
		JsonArray list = ShopData.get().ofUser("favourites", user);
		JsonObject favourite = new JsonObject();
		String kind = item != null ? "item" : "store";
		String id = ShopData.text(item != null ? item : store, "id");
		if (ShopData.find(list, kind, id) != null) {
			return Reply.error(400, "favourite already added");
		}
		favourite.addProperty("id", ShopData.get().nextIdOfAll("favourites", "id"));
		favourite.addProperty(kind, Long.parseLong(id));
		list.add(favourite);
		return Reply.data(201, favourite(favourite));
	}

	static Reply deleteFavourite(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonArray list = ShopData.get().ofUser("favourites", user);
		JsonObject favourite = ShopData.find(list, "id", req.param("id"));
		if (favourite == null) {
			return Reply.error(404, "favourite not found");
		}
		list.remove(favourite);
		return Reply.status(204);
	}

	// ---- cart and vouchers ----

	/** {"data":{"sku_id","number"}}: a line {"id","sku","number"} in "carts"; the same sku adds to its number. 201. */
	static Reply addCart(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonObject body = req.jsonObject().getAsJsonObject("data");
		String skuId = body == null ? null : ShopData.text(body, "sku_id");
		long number = body == null ? 0 : ShopData.number(body, "number");
		JsonObject item = CartRoutes.itemOfSku(skuId);
		if (item == null || number < 1 || number > ShopData.number(ShopData.find(item.getAsJsonArray("skus"), "id", skuId), "quantity")) {
			return Reply.error(400, "sku or number not valid");
		}
		JsonArray cart = CartRoutes.lines(user);
		JsonObject line = ShopData.find(cart, "sku", skuId);
		if (line == null) {
			line = new JsonObject();
			line.addProperty("id", ShopData.get().nextIdOfAll("carts", "id"));
			line.addProperty("sku", Long.parseLong(skuId));
			cart.add(line);
		}
		line.addProperty("number", ShopData.number(line, "number") + number);
		// the added line as AddShopCarBean reads it
		JsonObject sku = ShopData.find(item.getAsJsonArray("skus"), "id", skuId);
		JsonObject shown = ShopData.pick(item, "name", "serial");
		shown.add("id", line.get("id"));
		shown.add("price", sku.get("price"));
		shown.add("number", line.get("number"));
		shown.add("item", item.get("id"));
		JsonObject shownSku = ShopData.pick(sku, "id", "price");
		shownSku.add("name", item.get("name"));
		shownSku.add("item", item.get("id"));
		shownSku.add("image", item.getAsJsonArray("images").get(0));
		shownSku.addProperty("store", ShopData.text(item, "store_id"));
		shown.add("sku", shownSku);
		return Reply.data(201, Reply.resource("cart", ShopData.text(line, "id"), shown));
	}

	/** {"data":{"voucher_id"}}: the user holds an open voucher (its id in users[].voucher_ids), once. 201. */
	static Reply claimVoucher(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, AccountRoutes.BAD_LOGIN);
		}
		JsonObject body = req.jsonObject().getAsJsonObject("data");
		JsonObject voucher = body == null ? null : ShopData.find(ShopData.get().array("vouchers"), "id", ShopData.text(body, "voucher_id"));
		if (voucher == null || ShopData.number(voucher, "status") != 1 || ShopData.number(voucher, "end_time") < ShopData.now()
				|| ShopData.number(voucher, "used_num") >= ShopData.number(voucher, "num")) {
			return Reply.error(400, "voucher not available");
		}
		if (!user.has("voucher_ids")) {
			user.add("voucher_ids", new JsonArray());
		}
		JsonArray held = user.getAsJsonArray("voucher_ids");
		if (held.contains(voucher.get("id"))) {
			return Reply.error(400, "voucher already received");
		}
		held.add(voucher.get("id"));
		JsonObject shown = ShopData.pick(voucher, "id", "price", "arrive_price", "conditions", "one_limit", "start_time", "end_time", "store_id", "status");
		shown.add("voucher_name", voucher.get("name"));
		JsonObject attributes = ShopData.pick(voucher, "id");
		attributes.add("attributes", shown);
		return Reply.data(201, Reply.resource("user_vouchers", ShopData.text(voucher, "id"), attributes));
	}

	// ---- topics ----

	static JsonObject topicPage(String id) {
		return ShopData.find(ShopData.get().array("topic_pages"), "topic_id", id);
	}

	/** A floor's tiles from offset (0-based), at most limit, each with its item when it links one. */
	static JsonObject floorAttributes(JsonObject floor, int offset, int limit, String self) {
		JsonObject attributes = ShopData.pick(floor, "f_id", "name", "img", "sp_floor_desc", "f_sort");
		JsonArray tiles = ShopData.copy(floor.getAsJsonArray("tiles"));
		ShopData.sort(tiles, "g_sort", false);
		JsonArray items = new JsonArray();
		for (JsonElement e : ShopData.page(tiles, offset, limit)) {
			JsonObject tile = ShopData.pick(e.getAsJsonObject(), "id", "img", "url", "g_sort");
			JsonObject item = itemById(ShopData.text(e.getAsJsonObject(), "item_id"));
			if (item != null) {
				JsonObject attributesOfItem = ShopData.pick(item, "name", "price", "praise", "serial", "district");
				attributesOfItem.add("skus", skuEntries(item));
				attributesOfItem.add("store", storeRef(item));
				tile.add("item", Reply.resource("items", null, attributesOfItem));
				tile.getAsJsonObject("item").add("id", item.get("id"));
			}
			items.add(tile);
		}
		attributes.add("items", items);
		if (self != null) {
			JsonObject links = new JsonObject();
			links.addProperty("self", self + (offset + 1));
			if (offset + limit < tiles.size()) {
				links.addProperty("next", self + (offset + limit + 1));
			}
			attributes.add("links", links);
		}
		return attributes;
	}

	static JsonObject wrap(JsonObject attributes) {
		JsonObject data = new JsonObject();
		data.add("attributes", attributes);
		JsonObject floor = new JsonObject();
		floor.add("data", data);
		return floor;
	}

	static String floorLink(JsonObject topic, JsonObject floor) {
		return "http://labs.mk.example:8001/topics/" + ShopData.text(topic, "id") + "/floors/" + ShopData.text(floor, "f_id") + "?limit=10&offset=";
	}

	/** Template 1: floors with all their tiles. Other templates: the ground floor, the floor list, the first floor's first ten tiles. */
	static Reply topic(Request req) {
		JsonObject topic = ShopData.find(ShopData.get().array("topics"), "id", req.param("id"));
		JsonObject page = topicPage(req.param("id"));
		if (topic == null || page == null) {
			return Reply.error(404, "topic not found");
		}
		JsonObject attributes = ShopData.pick(topic, "id", "template", "special_name");
		attributes.add("name", topic.get("special_name"));
		attributes.add("features", ShopData.copy(page.get("features")));
		JsonArray floors = new JsonArray();
		JsonArray source = page.getAsJsonArray("floors");
		for (JsonElement e : source) {
			JsonObject floor = e.getAsJsonObject();
			floors.add(ShopData.number(topic, "template") == 1 ? wrap(floorAttributes(floor, 0, Integer.MAX_VALUE, null))
					: ShopData.pick(floor, "f_id", "name", "img", "sp_floor_desc", "f_sort"));
		}
		attributes.add("floors", floors);
		if (ShopData.number(topic, "template") != 1) {
			attributes.add("ground_floor", wrap(floorAttributes(source.get(0).getAsJsonObject(), 0, Integer.MAX_VALUE, null)));
			JsonObject first = source.get(1).getAsJsonObject();
			attributes.add("first_floor", wrap(floorAttributes(first, 0, 10, floorLink(topic, first))));
		}
		return Reply.data(Reply.resource("topics", ShopData.text(topic, "id"), attributes));
	}

	/** ?limit&offset (from 1): one page of a floor's tiles. */
	static Reply floor(Request req) {
		JsonObject topic = ShopData.find(ShopData.get().array("topics"), "id", req.param("id"));
		JsonObject page = topicPage(req.param("id"));
		JsonObject floor = page == null ? null : ShopData.find(page.getAsJsonArray("floors"), "f_id", req.param("f_id"));
		if (floor == null) {
			return Reply.error(404, "floor not found");
		}
		int limit = req.queryInt("limit", 10), offset = req.queryInt("offset", 1);
		return Reply.data(Reply.resource("floors", req.param("f_id"), floorAttributes(floor, offset - 1, limit, floorLink(topic, floor))));
	}
}
