package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelio.utils.DESUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The DES endpoint on port 80 (http://mall-api.example/): the request body is Base64 of DES (the
 * app's key) over {"control_info":{..,"operation":..},"params":{..}}; the reply is Base64 of DES over the
 * URL-encoded {"response_code":0,"response":{"result_code":0,"operation":..,"results":{..}}}. The
 * operations work on the orders ("orders": one object per store and order, of a user, in a state:
 * unpaid, to_ship, to_receive, to_review, done) and the pay numbers ("payments"). Only a test's own
 * call of pay() pays. Part of the shop server that stands in for the app's servers.
 */
public class DesRoutes {
	/** State codes of the order list (order_query2) and of the order detail (order_detail). */
	static final String[] STATES = { "unpaid", "to_receive", "to_review", "to_ship", "done" };
	static final int[] LIST_CODES = { 1, 2, 3, 4, 5 };
	static final int[] DETAIL_CODES = { 0, 2, 3, 1, 5 };

	/** A refused operation: result_code 1 with this reason. */
	static class Refusal extends Exception {
		Refusal(String reason) {
			super(reason);
		}
	}

	interface Operation {
		/** The results, or null for a reply without them. */
		JsonObject run(JsonObject user, JsonObject params) throws Refusal;
	}

	static final Map<String, Operation> OPERATIONS = new LinkedHashMap<String, Operation>();
	static {
		OPERATIONS.put("confirm_order2", (user, params) -> confirm(user, params));
		OPERATIONS.put("submit_order2", (user, params) -> submit(user, params));
		OPERATIONS.put("order_query2", (user, params) -> query(user, params));
		OPERATIONS.put("order_detail", (user, params) -> order(user, params, DETAIL_CODES));
		OPERATIONS.put("pay_order_no_query2", (user, params) -> payNumber(user, params));
		OPERATIONS.put("cancel_order2", (user, params) -> remove(user, params, "unpaid", "只有待付款的订单可以取消"));
		OPERATIONS.put("affirm_receive", (user, params) -> move(find(user, params, "order_no"), "to_receive", "to_review", "订单不是待收货状态"));
		OPERATIONS.put("delete_order", (user, params) -> remove(user, params, "done", "只有已完成的订单可以删除"));
		OPERATIONS.put("logistics_query", (user, params) -> logistics(user, params));
		OPERATIONS.put("estimate", (user, params) -> estimate(user, params));
		OPERATIONS.put("order_count_query", (user, params) -> counts(user));
	}

	public static void register(ShopServer server) {
		server.route(ShopServer.DES, "POST", "/", DesRoutes::serve);
	}

	static Reply serve(Request req) throws Exception {
		JsonObject request;
		try {
			byte[] plain = des(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(req.body.trim()));
			request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			return reply(1, "请求数据无法解密", "");
		}
		JsonObject control = request.has("control_info") ? request.getAsJsonObject("control_info") : new JsonObject();
		String operation = String.valueOf(ShopData.text(control, "operation"));
		Operation run = OPERATIONS.get(operation);
		if (run == null) {
			return reply(1, "不支持的操作：" + operation, operation);
		}
		JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
		JsonObject response = new JsonObject();
		JsonObject user = Users.find(ShopData.text(params, "user_id"));
		try {
			if (user == null) {
				throw new Refusal("请先登录");
			}
			JsonObject results = run.run(user, params);
			response.addProperty("result_code", 0);
			if (results != null) {
				response.add("results", results);
			}
		} catch (Refusal e) {
			response.addProperty("result_code", 1);
			response.addProperty("result_reason", e.getMessage());
		}
		response.addProperty("operation", operation);
		JsonObject root = new JsonObject();
		root.addProperty("response_code", 0);
		root.add("response", response);
		return encrypted(root);
	}

	/** An envelope that failed: response_code and response_reason, with an empty response. */
	static Reply reply(int code, String reason, String operation) throws Exception {
		JsonObject response = new JsonObject();
		response.addProperty("operation", operation);
		JsonObject root = new JsonObject();
		root.addProperty("response_code", code);
		root.addProperty("response_reason", reason);
		root.add("response", response);
		return encrypted(root);
	}

	static Reply encrypted(JsonObject root) throws Exception {
		String encoded = URLEncoder.encode(Reply.GSON.toJson(root), "UTF-8");
		byte[] body = Base64.getEncoder().encode(des(Cipher.ENCRYPT_MODE, encoded.getBytes(StandardCharsets.UTF_8)));
		return new Reply(200, body, "text/plain; charset=utf-8");
	}

	/** DES as the app's DESUtil does it (DES/ECB/PKCS5Padding, its key). */
	static byte[] des(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DESUtil.DE_DEY_CODE.getBytes())));
		return cipher.doFinal(data);
	}

	// ---- orders ----

	/** Marks the orders of a pay number (or one order number) paid: unpaid becomes to_ship. A test's own call only. */
	public static void pay(String number) {
		ShopData.get().edit(root -> {
			JsonObject payment = ShopData.find(ShopData.get().array("payments"), "pay_order_no", number);
			JsonArray numbers = new JsonArray();
			if (payment != null) {
				numbers = payment.getAsJsonArray("orders");
			} else {
				numbers.add(number);
			}
			for (JsonElement no : numbers) {
				JsonObject order = ShopData.find(ShopData.get().array("orders"), "order_no", no.getAsString());
				if (order != null && "unpaid".equals(ShopData.text(order, "state"))) {
					order.addProperty("state", "to_ship");
					order.addProperty("pay_way", "在线支付");
				}
			}
		});
	}

	/** The ids of the vouchers the user's orders used. */
	static Set<String> usedVoucherIds(JsonObject user) {
		Set<String> used = new HashSet<String>();
		for (JsonObject order : orders(user)) {
			if (order.has("voucher_ids")) {
				for (JsonElement id : order.getAsJsonArray("voucher_ids")) {
					used.add(id.getAsString());
				}
			}
		}
		return used;
	}

	static List<JsonObject> orders(JsonObject user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : ShopData.get().array("orders")) {
			if (ShopData.text(user, "user_name").equals(ShopData.text(e.getAsJsonObject(), "user"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static JsonObject find(JsonObject user, JsonObject params, String field) throws Refusal {
		String value = ShopData.text(params, field);
		for (JsonObject order : orders(user)) {
			if (value != null && value.equals(ShopData.text(order, field))) {
				return order;
			}
		}
		throw new Refusal("订单不存在");
	}

	static JsonObject move(JsonObject order, String from, String to, String refusal) throws Refusal {
		if (!from.equals(ShopData.text(order, "state"))) {
			throw new Refusal(refusal);
		}
		order.addProperty("state", to);
		return null;
	}

	static JsonObject remove(JsonObject user, JsonObject params, String state, String refusal) throws Refusal {
		JsonObject order = find(user, params, "order_no");
		if (!state.equals(ShopData.text(order, "state"))) {
			throw new Refusal(refusal);
		}
		ShopData.get().array("orders").remove(order);
		return null;
	}

	static int code(JsonObject order, int[] codes) {
		for (int i = 0; i < STATES.length; i++) {
			if (STATES[i].equals(ShopData.text(order, "state"))) {
				return codes[i];
			}
		}
		return -1;
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/** One order as the list (codes LIST_CODES, property as name/value array) or the detail reads it. */
	static JsonObject shape(JsonObject order, int[] codes) {
		boolean detail = codes == DETAIL_CODES;
		JsonObject o = new JsonObject();
		for (String field : new String[] { "order_id", "order_no", "order_time", "brand_id", "send_way", "pay_way", "waybill_id",
				"receipt_message" }) {
			o.addProperty(field, order.has(field) ? ShopData.text(order, field) : "");
		}
		o.addProperty("order_state", String.valueOf(code(order, codes)));
		o.addProperty("subtotal", money(CartRoutes.number(order, "subtotal")));
		double transportation = CartRoutes.number(order, "transportation");
		if (detail) {
			o.addProperty("transportation", money(transportation));
		} else {
			o.addProperty("transportation", (int) Math.round(transportation));
		}
		o.addProperty("brand_name", CartRoutes.storeName(ShopData.text(order, "brand_id")));
		o.addProperty("is_oovip", "false");
		o.add("address", ShopData.copy(order.get("address")));
		JsonArray products = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("products")) {
			JsonObject p = ShopData.copy(e.getAsJsonObject());
			p.addProperty("price", money(CartRoutes.number(p, "price")));
			if (detail) {
				StringBuilder property = new StringBuilder();
				JsonArray pairs = p.getAsJsonArray("property");
				for (int i = 0; i + 1 < pairs.size(); i += 2) {
					property.append(property.length() == 0 ? "" : " ").append(pairs.get(i).getAsString()).append(":")
							.append(pairs.get(i + 1).getAsString());
				}
				p.addProperty("property", property.toString());
			}
			products.add(p);
		}
		o.add("product_list", products);
		return o;
	}

	/** order_query2: the user's orders in the asked state (0 all), newest first, matching the keyword, paged. */
	static JsonObject query(JsonObject user, JsonObject params) {
		int state = Integer.parseInt(ShopData.text(params, "order_state"));
		int page = Integer.parseInt(ShopData.text(params, "page_id"));
		int volume = Integer.parseInt(ShopData.text(params, "page_volume"));
		String keyword = params.has("keyword") ? ShopData.text(params, "keyword").trim() : "";
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject order : orders(user)) {
			String names = ShopData.text(order, "order_no") + " " + CartRoutes.storeName(ShopData.text(order, "brand_id"));
			for (JsonElement p : order.getAsJsonArray("products")) {
				names += " " + ShopData.text(p.getAsJsonObject(), "name");
			}
			if ((state == 0 || code(order, LIST_CODES) == state) && names.contains(keyword)) {
				found.add(order);
			}
		}
		found.sort((a, b) -> Long.compare(Long.parseLong(ShopData.text(b, "order_time")), Long.parseLong(ShopData.text(a, "order_time"))));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * volume; i >= 0 && i < found.size() && i < page * volume; i++) {
			list.add(shape(found.get(i), LIST_CODES));
		}
		JsonObject results = new JsonObject();
		results.addProperty("total", String.valueOf(found.size()));
		results.add("order_list", list);
		return results;
	}

	static JsonObject order(JsonObject user, JsonObject params, int[] codes) throws Refusal {
		return shape(find(user, params, "order_no"), codes);
	}

	static JsonObject counts(JsonObject user) {
		int[] count = new int[STATES.length];
		for (JsonObject order : orders(user)) {
			int code = code(order, LIST_CODES);
			if (code > 0) {
				count[code - 1]++;
			}
		}
		JsonObject results = new JsonObject();
		results.addProperty("wait_payment", String.valueOf(count[0]));
		results.addProperty("wait_receive", String.valueOf(count[1]));
		results.addProperty("wait_comment", String.valueOf(count[2]));
		results.addProperty("wait_deliver", String.valueOf(count[3]));
		return results;
	}

	/** pay_order_no_query2: one pay number for the listed unpaid orders. */
	static JsonObject payNumber(JsonObject user, JsonObject params) throws Refusal {
		JsonArray numbers = new JsonArray();
		for (JsonElement e : params.getAsJsonArray("order_list")) {
			JsonObject order = find(user, e.getAsJsonObject(), "order_no");
			if (!"unpaid".equals(ShopData.text(order, "state"))) {
				throw new Refusal("订单" + ShopData.text(order, "order_no") + "不是待付款状态");
			}
			numbers.add(order.get("order_no"));
		}
		if (numbers.size() == 0) {
			throw new Refusal("请选择订单");
		}
		return payment(user, numbers);
	}

	static JsonObject payment(JsonObject user, JsonArray numbers) {
		JsonArray payments = ShopData.get().array("payments");
		JsonObject payment = new JsonObject();
		payment.addProperty("pay_order_no", "9" + ShopData.now() + (payments.size() + 100));
		payment.addProperty("user", ShopData.text(user, "user_name"));
		payment.add("orders", numbers);
		payments.add(payment);
		JsonObject results = new JsonObject();
		results.add("pay_order_no", payment.get("pay_order_no"));
		return results;
	}

	static JsonObject logistics(JsonObject user, JsonObject params) throws Refusal {
		JsonObject order = find(user, params, "order_no");
		if (!order.has("logistics")) {
			throw new Refusal("暂无物流信息");
		}
		JsonObject results = new JsonObject();
		results.add("company", order.get("company"));
		results.add("data", ShopData.copy(order.get("logistics")));
		return results;
	}

	/** estimate: the review of an order to review; the order is then done. */
	static JsonObject estimate(JsonObject user, JsonObject params) throws Refusal {
		JsonObject order = find(user, params, "order_id");
		if (!"to_review".equals(ShopData.text(order, "state"))) {
			throw new Refusal("订单不是待评价状态");
		}
		JsonObject review = ShopData.copy(params);
		review.remove("user_id");
		order.add("review", review);
		order.addProperty("state", "done");
		return null;
	}

	// ---- confirmation and submission ----

	/** The chosen address (addr_id), else the default one (is_check 1), else the first; null when none. */
	static JsonObject address(JsonObject user, String addrId) {
		JsonArray addresses = user.has("addresses") ? user.getAsJsonArray("addresses") : new JsonArray();
		if (addrId != null && !addrId.isEmpty()) {
			return ShopData.find(addresses, "id", addrId);
		}
		JsonObject chosen = ShopData.find(addresses, "is_check", "1");
		return chosen != null || addresses.size() == 0 ? chosen : addresses.get(0).getAsJsonObject();
	}

	/**
	 * The asked products grouped by the store that sells them: store id to products, each
	 * {product_id, sku_id, shopcar_id, price, count, pic, name, property, product_subtotal, is_stockout,
	 * zhe} plus the item's express and ems.
	 */
	static Map<String, List<JsonObject>> products(JsonObject user, JsonObject params) throws Refusal {
		Map<String, List<JsonObject>> stores = new LinkedHashMap<String, List<JsonObject>>();
		if (!params.has("brand_list") || !params.get("brand_list").isJsonArray()) {
			throw new Refusal("没有商品");
		}
		for (JsonElement b : params.getAsJsonArray("brand_list")) {
			for (JsonElement e : b.getAsJsonObject().getAsJsonArray("product_list")) {
				JsonObject asked = e.getAsJsonObject();
				String skuId = ShopData.text(asked, "sku_id");
				String cartId = ShopData.text(asked, "shopcar_id");
				if (cartId != null && !cartId.isEmpty()) {
					JsonObject line = ShopData.find(CartRoutes.lines(user), "id", cartId);
					if (line == null) {
						throw new Refusal("购物车中没有该商品");
					}
					skuId = ShopData.text(line, "sku");
				}
				JsonObject item = CartRoutes.itemOfSku(skuId);
				if (item == null) {
					throw new Refusal("商品已下架");
				}
				JsonObject sku = ShopData.find(item.getAsJsonArray("skus"), "id", skuId);
				int count = (int) CartRoutes.number(asked, "count");
				if (count <= 0) {
					throw new Refusal("商品数量不对");
				}
				double price = CartRoutes.number(sku, "price");
				JsonObject p = new JsonObject();
				p.addProperty("product_id", ShopData.text(item, "id"));
				p.addProperty("sku_id", skuId);
				p.addProperty("shopcar_id", cartId == null ? "" : cartId);
				p.addProperty("price", money(price));
				p.addProperty("count", String.valueOf(count));
				p.addProperty("pic", "http://static.mall-images.example/shop" + item.getAsJsonArray("images").get(0).getAsString());
				p.addProperty("name", ShopData.text(item, "name"));
				JsonArray property = new JsonArray();
				if (sku.has("color")) {
					property.add("颜色");
					property.add(sku.get("color"));
				}
				property.add(sku.getAsJsonObject("sku_info").get("name"));
				property.add(sku.getAsJsonObject("sku_info").get("value"));
				p.add("property", property);
				p.addProperty("product_subtotal", money(price * count));
				p.addProperty("is_stockout", count > CartRoutes.number(sku, "quantity"));
				p.addProperty("zhe", "");
				p.addProperty("express", CartRoutes.number(item, "express"));
				p.addProperty("ems", CartRoutes.number(item, "ems"));
				String store = ShopData.text(item, "store_id");
				if (!stores.containsKey(store)) {
					stores.put(store, new ArrayList<JsonObject>());
				}
				stores.get(store).add(p);
			}
		}
		if (stores.isEmpty()) {
			throw new Refusal("没有商品");
		}
		return stores;
	}

	static double goods(List<JsonObject> products) {
		double sum = 0;
		for (JsonObject p : products) {
			sum += CartRoutes.number(p, "price") * CartRoutes.number(p, "count");
		}
		return sum;
	}

	/** The delivery ways of a store's products: 1 express, 2 EMS, each at the highest fee among them. */
	static JsonArray deliveryWays(List<JsonObject> products) {
		double express = 0;
		double ems = 0;
		for (JsonObject p : products) {
			express = Math.max(express, CartRoutes.number(p, "express"));
			ems = Math.max(ems, CartRoutes.number(p, "ems"));
		}
		JsonArray ways = new JsonArray();
		double[] fees = { express, ems };
		String[] names = { "快递", "EMS" };
		for (int i = 0; i < 2; i++) {
			JsonObject way = new JsonObject();
			way.addProperty("way_id", String.valueOf(i + 1));
			way.addProperty("price_spread", money(fees[i]));
			way.addProperty("declare", names[i] + (fees[i] == 0 ? " 免邮" : " ¥" + money(fees[i])));
			ways.add(way);
		}
		return ways;
	}

	/** The user's unused, current vouchers of a store ("0": the platform) that the amount reaches, dearest first. */
	static List<JsonObject> usableVouchers(JsonObject user, String storeId, double amount) {
		List<JsonObject> usable = new ArrayList<JsonObject>();
		Set<String> used = usedVoucherIds(user);
		long now = ShopData.now();
		for (JsonObject v : Users.vouchers(user)) {
			if (storeId.equals(ShopData.text(v, "store_id")) && !used.contains(ShopData.text(v, "id"))
					&& CartRoutes.number(v, "arrive_price") <= amount && CartRoutes.number(v, "start_time") <= now
					&& now <= CartRoutes.number(v, "end_time")) {
				usable.add(v);
			}
		}
		usable.sort((a, b) -> Double.compare(CartRoutes.number(b, "price"), CartRoutes.number(a, "price")));
		return usable;
	}

	/** confirm_order2: address, one block per store, the store vouchers, the platform coupons, the goods total. */
	static JsonObject confirm(JsonObject user, JsonObject params) throws Refusal {
		Map<String, List<JsonObject>> stores = products(user, params);
		JsonObject results = new JsonObject();
		JsonObject address = address(user, ShopData.text(params, "addr_id"));
		if (address != null) {
			JsonObject info = ShopData.copy(address);
			info.add("addr_id", address.get("id"));
			info.add("mobile_no", address.get("mobile"));
			results.add("addr_info", info);
		}
		JsonArray brands = new JsonArray();
		JsonArray voucherLists = new JsonArray();
		double total = 0;
		for (Map.Entry<String, List<JsonObject>> store : stores.entrySet()) {
			double goods = goods(store.getValue());
			total += goods;
			JsonObject brand = new JsonObject();
			brand.addProperty("brand_id", store.getKey());
			brand.addProperty("brand_name", CartRoutes.storeName(store.getKey()));
			brand.addProperty("place_id", "");
			brand.addProperty("brand_subtotal", money(goods));
			brand.add("delivery_way", deliveryWays(store.getValue()));
			JsonArray products = new JsonArray();
			for (JsonObject p : store.getValue()) {
				products.add(p);
			}
			brand.add("product_list", products);
			brands.add(brand);
			JsonArray prices = new JsonArray();
			for (JsonObject v : usableVouchers(user, store.getKey(), goods)) {
				JsonObject price = new JsonObject();
				price.add("v_name", v.get("name"));
				price.addProperty("v_value", money(CartRoutes.number(v, "price")));
				prices.add(price);
			}
			if (prices.size() > 0) {
				JsonObject list = new JsonObject();
				list.addProperty("store_id", store.getKey());
				list.add("voucher_price", prices);
				voucherLists.add(list);
			}
		}
		JsonArray platform = new JsonArray();
		for (JsonObject v : usableVouchers(user, "0", total)) {
			JsonObject coupon = new JsonObject();
			coupon.add("name", v.get("name"));
			coupon.addProperty("value", money(CartRoutes.number(v, "price")));
			platform.add(coupon);
		}
		results.add("brand_list", brands);
		results.add("voucher_price_list", voucherLists);
		results.add("k_unit_price", platform);
		results.addProperty("total_price", money(total));
		return results;
	}

	/** The voucher of the list named name; null when none is. */
	static JsonObject named(List<JsonObject> vouchers, String name) {
		for (JsonObject v : vouchers) {
			if (name != null && name.equals(ShopData.text(v, "name"))) {
				return v;
			}
		}
		return null;
	}

	/**
	 * submit_order2: one unpaid order per store from the asked products (cart lines leave the cart), with
	 * its delivery way, message, store voucher and the platform coupon (on the first order it fits).
	 * Answers the order number, or one pay number for several orders, and the total.
	 */
	static JsonObject submit(JsonObject user, JsonObject params) throws Refusal {
		String addrId = ShopData.text(params, "addr_id");
		JsonObject address = addrId == null ? null : address(user, addrId);
		if (address == null) {
			throw new Refusal("请选择收货地址");
		}
		Map<String, List<JsonObject>> stores = products(user, params);
		for (List<JsonObject> products : stores.values()) {
			for (JsonObject p : products) {
				if (p.get("is_stockout").getAsBoolean()) {
					throw new Refusal(ShopData.text(p, "name") + " 库存不足");
				}
			}
		}
		Map<String, JsonObject> asked = new LinkedHashMap<String, JsonObject>();
		for (JsonElement b : params.getAsJsonArray("brand_list")) {
			asked.put(ShopData.text(b.getAsJsonObject(), "brand_id"), b.getAsJsonObject());
		}
		JsonObject coupon = named(usableVouchers(user, "0", Double.MAX_VALUE), ShopData.text(params, "k_unit_voucher"));
		JsonArray orders = ShopData.get().array("orders");
		JsonArray numbers = new JsonArray();
		double total = 0;
		long now = ShopData.now();
		for (Map.Entry<String, List<JsonObject>> store : stores.entrySet()) {
			JsonObject brand = asked.containsKey(store.getKey()) ? asked.get(store.getKey()) : new JsonObject();
			double goods = goods(store.getValue());
			JsonArray ways = deliveryWays(store.getValue());
			JsonObject way = ShopData.find(ways, "way_id", ShopData.text(brand, "delivery_way"));
			way = way == null ? ways.get(0).getAsJsonObject() : way;
			JsonArray voucherIds = new JsonArray();
			double discount = 0;
			JsonObject voucher = named(usableVouchers(user, store.getKey(), goods), ShopData.text(brand, "voucher"));
			if (voucher != null) {
				voucherIds.add(voucher.get("id"));
				discount += CartRoutes.number(voucher, "price");
			}
			if (coupon != null && CartRoutes.number(coupon, "arrive_price") <= goods) {
				voucherIds.add(coupon.get("id"));
				discount += CartRoutes.number(coupon, "price");
				coupon = null;
			}
			JsonObject order = new JsonObject();
			long id = ShopData.nextId(orders, "order_id");
			order.addProperty("order_id", id);
			order.addProperty("order_no", "1" + now + (1000 + id));
			order.addProperty("user", ShopData.text(user, "user_name"));
			order.addProperty("state", "unpaid");
			order.addProperty("order_time", now);
			order.addProperty("brand_id", store.getKey());
			double transportation = CartRoutes.number(way, "price_spread");
			order.addProperty("transportation", transportation);
			order.addProperty("subtotal", Math.max(0, goods - discount) + transportation);
			order.addProperty("send_way", ShopData.text(way, "declare").split(" ")[0] + ",(" + money(transportation) + ")");
			order.addProperty("pay_way", "在线支付");
			order.addProperty("receipt_message", brand.has("msg") ? ShopData.text(brand, "msg") : "");
			JsonObject to = new JsonObject();
			to.add("receiver", address.get("receiver"));
			to.add("mobile_no", address.get("mobile"));
			to.addProperty("addr_detail", ShopData.text(address, "province") + " " + ShopData.text(address, "city") + " "
					+ ShopData.text(address, "area") + " " + ShopData.text(address, "addr_detail"));
			for (String field : new String[] { "province_id", "city_id", "area_id" }) {
				to.add(field, address.get(field));
			}
			order.add("address", to);
			order.add("voucher_ids", voucherIds);
			JsonArray products = new JsonArray();
			for (JsonObject p : store.getValue()) {
				JsonObject kept = new JsonObject();
				for (String field : new String[] { "product_id", "sku_id", "price", "pic", "name", "property" }) {
					kept.add(field, p.get(field));
				}
				kept.addProperty("count", Integer.parseInt(ShopData.text(p, "count")));
				products.add(kept);
				JsonObject line = ShopData.find(CartRoutes.lines(user), "id", ShopData.text(p, "shopcar_id"));
				if (line != null) {
					CartRoutes.lines(user).remove(line);
				}
			}
			order.add("products", products);
			orders.add(order);
			numbers.add(order.get("order_no"));
			total += CartRoutes.number(order, "subtotal");
		}
		JsonObject results = numbers.size() == 1 ? new JsonObject() : payment(user, numbers);
		results.add("order_no", numbers.size() == 1 ? numbers.get(0) : results.remove("pay_order_no"));
		results.addProperty("total_price", money(total));
		return results;
	}
}
