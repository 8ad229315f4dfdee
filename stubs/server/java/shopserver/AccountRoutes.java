package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Shop server routes of the account: users (login by Basic auth, register, profile, phone
 * and password changes), addresses (kept in the user's "addresses"), feedback, and the SMS platform on
 * port 8082 with its outbox ("sms_outbox"). Part of the shop server that stands in for the app's servers.
 */
public class AccountRoutes {
	static final String BAD_LOGIN = "用户名或密码错误";
	static final String USED = "user_name/telephone already used";

	public static void register(ShopServer server) {
		server.route(ShopServer.REST, "GET", "/users/{user}", AccountRoutes::user);
		server.route(ShopServer.REST, "POST", "/users", AccountRoutes::addUser);
		server.route(ShopServer.REST, "PUT", "/users/{user}", AccountRoutes::changeUser);
		server.route(ShopServer.REST, "GET", "/users/{user}/addresses", AccountRoutes::addresses);
		server.route(ShopServer.REST, "POST", "/users/{user}/addresses", AccountRoutes::addAddress);
		server.route(ShopServer.REST, "PUT", "/users/{user}/addresses/{id}", AccountRoutes::changeAddress);
		server.route(ShopServer.REST, "DELETE", "/users/{user}/addresses/{id}", AccountRoutes::deleteAddress);
		server.route(ShopServer.REST, "POST", "/feedback", AccountRoutes::feedback);
		server.route(ShopServer.SMS, "POST", "/SMSPlatform/SendMessage", AccountRoutes::sendMessage);
	}

	/** Login: the user with the vouchers it holds. */
	static Reply user(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, BAD_LOGIN);
		}
		return Reply.data(withVouchers(user));
	}

	static JsonObject withVouchers(JsonObject user) {
		JsonObject resource = Users.resource(user);
		JsonObject relationships = new JsonObject();
		JsonArray vouchers = new JsonArray();
		for (JsonObject voucher : Users.vouchers(user)) {
			vouchers.add(ShopData.copy(voucher));
		}
		relationships.add("vouchers", vouchers);
		resource.add("relationships", relationships);
		return resource;
	}

	/** Register: {"user_name","password","telephone"}. */
	static Reply addUser(Request req) {
		JsonObject body = req.jsonObject();
		String name = ShopData.text(body, "user_name");
		String password = ShopData.text(body, "password");
		String telephone = ShopData.text(body, "telephone");
		if (name == null || name.isEmpty()) {
			return Reply.error(400, "user_name required");
		}
		if (!validPassword(password)) {
			return Reply.error(400, "password must be 6-20 characters");
		}
		if (Users.find(name) != null || Users.find(telephone) != null) {
			return Reply.error(409, USED);
		}
		JsonArray users = ShopData.get().array("users");
		JsonObject user = new JsonObject();
		user.addProperty("user_id", String.valueOf(ShopData.nextId(users, "user_id")));
		user.addProperty("user_name", name);
		user.addProperty("password", password);
		if (telephone != null && !telephone.isEmpty()) {
			user.addProperty("telephone", telephone);
		}
		user.addProperty("score", "0");
		user.addProperty("total_score", "0");
		users.add(user);
		return Reply.data(201, withVouchers(user));
	}

	/**
	 * Profile, telephone, password and pay password changes. Without valid credentials only a
	 * password reset is taken, with the last SMS code sent to the user's telephone.
	 */
	static Reply changeUser(Request req) {
		JsonObject body = req.jsonObject();
		if (body.has("data") && body.get("data").isJsonObject()) {
			body = body.getAsJsonObject("data");
		}
		JsonObject user = Users.auth(req);
		if (user == null) {
			JsonObject named = Users.find(req.param("user"));
			String code = ShopData.text(body, "code");
			if (named == null || code == null || !body.has("password")
					|| !code.equals(lastCode(ShopData.text(named, "telephone")))) {
				return Reply.error(401, BAD_LOGIN);
			}
			JsonObject reset = new JsonObject();
			reset.add("password", body.get("password"));
			body = reset;
			user = named;
		}
		for (String field : new String[] { "password", "pay_password" }) {
			if (body.has(field) && !validPassword(ShopData.text(body, field))) {
				return Reply.error(400, field + " must be 6-20 characters");
			}
		}
		String telephone = ShopData.text(body, "telephone");
		if (telephone != null) {
			if (!telephone.matches("1\\d{10}")) {
				return Reply.error(400, "telephone invalid");
			}
			JsonObject owner = Users.find(telephone);
			if (owner != null && owner != user) {
				return Reply.error(409, USED);
			}
		}
		for (String field : new String[] { "nick_name", "sex", "birthday", "telephone", "password", "pay_password" }) {
			if (body.has(field) && !body.get(field).isJsonNull()) {
				user.addProperty(field, ShopData.text(body, field));
			}
		}
		return Reply.data(Users.resource(user));
	}

	static boolean validPassword(String password) {
		return password != null && password.length() >= 6 && password.length() <= 20;
	}

	static Reply addresses(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, BAD_LOGIN);
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : addressList(user)) {
			list.add(shown(e.getAsJsonObject()));
		}
		return Reply.data(list);
	}

	static Reply addAddress(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, BAD_LOGIN);
		}
		JsonArray addresses = addressList(user);
		JsonObject address = new JsonObject();
		long id = 1;
		for (JsonElement e : ShopData.get().array("users")) {
			id = Math.max(id, ShopData.nextId(addressList(e.getAsJsonObject()), "id"));
		}
		address.addProperty("id", String.valueOf(id));
		address.addProperty("is_check", 0);
		fill(address, req.jsonObject().getAsJsonObject("data"));
		for (String field : new String[] { "receiver", "province_id", "addr_detail", "mobile" }) {
			if (empty(address, field)) {
				return Reply.error(400, field + " required");
			}
		}
		addresses.add(address);
		onlyDefault(addresses, address);
		return Reply.data(201, shown(address));
	}

	static Reply changeAddress(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, BAD_LOGIN);
		}
		JsonObject address = ShopData.find(addressList(user), "id", req.param("id"));
		if (address == null) {
			return Reply.error(404, "address not found");
		}
		fill(address, req.jsonObject().getAsJsonObject("data"));
		onlyDefault(addressList(user), address);
		return Reply.data(shown(address));
	}

	static Reply deleteAddress(Request req) {
		JsonObject user = Users.auth(req);
		if (user == null) {
			return Reply.error(401, BAD_LOGIN);
		}
		JsonObject address = ShopData.find(addressList(user), "id", req.param("id"));
		if (address == null) {
			return Reply.error(404, "address not found");
		}
		addressList(user).remove(address);
		return Reply.status(204);
	}

	static JsonArray addressList(JsonObject user) {
		if (!user.has("addresses")) {
			user.add("addresses", new JsonArray());
		}
		return user.getAsJsonArray("addresses");
	}

	/** An address as the address list reads it (AddressItemBean): region is "province/city/area" ids. */
	static JsonObject shown(JsonObject address) {
		JsonObject item = new JsonObject();
		item.addProperty("id", ShopData.text(address, "id"));
		item.addProperty("rec_name", ShopData.text(address, "receiver"));
		item.addProperty("region", ShopData.text(address, "province_id") + "/" + ShopData.text(address, "city_id") + "/"
				+ ShopData.text(address, "area_id"));
		item.addProperty("street", ShopData.text(address, "addr_detail"));
		for (String field : new String[] { "postalcode", "telephone", "mobile" }) {
			item.addProperty(field, ShopData.text(address, field));
		}
		item.addProperty("is_check", address.get("is_check").getAsInt());
		return item;
	}

	/** Takes the app's fields (recipient, region, street, default) into the stored ones. */
	static void fill(JsonObject address, JsonObject data) {
		if (data == null) {
			return;
		}
		String[][] names = { { "recipient", "receiver" }, { "street", "addr_detail" }, { "postalcode", "postalcode" },
				{ "telephone", "telephone" }, { "mobile", "mobile" } };
		for (String[] name : names) {
			if (data.has(name[0])) {
				address.addProperty(name[1], ShopData.text(data, name[0]));
			}
		}
		String region = ShopData.text(data, "region");
		if (region != null && !region.equals(ShopData.text(address, "province_id") + "/"
				+ ShopData.text(address, "city_id") + "/" + ShopData.text(address, "area_id"))) {
			String[] ids = (region + "//").split("/", -1);
			address.addProperty("province_id", ids[0]);
			address.addProperty("city_id", ids[1]);
			address.addProperty("area_id", ids[2]);
			// names come from the app's region.db: a new region drops the old ones
			address.remove("province");
			address.remove("city");
			address.remove("area");
		}
		if (data.has("default")) {
			address.addProperty("is_check", data.get("default").getAsInt() == 1 ? 1 : 0);
		}
	}

	/** A default address makes the user's others not default. */
	static void onlyDefault(JsonArray addresses, JsonObject address) {
		if (address.get("is_check").getAsInt() == 1) {
			for (JsonElement e : addresses) {
				if (e != address) {
					e.getAsJsonObject().addProperty("is_check", 0);
				}
			}
		}
	}

	static Reply feedback(Request req) {
		JsonObject data = req.jsonObject().getAsJsonObject("data");
		if (data == null || empty(data, "contact") || empty(data, "details")) {
			return Reply.error(400, "contact and details required");
		}
		JsonArray feedback = ShopData.get().array("feedback");
		JsonObject item = ShopData.copy(data);
		item.addProperty("id", String.valueOf(ShopData.nextId(feedback, "id")));
		feedback.add(item);
		return Reply.status(204);
	}

	static boolean empty(JsonObject object, String field) {
		String value = ShopData.text(object, field);
		return value == null || value.trim().isEmpty();
	}

	/** SMS platform: checks SigParameter = MD5(Spid + Timestamp + the Spid's password) and keeps the message. */
	static Reply sendMessage(Request req) throws Exception {
		JsonObject body = req.jsonObject();
		String spid = ShopData.text(body, "Spid");
		JsonObject account = ShopData.find(ShopData.get().object("sms").getAsJsonArray("accounts"), "spid", spid);
		if (account == null) {
			return smsReply("101", "Spid不存在", null);
		}
		String sig = md5(spid + ShopData.text(body, "Timestamp") + ShopData.text(account, "password"));
		if (!sig.equalsIgnoreCase(ShopData.text(body, "SigParameter"))) {
			return smsReply("102", "签名错误", null);
		}
		if (empty(body, "CalleeNbr")) {
			return smsReply("103", "被叫号码为空", null);
		}
		JsonArray outbox = ShopData.get().array("sms_outbox");
		JsonObject message = new JsonObject();
		String session = String.valueOf(ShopData.nextId(outbox, "session_id"));
		message.addProperty("session_id", session);
		message.addProperty("phone", ShopData.text(body, "CalleeNbr"));
		message.addProperty("template_id", ShopData.text(body, "TemplateId"));
		message.add("datas", body.has("Datas") ? body.get("Datas") : new JsonArray());
		outbox.add(message);
		return smsReply("0", "提交成功", session);
	}

	static Reply smsReply(String code, String msg, String session) {
		JsonObject reply = new JsonObject();
		reply.addProperty("rstCode", code);
		reply.addProperty("rstMsg", msg);
		if (session != null) {
			reply.addProperty("sessionId", session);
		}
		return Reply.json(reply);
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** The code (first template value) of the last SMS sent to phone, or null. */
	public static String lastCode(String phone) {
		JsonArray outbox = ShopData.get().array("sms_outbox");
		for (int i = outbox.size() - 1; i >= 0; i--) {
			JsonObject message = outbox.get(i).getAsJsonObject();
			if (phone != null && phone.equals(ShopData.text(message, "phone"))) {
				return message.getAsJsonArray("datas").get(0).getAsString();
			}
		}
		return null;
	}
}
