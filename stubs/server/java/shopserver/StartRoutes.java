package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Shop server routes of the start, home, find, version check, update and push messages: start
 * pages, app versions, home, channels, notifications, the update file and the images
 * (port 80, any host).
 */
public class StartRoutes {
	private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<String, byte[]>();

	public static void register(ShopServer server) {
		server.route(ShopServer.REST, "GET", "/start", StartRoutes::startPages);
		server.route(ShopServer.REST, "GET", "/app_update", StartRoutes::appVersions);
		server.route(ShopServer.REST, "GET", "/", StartRoutes::home);
		server.route(ShopServer.REST, "GET", "/channels", StartRoutes::channels);
		server.route(ShopServer.REST, "GET", "/notifications", StartRoutes::notifications);
		server.route(ShopServer.DES, "GET", "/download/{file}", StartRoutes::download);
		server.route(ShopServer.DES, "GET", "/{path*}", StartRoutes::image);
	}

	/** Start pages already issued, oldest first (the app shows the last one with is_lose 1). */
	static Reply startPages(Request req) {
		JsonArray list = ShopData.select(ShopData.get().array("start_pages"), p -> ShopData.number(p, "issue_time") <= ShopData.now());
		ShopData.sort(list, "issue_time", false);
		return Reply.data(list);
	}

	/** App versions of one platform (terrace, default android), oldest first: the app reads the last. */
	static Reply appVersions(Request req) {
		String terrace = req.query("terrace") == null ? "android" : req.query("terrace");
		JsonArray list = ShopData.select(ShopData.get().array("app_versions"), v -> terrace.equals(ShopData.text(v, "terrace")));
		ShopData.sort(list, "id", false);
		ShopData.sortText(list, "create_tiem");
		return Reply.data(list);
	}

	/** Home: open features and floors by sort, members linked to their item, store or topic, hot keywords by sort. */
	static Reply home(Request req) {
		JsonObject home = ShopData.get().object("home");
		JsonArray features = ShopData.select(array(home, "features"), f -> ShopData.number(f, "is_open") != 0);
		ShopData.sort(features, "sort", false);
		JsonArray shown = new JsonArray();
		for (JsonElement f : features) {
			if (link(f.getAsJsonObject(), 0)) {
				shown.add(f);
			}
		}
		JsonArray floors = ShopData.select(array(home, "floors"), f -> ShopData.number(f, "is_open") != 0);
		ShopData.sort(floors, "f_id", false);
		ShopData.sort(floors, "sort", false);
		for (JsonElement e : floors) {
			JsonObject floor = e.getAsJsonObject();
			JsonArray members = new JsonArray();
			for (JsonElement m : array(floor, "members")) {
				if (link(m.getAsJsonObject(), ShopData.number(floor, "f_id"))) {
					members.add(m);
				}
			}
			ShopData.sort(members, "sort", false);
			floor.add("members", members);
		}
		JsonArray keywords = ShopData.select(array(home, "hot_keywords"), k -> true);
		ShopData.sort(keywords, "sort", false);
		JsonObject attributes = new JsonObject();
		attributes.add("features", shown);
		attributes.add("floors", floors);
		attributes.add("hot_keywords", keywords);
		JsonObject data = new JsonObject();
		data.addProperty("type", "home");
		data.add("attributes", attributes);
		return Reply.data(data);
	}

	/**
	 * Fills a home member's link from what it names: item_id a product link, store_id the store's
	 * sub-domain, topic_id the topic; false when that item, store or topic is gone.
	 */
	static boolean link(JsonObject member, long floorId) {
		ShopData data = ShopData.get();
		if (floorId != 0) {
			member.addProperty("f_id", floorId);
		}
		if (member.has("item_id")) {
			JsonObject item = ShopData.find(data.array("items"), "id", ShopData.text(member, "item_id"));
			if (item == null) {
				return false;
			}
			member.addProperty("url", "http://www.mall.example/item/index/" + ShopData.text(item, "id"));
			defaultText(member, "con_name", ShopData.text(item, "name"));
		} else if (member.has("store_id")) {
			JsonObject store = ShopData.find(data.array("stores"), "id", ShopData.text(member, "store_id"));
			if (store == null) {
				return false;
			}
			member.addProperty("url", "http://" + ShopData.text(store, "domain_name") + ".mall.example/");
			defaultText(member, "con_name", ShopData.text(store, "store_name"));
		} else if (member.has("topic_id")) {
			JsonObject topic = ShopData.find(data.array("topics"), "id", ShopData.text(member, "topic_id"));
			if (topic == null) {
				return false;
			}
			member.add("topic", ShopData.pick(topic, "id", "type", "special_name", "template", "time", "sort"));
			defaultText(member, "con_name", ShopData.text(topic, "special_name"));
		}
		return true;
	}

	/** Shown channels by sort, each opening its item's detail. */
	static Reply channels(Request req) {
		JsonArray list = ShopData.select(ShopData.get().array("channels"), c -> ShopData.number(c, "status") == 1);
		ShopData.sort(list, "sort", false);
		JsonArray shown = new JsonArray();
		for (JsonElement e : list) {
			JsonObject channel = e.getAsJsonObject();
			JsonObject item = ShopData.find(ShopData.get().array("items"), "id", ShopData.text(channel, "item_id"));
			if (item != null) {
				channel.addProperty("jump_site", "http://labs.mall.example:8001/items/" + ShopData.text(item, "id"));
				shown.add(channel);
			}
		}
		return Reply.data(shown);
	}

	/** Messages issued so far, newest first; issue_days_ago (seed data) becomes an issue_time once. */
	static Reply notifications(Request req) {
		JsonArray all = ShopData.get().array("notifications");
		for (JsonElement e : all) {
			JsonObject message = e.getAsJsonObject();
			if (!message.has("issue_time") && message.has("issue_days_ago")) {
				message.addProperty("issue_time", ShopData.now() - ShopData.number(message, "issue_days_ago") * 86400);
			}
			if (!message.has("create_time")) {
				message.addProperty("create_time", ShopData.number(message, "issue_time"));
			}
		}
		JsonArray list = ShopData.select(all, m -> ShopData.number(m, "issue_time") <= ShopData.now());
		ShopData.sort(list, "issue_time", true);
		return Reply.data(list);
	}

	/** The update file that an app version's refresh_address names: a small zip. */
	static Reply download(Request req) throws IOException {
		String file = req.param("file");
		for (JsonElement e : ShopData.get().array("app_versions")) {
			JsonObject version = e.getAsJsonObject();
			String address = ShopData.text(version, "refresh_address");
			if (address != null && address.endsWith("/download/" + file)) {
				return Reply.bytes(packageFile(version), "application/vnd.android.package-archive");
			}
		}
		return Reply.error(404, "no such file: " + file);
	}

	/** A stored zip holding the version's notes and 48 KB of filler, so a download has progress. */
	static byte[] packageFile(JsonObject version) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.setMethod(ZipOutputStream.STORED);
			byte[] notes = (ShopData.text(version, "version") + "\n" + ShopData.text(version, "update_content")).getBytes(StandardCharsets.UTF_8);
			byte[] filler = new byte[48 * 1024];
			new Random(ShopData.number(version, "id")).nextBytes(filler);
			put(zip, "version.txt", notes);
			put(zip, "assets/filler.bin", filler);
		}
		return bytes.toByteArray();
	}

	private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		CRC32 crc = new CRC32();
		crc.update(content);
		entry.setSize(content.length);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(content);
		zip.closeEntry();
	}

	/** Any image path on any host of port 80: a PNG whose colour comes from the path. Other paths pass on. */
	static Reply image(Request req) throws IOException {
		String path = req.param("path").toLowerCase();
		if (!path.matches(".*\\.(jpg|jpeg|png|gif|webp)$")) {
			return null;
		}
		byte[] png = IMAGES.get(req.path);
		if (png == null) {
			int colour = 0x404040 | (req.path.hashCode() & 0xBFBFBF);
			BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 100; y++) {
				for (int x = 0; x < 160; x++) {
					boolean border = x < 4 || y < 4 || x >= 156 || y >= 96;
					image.setRGB(x, y, border ? (colour >> 1) & 0x7F7F7F : colour);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
			IMAGES.put(req.path, png);
		}
		return Reply.bytes(png, "image/png");
	}

	static JsonArray array(JsonObject object, String key) {
		JsonElement e = object.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static void defaultText(JsonObject object, String key, String value) {
		if (!object.has(key) && value != null) {
			object.addProperty(key, value);
		}
	}
}
