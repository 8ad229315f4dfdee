package shopserver;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's servers: one small in-process shop server on 127.0.0.1 working on
 * stubs/data/shop.json (ShopData). Ports: 8001 REST API (every *.example host alike), 8983 Solr,
 * 80 the DES endpoint and downloads, 8082 the SMS platform. Each area adds its routes in its own
 * <Area>Routes.register(ShopServer), called from register() below.
 */
public class ShopServer {
	public static final int REST = 8001;
	public static final int SOLR = 8983;
	public static final int DES = 80;
	public static final int SMS = 8082;

	/** What a route does with a request. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static class Route {
		final int port;
		final String method;
		final String[] segments;
		final Handler handler;

		Route(int port, String method, String pattern, Handler handler) {
			this.port = port;
			this.method = method.toUpperCase(Locale.ROOT);
			this.segments = split(pattern);
			this.handler = handler;
		}

		boolean wildcard() {
			return segments.length > 0 && segments[segments.length - 1].endsWith("*}");
		}

		/** Fills params and returns true when path matches; {name} takes one segment, a last {name*} the rest (one or more). */
		boolean match(String[] path, Map<String, String> params) {
			if (wildcard() ? path.length < segments.length : path.length != segments.length) {
				return false;
			}
			Map<String, String> found = new LinkedHashMap<String, String>();
			for (int i = 0; i < segments.length; i++) {
				String s = segments[i];
				if (s.endsWith("*}") && i == segments.length - 1) {
					found.put(s.substring(1, s.length() - 2), String.join("/", Arrays.copyOfRange(path, i, path.length)));
				} else if (s.startsWith("{") && s.endsWith("}")) {
					found.put(s.substring(1, s.length() - 1), path[i]);
				} else if (!s.equals(path[i])) {
					return false;
				}
			}
			params.putAll(found);
			return true;
		}
	}

	private static ShopServer instance;

	private final List<Route> routes = new ArrayList<Route>();

	private final Map<String, Reply> once = new LinkedHashMap<String, Reply>();

	/** Starts the server once (later calls return the running one). */
	public static synchronized ShopServer start() {
		if (instance == null) {
			ShopServer server = new ShopServer();
			server.register();
			server.listen(REST, SOLR, DES, SMS);
			instance = server;
		}
		return instance;
	}

	/** Every area's routes. */
	private void register() {
		StartRoutes.register(this);
		AccountRoutes.register(this);
		CartRoutes.register(this);
		DesRoutes.register(this);
		ProductRoutes.register(this);
	}

	/**
	 * Adds a route: port, HTTP method, path pattern with {name} segments, e.g. "/users/{user}/cart",
	 * and a last {name*} for the rest of the path. A handler that returns null passes the request on.
	 */
	public synchronized ShopServer route(int port, String method, String pattern, Handler handler) {
		routes.add(new Route(port, method, pattern, handler));
		return this;
	}

	/** A test's reply that no route gives: the next request to this port and path gets it instead. */
	public synchronized void replyOnce(int port, String path, Reply reply) {
		once.put(port + path, reply);
	}

	/**
	 * Binds every port. While another run holds them (another test JVM on this machine), waits up
	 * to shop.wait seconds (default 300) for them.
	 */
	private void listen(int... ports) {
		long deadline = System.currentTimeMillis() + Long.getLong("shop.wait", 300) * 1000;
		while (true) {
			IOException failure = bind(ports);
			if (failure == null) {
				return;
			}
			if (!(failure instanceof BindException) || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("shop server cannot listen", failure);
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("shop server cannot listen", failure);
			}
		}
	}

	/** Binds all ports or none; null when done. */
	private IOException bind(final int... ports) {
		final List<HttpServer> servers = new ArrayList<HttpServer>();
		final IOException[] failure = new IOException[1];
		// Servers started from a daemon thread get daemon dispatcher threads.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					for (final int port : ports) {
						HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
						server.createContext("/", exchange -> serve(port, exchange));
						server.setExecutor(Executors.newCachedThreadPool(r -> {
							Thread t = new Thread(r, "shop-server-" + port);
							t.setDaemon(true);
							return t;
						}));
						server.start();
						servers.add(server);
					}
				} catch (IOException e) {
					failure[0] = e;
				}
			}
		}, "shop-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			for (HttpServer server : servers) {
				server.stop(0);
			}
		}
		return failure[0];
	}

	private void serve(int port, HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			reply = dispatch(port, exchange);
		} catch (JsonParseException e) {
			reply = Reply.error(400, String.valueOf(e.getMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, String.valueOf(e));
		}
		if (Boolean.getBoolean("shop.log")) {
			System.out.println("shop-server " + exchange.getRequestMethod() + " " + port + " " + exchange.getRequestURI() + " -> " + reply.status);
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		boolean empty = reply.body.length == 0 || "HEAD".equals(exchange.getRequestMethod());
		exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
		if (!empty) {
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		}
		exchange.close();
	}

	private Reply dispatch(int port, HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Request request = new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT), path,
				exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Authorization"), body);
		String[] segments = split(path);
		List<Route> candidates;
		Reply first;
		synchronized (this) {
			candidates = new ArrayList<Route>(routes);
			first = once.remove(port + path);
		}
		if (first != null) {
			return first;
		}
		boolean pathKnown = false;
		for (Route route : candidates) {
			if (route.port != port || !route.match(segments, request.params)) {
				continue;
			}
			if (route.method.equals(request.method)) {
				ShopData data = ShopData.get();
				Reply reply;
				synchronized (data) {
					reply = route.handler.handle(request);
				}
				if (reply != null) {
					return reply;
				}
			} else if (!route.wildcard()) {
				pathKnown = true;
			}
			request.params.clear();
		}
		return pathKnown ? Reply.error(405, "method not allowed") : Reply.error(404, "not found: " + path);
	}

	private static String[] split(String path) {
		String trimmed = path == null ? "" : path.replaceAll("^/+|/+$", "");
		return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
	}
}
